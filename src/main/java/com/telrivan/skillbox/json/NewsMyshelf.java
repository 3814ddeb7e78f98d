package com.telrivan.skillbox.json;

import java.util.List;

/**
 * Reply of the saved articles request (news/get_mybookshelf): one entry per bookmarked article.
 */
public class NewsMyshelf {

    /**
     * status : success
     * result : [{"aid":"news_aid_1","title_short":"","thumbnail":"(url)"}]
     */

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String aid;
        private String title_short;
        private String thumbnail;

        public String getAid() {
            return aid;
        }

        public String getTitle_short() {
            return title_short;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }
}
