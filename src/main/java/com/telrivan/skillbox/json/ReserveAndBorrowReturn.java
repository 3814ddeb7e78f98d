package com.telrivan.skillbox.json;

import java.util.List;

/**
 * Reply of the reserve and borrow-return list request: one entry per copy. my_queue is the user's
 * place in the queue; my_queue 1 with status 1 means the copy can be borrowed now.
 */
public class ReserveAndBorrowReturn {

    /**
     * status : success
     * result : [{"parent_aid":"","copy_aid":"","type":"book","product_type_aid":"","title":"","cover_image":"(url)","confirm_code":"","my_queue":1,"status":1}]
     */

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String parent_aid;
        private String copy_aid;
        private String type;
        private String product_type_aid;
        private String title;
        private String cover_image;
        private String confirm_code;
        private int my_queue;
        private int status;

        public String getParent_aid() {
            return parent_aid;
        }

        public String getCopy_aid() {
            return copy_aid;
        }

        public String getType() {
            return type;
        }

        public String getProduct_type_aid() {
            return product_type_aid;
        }

        public String getTitle() {
            return title;
        }

        public String getCover_image() {
            return cover_image;
        }

        public String getConfirm_code() {
            return confirm_code;
        }

        public int getMy_queue() {
            return my_queue;
        }

        public int getStatus() {
            return status;
        }
    }
}
