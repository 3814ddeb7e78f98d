package com.telrivan.skillbox.json;

import java.util.List;

/**
 * Reply of the product list and search requests: one entry per product. A product is opened by its
 * type and parent_aid.
 */
public class Product {

    /**
     * status : success
     * result : [{"parent_aid":"","type":"book","title":"","author":"","cover_image":"(url)"}]
     */

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String parent_aid;
        private String type;
        private String title;
        private String author;
        private String cover_image;

        public String getParent_aid() {
            return parent_aid;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getCover_image() {
            return cover_image;
        }
    }
}
