/*
 * Holds a shelf-list response shaped like MyShelf, with its own nested ResultBean: a message, a
 * status string and a list of entries. Its entry bean has the same String fields as
 * MyShelf.ResultBean except product_id_cc and transfer_from_cc, so the two entry types are not
 * interchangeable, and code copying between them must leave those out. Every accessor only reads
 * or overwrites one field; nothing is parsed, validated or defaulted, so unset fields read as
 * null.
 */
package com.telrivan.skillbox.json;

import java.util.List;

public class MyShelfAudioBook {

    /**
     * msg : success
     * status : complete
     * result : [{"cc":"","cid":"cid_123","aid":"AD160000114","author":"author_name","copy_aid":"copy-AD160000114-02","title":"ห้วยงู (The Last Stand)","description":"(ไม่ระบุ)","cover_image":"(ไม่ระบุ)","user_aid":"user_aid_123","product_id_cc":"","product_main_aid":"","product_type_aid":"PT12","type":"ebook, multi-device","shelf_created_date":"2017-07-31 14:35:14","shelf_created_day":"31","shelf_created_month":"July","shelf_created_year":"2017","shelf_updated_date":"2017-07-31 14:35:14","shelf_updated_day":"31","shelf_updated_month":"July","shelf_updated_year":"2017","parent_aid":"","parent_publish_date":"","parent_publish_day":"","parent_publish_month":"","parent_publish_year":"","parent_updated_date":"2017-07-31 14:35:14","parent_updated_day":"31","parent_updated_month":"July","parent_updated_year":"2017","transfer_from_cc":"","copy_barcode":"","copy_publish_date":"Unknown","copy_publish_day":"unknown","copy_publish_month":"unknown","copy_publish_year":"unknown","copy_updated_date":"2017-07-31 14:35:14","copy_updated_day":"31","copy_updated_month":"July","copy_updated_year":"2017","copy_digital_file_type":"Unknown","copy_upload_path":"","copy_file_upload":"","shelf_expiration_date":"","welcome_msg":"","is_license":"1"}]
     */
    private String msg;
    /**
     * Text such as "complete" in the sample; compare with the literal first so a null status gives
     * false.
     */
    private String status;
    /**
     * getResult returns this same list reference, so edits through it change this object. It is
     * null until set and may be empty, so check both before reading an entry.
     */
    private List<ResultBean> result;

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    /**
     * No copy is made; callers share the list with this object.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Keeps the caller's list object itself, so the caller's later changes to it show through
     * getResult.
     */
    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One shelf entry, separate from MyShelf.ResultBean despite the same simple name, so imports
     * must pick the intended one. Every value is a String, including flags and dates.
     */
    public static class ResultBean {
        /**
         * cc :
         * cid : cid_123
         * aid : AD160000114
         * author : author_name
         * copy_aid : copy-AD160000114-02
         * title : ห้วยงู (The Last Stand)
         * description : (ไม่ระบุ)
         * cover_image : (ไม่ระบุ)
         * user_aid : user_aid_123
         * product_id_cc :
         * product_main_aid :
         * product_type_aid : PT12
         * type : ebook, multi-device
         * shelf_created_date : 2017-07-31 14:35:14
         * shelf_created_day : 31
         * shelf_created_month : July
         * shelf_created_year : 2017
         * shelf_updated_date : 2017-07-31 14:35:14
         * shelf_updated_day : 31
         * shelf_updated_month : July
         * shelf_updated_year : 2017
         * parent_aid :
         * parent_publish_date :
         * parent_publish_day :
         * parent_publish_month :
         * parent_publish_year :
         * parent_updated_date : 2017-07-31 14:35:14
         * parent_updated_day : 31
         * parent_updated_month : July
         * parent_updated_year : 2017
         * transfer_from_cc :
         * copy_barcode :
         * copy_publish_date : Unknown
         * copy_publish_day : unknown
         * copy_publish_month : unknown
         * copy_publish_year : unknown
         * copy_updated_date : 2017-07-31 14:35:14
         * copy_updated_day : 31
         * copy_updated_month : July
         * copy_updated_year : 2017
         * copy_digital_file_type : Unknown
         * copy_upload_path :
         * copy_file_upload :
         * shelf_expiration_date :
         * welcome_msg :
         * is_license : 1
         */
        private String author;
        /**
         * The sample value contains the aid text, but nothing here derives one from the other;
         * each must be set on its own.
         */
        private String copy_aid;
        private String title;
        /**
         * The sample holds a short parenthesized text rather than an empty string, so an emptiness
         * check alone will not show that no real description was given.
         */
        private String description;
        /**
         * The sample holds the same parenthesized text as description rather than a link, so check
         * the value before loading it as an image.
         */
        private String cover_image;
        private String user_aid;
        private String product_main_aid;
        private String product_type_aid;
        /**
         * Holds "ebook, multi-device" in this sample, so the enclosing class name does not limit
         * what type holds. Split on the comma and trim to test one tag.
         */
        private String type;
        /**
         * The sample carries date and time together, in yyyy-MM-dd HH:mm:ss shape, while the
         * MyShelf sample leaves this empty. A parser must accept both an empty string and the
         * timestamp form.
         */
        private String shelf_created_date;
        private String shelf_created_day;
        private String shelf_created_month;
        private String shelf_created_year;
        /**
         * Same layout as the created fields: full timestamp text, then day, month name and year
         * strings that are not kept in step by this class.
         */
        private String shelf_updated_date;
        private String shelf_updated_day;
        private String shelf_updated_month;
        private String shelf_updated_year;
        /**
         * Empty in the sample even though the parent_updated fields below are filled, so an empty
         * parent_aid does not mean the parent dates are empty.
         */
        private String parent_aid;
        private String parent_publish_date;
        private String parent_publish_day;
        private String parent_publish_month;
        private String parent_publish_year;
        /**
         * Filled in the sample while the parent_publish group is empty, so each group must be
         * checked on its own.
         */
        private String parent_updated_date;
        private String parent_updated_day;
        private String parent_updated_month;
        private String parent_updated_year;
        private String copy_barcode;
        /**
         * The sample holds "Unknown" while the day, month and year pieces hold "unknown" in lower
         * case, so test for that word with equalsIgnoreCase before trying to parse a date.
         */
        private String copy_publish_date;
        private String copy_publish_day;
        private String copy_publish_month;
        private String copy_publish_year;
        /**
         * Timestamp text in the sample; its day, month and year pieces follow as separate strings.
         */
        private String copy_updated_date;
        private String copy_updated_day;
        private String copy_updated_month;
        private String copy_updated_year;
        /**
         * "Unknown" in the sample rather than a comma list of formats, so splitting it yields that
         * single word.
         */
        private String copy_digital_file_type;
        private String copy_upload_path;
        /**
         * Empty in the sample, so check for empty before using it as a link.
         */
        private String copy_file_upload;
        /**
         * Empty in this sample, so expiry logic must treat an empty value as its own case rather
         * than pass it to a date parser, which would fail on it.
         */
        private String shelf_expiration_date;
        private String welcome_msg;
        /**
         * Flag text "1" in the sample rather than a boolean; test with
         * "1".equals(getIs_license()), which is false on null.
         */
        private String is_license;
        /**
         * No key for it in the sample; null until setCopy_cid stores a value.
         */
        private String copy_cid;

