/*
 * Maps the banner slider reply: result holds one ResultBean per picture, and each bean's field
 * names match the reply's keys so parsing fills them by name. There are no setters, so once parsed
 * the values can only be read.
 */
package com.telrivan.skillbox.json;

import java.util.List;

/**
 * Reply of the banner slider request: one entry per banner picture.
 */
public class Banner {

    /**
     * status : success
     * result : [{"aid":"aid_1","cid":"cid_1","title":"","cover_image_actual":"(url)","cover_image_thumb":"(url)"}]
     */

    private List<ResultBean> result;

    /**
     * Returns null when the reply had no result list, because the field starts null and nothing
     * here assigns it.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String aid;
        private String cid;
        private String title;
        private String cover_image_actual;
        private String cover_image_thumb;

        public String getAid() {
            return aid;
        }

        public String getCid() {
            return cid;
        }

        public String getTitle() {
            return title;
        }

        public String getCover_image_actual() {
            return cover_image_actual;
        }

        public String getCover_image_thumb() {
            return cover_image_thumb;
        }
    }
}
