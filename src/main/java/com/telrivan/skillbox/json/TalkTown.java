/*
 * Holds a list reply made of a message, a status and a list of ResultBean entries, each with an
 * id, title, square thumbnail and creation date, all as plain get/set pairs with no logic.
 */
package com.telrivan.skillbox.json;

import java.util.List;

public class TalkTown {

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
     * Returns the stored list itself, or null when no result was set.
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

        private String aid;
        private String title;

        public void setCover_image_thumb_sq(String cover_image_thumb_sq) {
            this.cover_image_thumb_sq = cover_image_thumb_sq;
        }

        private String cover_image_thumb_sq;
        private String created_date;

        /**
         * setNews_id and getNews_id both use the field aid, so the entry's id is reached under the
         * name news_id while the field keeps the name aid.
         */
        public void setNews_id(String aid) {
            this.aid = aid;
        }
        public void setTitle(String title) {
            this.title = title;
        }

        public void setCreated_date(String created_date) {
            this.created_date = created_date;
        }

        public String getCover_image_thumb_sq() {
            return cover_image_thumb_sq;
        }

        public String getCreated_date() {
            return created_date;
        }

        public String getNews_id() {
            return aid;
        }

        public String getTitle() {
            return title;
        }
    }
}