        public String getAuthor() {
            return author;
        }

        public String getCopy_aid() {
            return copy_aid;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCover_image() {
            return cover_image;
        }

        public String getUser_aid() {
            return user_aid;
        }

        public String getProduct_main_aid() {
            return product_main_aid;
        }

        public String getProduct_type_aid() {
            return product_type_aid;
        }

        /**
         * Returns the raw tag text, unsplit.
         */
        public String getType() {
            return type;
        }

        public String getShelf_created_date() {
            return shelf_created_date;
        }

        public String getShelf_created_day() {
            return shelf_created_day;
        }

        public String getShelf_created_month() {
            return shelf_created_month;
        }

        public String getShelf_created_year() {
            return shelf_created_year;
        }

        public String getShelf_updated_date() {
            return shelf_updated_date;
        }

        public String getShelf_updated_day() {
            return shelf_updated_day;
        }

        public String getShelf_updated_month() {
            return shelf_updated_month;
        }

        public String getShelf_updated_year() {
            return shelf_updated_year;
        }

        public String getParent_aid() {
            return parent_aid;
        }

        public String getParent_publish_date() {
            return parent_publish_date;
        }

        public String getParent_publish_day() {
            return parent_publish_day;
        }

        public String getParent_publish_month() {
            return parent_publish_month;
        }

        public String getParent_publish_year() {
            return parent_publish_year;
        }

        public String getParent_updated_date() {
            return parent_updated_date;
        }

        public String getParent_updated_day() {
            return parent_updated_day;
        }

        public String getParent_updated_month() {
            return parent_updated_month;
        }

        public String getParent_updated_year() {
            return parent_updated_year;
        }

        public String getCopy_barcode() {
            return copy_barcode;
        }

        /**
         * Can return "Unknown" as well as a date or null, so callers handle all three.
         */
        public String getCopy_publish_date() {
            return copy_publish_date;
        }

        public String getCopy_publish_day() {
            return copy_publish_day;
        }

        public String getCopy_publish_month() {
            return copy_publish_month;
        }

        public String getCopy_publish_year() {
            return copy_publish_year;
        }

        public String getCopy_updated_date() {
            return copy_updated_date;
        }

        public String getCopy_updated_day() {
            return copy_updated_day;
        }

        public String getCopy_updated_month() {
            return copy_updated_month;
        }

        public String getCopy_updated_year() {
            return copy_updated_year;
        }

        /**
         * Returns the stored text, which can be a single word rather than a list.
         */
        public String getCopy_digital_file_type() {
            return copy_digital_file_type;
        }

        public String getCopy_upload_path() {
            return copy_upload_path;
        }

        public String getCopy_file_upload() {
            return copy_file_upload;
        }

        /**
         * Returns text, possibly empty; nothing here decides whether an entry has expired.
         */
        public String getShelf_expiration_date() {
            return shelf_expiration_date;
        }

        public String getWelcome_msg() {
            return welcome_msg;
        }

        /**
         * Returns the text flag unchanged, or null when never set.
         */
        public String getIs_license() {
            return is_license;
        }

        /**
         * Null unless setCopy_cid has run, since no constructor sets it.
         */
        public String getCopy_cid() {
            return copy_cid;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setCopy_aid(String copy_aid) {
            this.copy_aid = copy_aid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }

        public void setUser_aid(String user_aid) {
            this.user_aid = user_aid;
        }

        public void setProduct_main_aid(String product_main_aid) {
            this.product_main_aid = product_main_aid;
        }

        public void setProduct_type_aid(String product_type_aid) {
            this.product_type_aid = product_type_aid;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setShelf_created_date(String shelf_created_date) {
            this.shelf_created_date = shelf_created_date;
        }

        public void setShelf_created_day(String shelf_created_day) {
            this.shelf_created_day = shelf_created_day;
        }

        public void setShelf_created_month(String shelf_created_month) {
            this.shelf_created_month = shelf_created_month;
        }

        public void setShelf_created_year(String shelf_created_year) {
            this.shelf_created_year = shelf_created_year;
        }

        public void setShelf_updated_date(String shelf_updated_date) {
            this.shelf_updated_date = shelf_updated_date;
        }

        public void setShelf_updated_day(String shelf_updated_day) {
            this.shelf_updated_day = shelf_updated_day;
        }

        public void setShelf_updated_month(String shelf_updated_month) {
            this.shelf_updated_month = shelf_updated_month;
        }

        public void setShelf_updated_year(String shelf_updated_year) {
            this.shelf_updated_year = shelf_updated_year;
        }

        public void setParent_aid(String parent_aid) {
            this.parent_aid = parent_aid;
        }

        public void setParent_publish_date(String parent_publish_date) {
            this.parent_publish_date = parent_publish_date;
        }

        public void setParent_publish_day(String parent_publish_day) {
            this.parent_publish_day = parent_publish_day;
        }

        public void setParent_publish_month(String parent_publish_month) {
            this.parent_publish_month = parent_publish_month;
        }

        public void setParent_publish_year(String parent_publish_year) {
            this.parent_publish_year = parent_publish_year;
        }

        public void setParent_updated_date(String parent_updated_date) {
            this.parent_updated_date = parent_updated_date;
        }

        public void setParent_updated_day(String parent_updated_day) {
            this.parent_updated_day = parent_updated_day;
        }

        public void setParent_updated_month(String parent_updated_month) {
            this.parent_updated_month = parent_updated_month;
        }

        public void setParent_updated_year(String parent_updated_year) {
            this.parent_updated_year = parent_updated_year;
        }

        public void setCopy_barcode(String copy_barcode) {
            this.copy_barcode = copy_barcode;
        }

        /**
         * Does not touch the day, month or year fields; set those separately so the four stay
         * consistent.
         */
        public void setCopy_publish_date(String copy_publish_date) {
            this.copy_publish_date = copy_publish_date;
        }

        public void setCopy_publish_day(String copy_publish_day) {
            this.copy_publish_day = copy_publish_day;
        }

        public void setCopy_publish_month(String copy_publish_month) {
            this.copy_publish_month = copy_publish_month;
        }

        public void setCopy_publish_year(String copy_publish_year) {
            this.copy_publish_year = copy_publish_year;
        }

        public void setCopy_updated_date(String copy_updated_date) {
            this.copy_updated_date = copy_updated_date;
        }

        public void setCopy_updated_day(String copy_updated_day) {
            this.copy_updated_day = copy_updated_day;
        }

        public void setCopy_updated_month(String copy_updated_month) {
            this.copy_updated_month = copy_updated_month;
        }

        public void setCopy_updated_year(String copy_updated_year) {
            this.copy_updated_year = copy_updated_year;
        }

        public void setCopy_digital_file_type(String copy_digital_file_type) {
            this.copy_digital_file_type = copy_digital_file_type;
        }

        public void setCopy_upload_path(String copy_upload_path) {
            this.copy_upload_path = copy_upload_path;
        }

        public void setCopy_file_upload(String copy_file_upload) {
            this.copy_file_upload = copy_file_upload;
        }

        /**
         * Accepts any text, including an empty string; no format is enforced.
         */
        public void setShelf_expiration_date(String shelf_expiration_date) {
            this.shelf_expiration_date = shelf_expiration_date;
        }

        public void setWelcome_msg(String welcome_msg) {
            this.welcome_msg = welcome_msg;
        }

        /**
         * Accepts any text. A reader testing for "1" treats every other value, e.g. "true", as
         * false.
         */
        public void setIs_license(String is_license) {
            this.is_license = is_license;
        }

        /**
         * The only method in this class that writes copy_cid.
         */
        public void setCopy_cid(String copy_cid) {
            this.copy_cid = copy_cid;
        }

    }
}
