package com.telrivan.skillbox.json;

import java.util.List;

/**
 * Reply of the reserve list request: one entry per reserved copy. status 1 means the copy is ready
 * for the user.
 */
public class Reserve {

    /**
     * status : success
     * result : [{"parent_aid":"","copy_aid":"","type":"book","product_type_aid":"","title":"","confirm_code":"","status":1}]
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
        private String confirm_code;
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

        public String getConfirm_code() {
            return confirm_code;
        }

        public int getStatus() {
            return status;
        }
    }
}
