package com.telrivan.skillbox.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the borrowing history request: one entry per loan of a copy. status is "on shelf" while
 * the copy is held and "return" once it is back; returning_date stays empty until then.
 */
public class History {

    /**
     * status : success
     * result : [{"parent_aid":"","copy_aid":"","type":"book","title":"","cover_image":"(url)","cover_image_cover":"(url)","status":"on shelf","borrow":"","return":"","borrowing_date":"","due_date":"","returning_date":""}]
     */

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String parent_aid;
        private String copy_aid;
        private String type;
        private String title;
        private String cover_image;
        private String cover_image_cover;
        private String status;
        private String borrow;
        /**
         * The key is "return", which is a Java keyword.
         */
        @SerializedName("return")
        private String returnX;
        private String borrowing_date;
        /**
         * Compared as text with a date the app formats itself, so the format must match exactly.
         */
        private String due_date;
        private String returning_date;

        public String getParent_aid() {
            return parent_aid;
        }

        public String getCopy_aid() {
            return copy_aid;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getCover_image() {
            return cover_image;
        }

        public String getCover_image_cover() {
            return cover_image_cover;
        }

        public String getStatus() {
            return status;
        }

        public String getBorrow() {
            return borrow;
        }

        public String getReturnX() {
            return returnX;
        }

        public String getBorrowing_date() {
            return borrowing_date;
        }

        public String getDue_date() {
            return due_date;
        }

        public String getReturning_date() {
            return returning_date;
        }
    }
}
