/*
 * Carries a profile response as two plain mutable beans: the outer object keeps a status string
 * and one nested ResultBean with the person's record. Nothing is parsed, checked or derived. Each
 * getter returns its field and each setter overwrites it, so any value reads null until it is set.
 * Field names keep the snake_case keys of the sample response in the class comment, so the Java
 * names line up with those keys.
 */
package com.telrivan.skillbox.json;

public class MyProfile {

    /**
     * result : {"cid":"cid_123","first_name_th":"ๆงๆง","first_name_en":"noname","last_name_th":"ปปป","last_name_en":"noname_n","gender":"male","avatar_thumb_full":"(url)","email":"","note_1":"","note_2":"","note_3":"","aid":"aid_123","user_internal":false}
     * status : complete
     */

    private ResultBean result;
    /**
     * Free text such as "complete" in the sample; compare it as a string with the literal first,
     * so that a null status gives false instead of throwing.
     */
    private String status;

    public ResultBean getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * One person's record. Three accessor pairs use names that differ from the fields they touch,
     * so trace a value by field name rather than by getter name.
     */
    public static class ResultBean {
        /**
         * cid : cid_123
         * first_name_th : ๆงๆง
         * first_name_en : noname
         * last_name_th : ปปป
         * last_name_en : noname_n
         * gender : male
         * avatar_thumb_full : (url)
         * email :
         * note_1 :
         * note_2 :
         * note_3 :
         * aid : aid_123
         * user_internal : false
         */

        private String cid;
        private String first_name_th;
        private String first_name_en;
        private String last_name_th;
        private String last_name_en;
        private String gender;
        private String avatar_thumb_full;
        private String email;
        /**
         * No key for contact_number appears in the sample above; like every field here it reads
         * null until setContact_number stores a value.
         */
        private String contact_number;
        private String note_1;
        private String note_2;
        private String note_3;
        private String aid;
        /**
         * Boxed Boolean, so it has three states: true, false, or null when never set. Using it
         * directly in an if unboxes it and throws NullPointerException on null.
         */
        private Boolean user_internal;

        public String getCid() {
            return cid;
        }

        public String getFirst_name_th() {
            return first_name_th;
        }

        public String getFirst_name_en() {
            return first_name_en;
        }

        public String getLast_name_th() {
            return last_name_th;
        }

        public String getLast_name_en() {
            return last_name_en;
        }

        public String getGender() {
            return gender;
        }

        public String getAvatar_thumb_full() {
            return avatar_thumb_full;
        }

        public String getEmail() {
            return email;
        }

        /**
         * Reads note_1. setId_card writes the same field, so the id card value and note_1 are one
         * stored value.
         */
        public String getId_card() {
            return note_1;
        }

        /**
         * Reads note_2, the field that setDepartment writes.
         */
        public String getDepartment() {
            return note_2;
        }

        public String getContact_number() {
            return contact_number;
        }

        /**
         * Returns note_3 as text. The sample holds an empty string there, so check for null and
         * empty before Integer.parseInt, which throws on both.
         */
        public String getAge() {
            return note_3;
        }

        public String getAid() {
            return aid;
        }

        public Boolean getUser_internal() {
            return user_internal;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setFirst_name_th(String first_name_th) {
            this.first_name_th = first_name_th;
        }

        public void setFirst_name_en(String first_name_en) {
            this.first_name_en = first_name_en;
        }

        public void setLast_name_th(String last_name_th) {
            this.last_name_th = last_name_th;
        }

        public void setLast_name_en(String last_name_en) {
            this.last_name_en = last_name_en;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setAvatar_thumb_full(String avatar_thumb_full) {
            this.avatar_thumb_full = avatar_thumb_full;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setId_card(String note_1) {
            this.note_1 = note_1;
        }

        public void setDepartment(String note_2) {
            this.note_2 = note_2;
        }

        public void setContact_number(String contact_number) { this.contact_number = contact_number;   }

        public void setAge(String note_3) {
            this.note_3 = note_3;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public void setUser_internal(Boolean user_internal) {
            this.user_internal = user_internal;
        }
    }
}
