/*
 * Holds a shelf-list response: a message, a status string and a list of ResultBean entries, one
 * per shelf item. Each entry is a flat mutable bean with one String per field. The dates are kept
 * as raw text and are also split into separate day, month-name and year strings. Nothing is
 * parsed, checked or derived here. Getters return exactly what was stored and setters overwrite
 * it, so any field left unset reads as null.
 */
package com.telrivan.skillbox.json;

import java.util.List;

public class MyShelf {


    /**
     * msg : ตรวจสอบรหัสยืนยันตัวตน เสร็จสิ้น
     * status : complete
     * result : [{"cc":"cc_103","cid":"cid_103","aid":"product_aid_103","author":"author [พท]","copy_aid":"copy_aid_104","title":"[PT] Title of Book (Thai)","description":"(Description of Book)","cover_image":"(url)","user_aid":"user_aid_123","product_id_cc":"ean__103","product_main_aid":"product_aid_main_image","product_type_aid":"productType_aid_123","type":"ebook","shelf_created_date":"","shelf_created_day":"","shelf_created_month":"","shelf_created_year":"","shelf_updated_date":"","shelf_updated_day":"","shelf_updated_month":"","shelf_updated_year":"","parent_aid":"","parent_publish_date":"","parent_publish_day":"","parent_publish_month":"","parent_publish_year":"","parent_updated_date":"","parent_updated_day":"","parent_updated_month":"","parent_updated_year":"","transfer_from_cc":"","copy_barcode":"copy_barcode_103","copy_publish_date":"2560-02-28","copy_publish_day":"28","copy_publish_month":"February","copy_publish_year":"2560","copy_updated_date":"2560-06-28","copy_updated_day":"28","copy_updated_month":"June","copy_updated_year":"2560","copy_digital_file_type":"pdf,perfect","copy_upload_path":"","copy_file_upload":"http://www.europarl.europa.eu/RegData/etudes/etudes/join/2013/507471/IPOL-AIDA_ET(2013)507471_EN.pdf","shelf_expiration_date":"9999-01-01","welcome_msg":"support_msg_103","is_license":"1"},{"cc":"cc_109","cid":"cid_109","aid":"product_aid_109","author":"author [ไอที]","copy_aid":"copy_aid_103","title":"[Digital] Title of Book (Thai)","description":"(Description of Book)","cover_image":"(url)","user_aid":"user_aid_123","product_id_cc":"ean__109","product_main_aid":"product_aid_main_image","product_type_aid":"productType_aid_456","type":"audiobook, mp3","shelf_created_date":"","shelf_created_day":"","shelf_created_month":"","shelf_created_year":"","shelf_updated_date":"","shelf_updated_day":"","shelf_updated_month":"","shelf_updated_year":"","parent_aid":"","parent_publish_date":"","parent_publish_day":"","parent_publish_month":"","parent_publish_year":"","parent_updated_date":"","parent_updated_day":"","parent_updated_month":"","parent_updated_year":"","transfer_from_cc":"","copy_barcode":"copy_barcode_109","copy_publish_date":"2560-02-28","copy_publish_day":"28","copy_publish_month":"February","copy_publish_year":"2560","copy_updated_date":"2560-06-28","copy_updated_day":"28","copy_updated_month":"June","copy_updated_year":"2560","copy_digital_file_type":"pdf,digital perfect,full","copy_upload_path":"./assets/uploads/07-2017/29-07-2017/","copy_file_upload":"http://www.europarl.europa.eu/RegData/etudes/etudes/join/2013/507471/IPOL-AIDA_ET(2013)507471_EN.pdf","shelf_expiration_date":"9999-01-01","welcome_msg":"support_msg_109","is_license":"0"}]
     */
    private String msg;
    /**
     * Text such as "complete" in the sample; compare it as a string with the literal first so that
     * null gives false.
     */
    private String status;
    /**
     * getResult hands back this same list reference, so edits made through it change this object.
     * It is null when never set and may be empty, so check both before indexing.
     */
    private List<ResultBean> result;

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the stored list itself rather than a copy; result.get(0) on an empty list throws
     * IndexOutOfBoundsException.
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
     * Keeps the caller's list object, so later changes the caller makes to that list show through
     * getResult.
     */
    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One shelf entry. Every field is a String even where the sample holds numbers, flags or
     * dates, so callers convert at the point of use and handle conversion failures themselves.
     */
    public static class ResultBean {
        /**
         * cc : cc_103
         * cid : cid_103
         * aid : product_aid_103
         * author : author [พท]
         * copy_aid : copy_aid_104
         * title : [PT] Title of Book (Thai)
         * description : (Description of Book)
         * cover_image : (url)
         * user_aid : user_aid_123
         * product_id_cc : ean__103
         * product_main_aid : product_aid_main_image
         * product_type_aid : productType_aid_123
         * type : ebook
         * shelf_created_date :
         * shelf_created_day :
         * shelf_created_month :
         * shelf_created_year :
         * shelf_updated_date :
         * shelf_updated_day :
         * shelf_updated_month :
         * shelf_updated_year :
         * parent_aid :
         * parent_publish_date :
         * parent_publish_day :
         * parent_publish_month :
         * parent_publish_year :
         * parent_updated_date :
         * parent_updated_day :
         * parent_updated_month :
         * parent_updated_year :
         * transfer_from_cc :
         * copy_barcode : copy_barcode_103
         * copy_publish_date : 2560-02-28
         * copy_publish_day : 28
         * copy_publish_month : February
         * copy_publish_year : 2560
         * copy_updated_date : 2560-06-28
         * copy_updated_day : 28
         * copy_updated_month : June
         * copy_updated_year : 2560
         * copy_digital_file_type : pdf,perfect
         * copy_upload_path :
         * copy_file_upload : http://www.europarl.europa.eu/RegData/etudes/etudes/join/2013/507471/IPOL-AIDA_ET(2013)507471_EN.pdf
         * shelf_expiration_date : 9999-01-01
         * welcome_msg : support_msg_103
         * is_license : 1
         */

