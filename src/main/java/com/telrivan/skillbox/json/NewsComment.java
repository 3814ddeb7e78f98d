/*
 * Maps the comment list reply into one ResultBean per comment. Field names match the reply's keys,
 * and all values are held as text. The two parent ids are plain strings, and any grouping or
 * nesting of comments by them is left to the caller.
 */
package com.telrivan.skillbox.json;

import java.util.List;

/**
 * Reply of the news comment list request: one entry per comment on an article.
 */
public class NewsComment {

    /**
     * status : success
     * result : [{"parent_news_aid":"news_aid_1","parent_comment_aid":"","comment":"","total_wow":"0","full_name_th":"","avatar_mini_path":"(url)","is_wowed_by_me":"false"}]
     */

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String parent_news_aid;
        private String parent_comment_aid;
        private String comment;
        /**
         * Held as text, so a caller must parse it before any arithmetic. Unlike NewsDetail, there
         * is no setter to write a new count back.
         */
        private String total_wow;
        private String full_name_th;
        private String avatar_mini_path;
        /**
         * A flag such as "false" in the sample reply. Nothing here turns it into a boolean, so it
         * must be compared as a string.
         */
        private String is_wowed_by_me;

        public String getParent_news_aid() {
            return parent_news_aid;
        }

        public String getParent_comment_aid() {
            return parent_comment_aid;
        }

        public String getComment() {
            return comment;
        }

        public String getTotal_wow() {
            return total_wow;
        }

        public String getFull_name_th() {
            return full_name_th;
        }

        public String getAvatar_mini_path() {
            return avatar_mini_path;
        }

        public String getIs_wowed_by_me() {
            return is_wowed_by_me;
        }
    }
}
