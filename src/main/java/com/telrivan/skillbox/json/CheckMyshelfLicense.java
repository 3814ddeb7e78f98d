package com.telrivan.skillbox.json;

/**
 * Reply of the check of the user's shelf license for one product. qty_remaining is the number of
 * items the user may still add to the shelf; 0 means the quota is used up.
 */
public class CheckMyshelfLicense {

    /**
     * status : success
     * result : {"qty_remaining":3}
     */

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int qty_remaining;

        public int getQty_remaining() {
            return qty_remaining;
        }
    }
}
