package com.telrivan.skillbox.json;

import java.util.List;

/**
 * Reply of the product main list request: the top level categories (book, magazine, ebook and
 * so on) with their names in both languages and their pictures.
 */
public class Categories {

    /**
     * status : success
     * result : [{"product_main_aid":"1","product_main_name":"Book","product_main_name_th":"หนังสือ","product_main_image":"(url)"}]
     */

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String product_main_aid;
        private String product_main_name;
        private String product_main_name_th;
        private String product_main_image;

        public String getProduct_main_aid() {
            return product_main_aid;
        }

        public String getProduct_main_name() {
            return product_main_name;
        }

        public String getProduct_main_name_th() {
            return product_main_name_th;
        }

        public String getProduct_main_image() {
            return product_main_image;
        }
    }
}
