package com.telrivan.skillbox.json;

/**
 * Reply of the podcast categories request. Each entry is one category, shown by its name and
 * picked by its aid.
 */
public class CategoriesPodcast {

    public static class ResultBean {

        private String aid;
        private String name;

        public String getAid() {
            return aid;
        }

        public String getName() {
            return name;
        }
    }
}