        private String author;
        /**
         * In the sample each entry carries its own copy_aid value, while user_aid is the same in
         * both entries.
         */
        private String copy_aid;
        private String title;
        private String description;
        /**
         * Stored as given; nothing here checks that it can be loaded as an image.
         */
        private String cover_image;
        private String user_aid;
        /**
         * Like every field in this bean, it is plain text with no format check.
         */
        private String product_id_cc;
        private String product_main_aid;
        private String product_type_aid;
        /**
         * Holds comma-joined tags, e.g. "audiobook, mp3" with a space after the comma. An equals
         * test against "audiobook" fails on that value, so split on the comma and trim each part,
         * or search within the text.
         */
        private String type;
        /**
         * The shelf_created fields form a set: the full date text plus day, month and year pieces.
         * In the sample all four are empty strings rather than null, so an emptiness test needs
         * isEmpty as well as a null check.
         */
        private String shelf_created_date;
        private String shelf_created_day;
        private String shelf_created_month;
        private String shelf_created_year;
        /**
         * Same four-part layout as the created fields; also empty in both sample entries.
         */
        private String shelf_updated_date;
        private String shelf_updated_day;
        private String shelf_updated_month;
        private String shelf_updated_year;
        /**
         * Empty in both sample entries. The parent_publish and parent_updated fields below repeat
         * the same date, day, month and year layout.
         */
        private String parent_aid;
        private String parent_publish_date;
        private String parent_publish_day;
        private String parent_publish_month;
        private String parent_publish_year;
        private String parent_updated_date;
        private String parent_updated_day;
        private String parent_updated_month;
        private String parent_updated_year;
        /**
         * Empty string in both sample entries; no method here reads or interprets it beyond the
         * getter.
         */
        private String transfer_from_cc;
        private String copy_barcode;
        /**
         * Kept as year-month-day text with no parsing or calendar handling. The day, month and
         * year fields that follow repeat parts of it, so changing one without the others leaves
         * them out of step.
         */
        private String copy_publish_date;
        private String copy_publish_day;
        /**
         * An English month name such as "February" in the sample, not a number, so ordering or
         * arithmetic needs a name-to-number lookup first.
         */
        private String copy_publish_month;
        private String copy_publish_year;
        /**
         * Same layout as the publish group: full text, then day, month name and year pieces that
         * must be kept in step by whoever sets them.
         */
        private String copy_updated_date;
        private String copy_updated_day;
        private String copy_updated_month;
        private String copy_updated_year;
        /**
         * Comma-separated formats such as "pdf,perfect", with no space after the comma, unlike
         * type. The sample's second entry holds "pdf,digital perfect,full", so a part can contain
         * a space; split on the comma only.
         */
        private String copy_digital_file_type;
        /**
         * A relative path in one sample entry and empty in the other; nothing in this class joins
         * it to copy_file_upload.
         */
        private String copy_upload_path;
        /**
         * Full link text in the sample, stored verbatim with no check that it is well formed.
         */
        private String copy_file_upload;
        /**
         * Stored as text. Nothing here compares it with the current date, so any expiry rule must
         * parse it in the caller.
         */
        private String shelf_expiration_date;
        private String welcome_msg;
        /**
         * Flag held as the text "1" or "0" in the sample rather than a boolean. Test it with
         * "1".equals(getIs_license()), which also gives false on null.
         */
        private String is_license;
        /**
         * No key for it in the sample above; it reads null until setCopy_cid stores a value.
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

        public String getProduct_id_cc() {
            return product_id_cc;
        }

        public String getProduct_main_aid() {
            return product_main_aid;
        }

        public String getProduct_type_aid() {
            return product_type_aid;
        }

        /**
         * Returns the raw tag text; see the type field for how to test for one tag.
         */
        public String getType() {
            return type;
        }

        /**
         * May be an empty string rather than null, as in both sample entries.
         */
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

        public String getTransfer_from_cc() {
            return transfer_from_cc;
        }

        public String getCopy_barcode() {
            return copy_barcode;
        }

        /**
         * Returns the unparsed text; its year, month and day are also available as separate
         * strings through the getters below.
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
         * Returns the whole comma list; one format needs splitting as described at the field.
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
         * Returns text only; there is no expired check in this class.
         */
        public String getShelf_expiration_date() {
            return shelf_expiration_date;
        }

        public String getWelcome_msg() {
            return welcome_msg;
        }

        /**
         * Returns the text flag unchanged, or null when it was never set.
         */
        public String getIs_license() {
            return is_license;
        }

        /**
         * Null unless setCopy_cid has run, since the class has no constructor that sets it.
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

        public void setProduct_id_cc(String product_id_cc) {
            this.product_id_cc = product_id_cc;
        }

        public void setProduct_main_aid(String product_main_aid) {
            this.product_main_aid = product_main_aid;
        }

        public void setProduct_type_aid(String product_type_aid) {
            this.product_type_aid = product_type_aid;
        }

        /**
         * Stores the text as given, with no trimming or splitting, so writers must use the same
         * comma layout that readers split on.
         */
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

        public void setTransfer_from_cc(String transfer_from_cc) {
            this.transfer_from_cc = transfer_from_cc;
        }

        public void setCopy_barcode(String copy_barcode) {
            this.copy_barcode = copy_barcode;
        }

        /**
         * Does not update the copy_publish day, month or year fields; set each of them separately
         * to keep the four consistent.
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
