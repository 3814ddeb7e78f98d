package com.telrivan.skillbox.json;

/**
 * Reply of the clinic categories request. Each entry is one category tab, shown by its title and
 * picked by its aid.
 */
public class CategoriesClinic {

    public static class ResultBean {

        private String aid;
        private String title;

        public String getAid() {
            return aid;
        }

        public String getTitle() {
            return title;
        }
    }
}
