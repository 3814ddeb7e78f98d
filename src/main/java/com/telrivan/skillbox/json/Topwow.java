/*
 * Same reply layout as a list of ResultBean entries, where each entry carries a total_wow count
 * beside its id, title, thumbnail and creation date; the class only stores and returns these
 * values.
 */
package com.telrivan.skillbox.json;

import java.util.List;

public class Topwow {

    private String msg;
    private String status;
    private List<ResultBean> result;

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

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
        private String cover_image_thumb_sq;
        private String created_date;
        /**
         * total_wow holds a count as a String, so sorting entries by it needs numeric parsing; in
         * lexical order "9" would come after "10".
         */
        private String total_wow;

        public void setCover_image_thumb_sq(String cover_image_thumb_sq) {
            this.cover_image_thumb_sq = cover_image_thumb_sq;
        }

        public void setTotal_wow(String total_wow) {
            this.total_wow = total_wow;
        }

        /**
         * Writes the field aid; getNews_id reads it back, so news_id and aid name the same value.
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

        public String getTotal_wow() {
            return total_wow;
        }
    }
}
