/*
 * Maps the video shelf reply into a list with one ResultBean per shelf video, with field names
 * that match the reply's keys. No value is parsed here, so dates and ids stay strings, and any
 * ordering by date is text ordering unless a caller parses them. The beans have no setters, so the
 * getters are the only way to read the values.
 */
package com.telrivan.skillbox.json;

import java.util.List;

/**
 * Reply of the video shelf request: one entry per video on the user's shelf. Every value is text
 * and is stored as it comes.
 */
public class MyShelfVideo {

    /**
     * status : success
     * result : [{"parent_aid":"","type":"vdo","title":"","author":"","description":"","cover_image":"(url)","user_aid":"","url":"","link_youtube":"","product_type_aid":"","shelf_created_date":"","shelf_updated_date":"","shelf_expiration_date":"","parent_publish_date":"","parent_publish_day":"","parent_publish_month":"","parent_publish_year":"","parent_updated_date":"","parent_updated_day":"","parent_updated_month":"","parent_updated_year":""}]
     */

    private List<ResultBean> result;

    /**
     * Null when the reply carried no result list, because nothing here assigns the field.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String parent_aid;
        private String type;
        private String title;
        private String author;
        private String description;
        private String cover_image;
        private String user_aid;
        private String url;
        private String link_youtube;
        private String product_type_aid;
        /**
         * The three shelf dates are kept exactly as sent, and nothing here checks that created
         * comes before updated or before expiration.
         */
        private String shelf_created_date;
        private String shelf_updated_date;
        private String shelf_expiration_date;
        /**
         * The publish date arrives both whole and split into day, month and year strings. Neither
         * form is derived from the other here, so they agree only if the reply makes them agree.
         */
        private String parent_publish_date;
        private String parent_publish_day;
        private String parent_publish_month;
        private String parent_publish_year;
        /**
         * Uses the same whole-and-split layout as the publish date, for the product's last update.
         */
        private String parent_updated_date;
        private String parent_updated_day;
        private String parent_updated_month;
        private String parent_updated_year;

        public String getParent_aid() {
            return parent_aid;
        }

        /**
         * Returns the raw type text, such as "vdo" in the sample reply, with no mapping to a
         * constant.
         */
        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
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

        public String getUrl() {
            return url;
        }

        public String getLink_youtube() {
            return link_youtube;
        }

        public String getProduct_type_aid() {
            return product_type_aid;
        }

        public String getShelf_created_date() {
            return shelf_created_date;
        }

        public String getShelf_updated_date() {
            return shelf_updated_date;
        }

        public String getShelf_expiration_date() {
            return shelf_expiration_date;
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
            // Like every getter here, returns null when the key was absent from the entry.
            return parent_updated_year;
        }
    }
}
