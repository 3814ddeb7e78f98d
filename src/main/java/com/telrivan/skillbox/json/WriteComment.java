/*
 * Holds the reply to a comment request: a message, a status and a list of ResultBean entries, each
 * describing one review by its parent_aid, reviewer name, text, point, type and avatar. Every
 * member is a plain getter or setter, so the class neither validates nor converts anything it
 * stores.
 */
package com.telrivan.skillbox.json;

import java.util.List;

public class WriteComment {

    private String msg;
    private String status;
    private List<ResultBean> result;

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the stored list reference, so edits made through it change this reply; it is null
     * until setResult runs.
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

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        private String parent_aid;
        private String review_name;
        private String review_description;
        /**
         * review_point is kept as a String, so a numeric score has to be parsed by the caller, and
         * a missing value reads as null rather than 0.
         */
        private String review_point;
        private String type;
        private String review_avatar;

        public void setParent_aid(String parent_aid) {
            this.parent_aid = parent_aid;
        }

        public void setReview_name(String review_name) {
            this.review_name = review_name;
        }

        public void setReview_description(String review_description) {
            this.review_description = review_description;
        }

        public void setReview_point(String review_point) {
            this.review_point = review_point;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setReview_avatar(String review_avatar) {
            this.review_avatar = review_avatar;
        }

        public String getParent_aid() {
            return parent_aid;
        }

        public String getReview_name() {
            return review_name;
        }

        public String getReview_description() {
            return review_description;
        }

        public String getReview_point() {
            return review_point;
        }

        public String getType() {
            return type;
        }

        public String getReview_avatar() {
            return review_avatar;
        }
    }
}
