/*
 * Maps the news detail reply into one ResultBean whose field names match the reply's keys. Most
 * fields can only be read, but the bookmark flag and the wow, cheer and thanks totals and flags
 * have setters, so a caller can change them after parsing. News.ResultBean extends this bean, so
 * list entries get the same fields and setters.
 */
package com.telrivan.skillbox.json;

/**
 * Reply of the news detail request: one article. Counts and reaction flags are kept as text;
 * the totals must hold whole numbers because a reaction tap parses them, and the flags are
 * "true" or "false". A tap writes the new total and flag back through the setters.
 */
public class NewsDetail {

    /**
     * status : success
     * result : {"aid":"news_aid_1","title":"","description":"","first_name_th":"","last_name_th":"","avatar_mini_path":"(url)","cover_image_actual":"(url)","publish_date_txt":"","ref_link":"","read_time":"3","total_view":"10","total_share":"0","total_comment":"0","total_wow":"0","total_cheer":"0","total_thanks":"0","has_wowed":"false","has_cheered":"false","has_thanked":"false","is_bookmarked":0}
     */

    private ResultBean result;

    /**
     * Null when the reply had no result object, because nothing here assigns the field.
     */
    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String aid;
        private String title;
        private String description;
        private String first_name_th;
        private String last_name_th;
        private String avatar_mini_path;
        private String cover_image_actual;
        private String publish_date_txt;
        private String ref_link;
        private String read_time;
        /**
         * These three totals have no setter, so only the wow, cheer and thanks counts can be
         * written back.
         */
        private String total_view;
        private String total_share;
        private String total_comment;
        /**
         * For example, a tap that reads "3" writes "4" back with setTotal_wow, keeping the text
         * form. An empty string passed to Integer.parseInt would throw NumberFormatException
         * instead.
         */
        private String total_wow;
        private String total_cheer;
        private String total_thanks;
        /**
         * Each flag pairs with the total of the same reaction, such as has_wowed with total_wow.
         * Their setters are separate, so a caller must update both to keep them in step.
         */
        private String has_wowed;
        private String has_cheered;
        private String has_thanked;
        /**
         * 1 when the user has bookmarked the article.
         */
        private int is_bookmarked;

        public String getAid() {
            return aid;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getFirst_name_th() {
            return first_name_th;
        }

        public String getLast_name_th() {
            return last_name_th;
        }

        public String getAvatar_mini_path() {
            return avatar_mini_path;
        }

        public String getCover_image_actual() {
            return cover_image_actual;
        }

        public String getPublish_date_txt() {
            return publish_date_txt;
        }

        public String getRef_link() {
            return ref_link;
        }

        public String getRead_time() {
            return read_time;
        }

        public String getTotal_view() {
            return total_view;
        }

        public String getTotal_share() {
            return total_share;
        }

        public String getTotal_comment() {
            return total_comment;
        }

        public String getTotal_wow() {
            return total_wow;
        }

        public String getTotal_cheer() {
            return total_cheer;
        }

        public String getTotal_thanks() {
            return total_thanks;
        }

        public String getHas_wowed() {
            return has_wowed;
        }

        public String getHas_cheered() {
            return has_cheered;
        }

        public String getHas_thanked() {
            return has_thanked;
        }

        public int getIs_bookmarked() {
            return is_bookmarked;
        }

        /**
         * Takes an int, unlike the reaction setters. The sample reply holds 0 for an article that
         * is not bookmarked.
         */
        public void setIs_bookmarked(int is_bookmarked) {
            this.is_bookmarked = is_bookmarked;
        }

        /**
         * The text is stored unchecked, so a non-number written here breaks the next parse of this
         * total.
         */
        public void setTotal_wow(String total_wow) {
            this.total_wow = total_wow;
        }

        public void setTotal_cheer(String total_cheer) {
            this.total_cheer = total_cheer;
        }

        public void setTotal_thanks(String total_thanks) {
            this.total_thanks = total_thanks;
        }

        /**
         * Any value other than "true" or "false" leaves a flag that a string comparison with
         * either word will not match.
         */
        public void setHas_wowed(String has_wowed) {
            this.has_wowed = has_wowed;
        }

        public void setHas_cheered(String has_cheered) {
            this.has_cheered = has_cheered;
        }

        public void setHas_thanked(String has_thanked) {
            this.has_thanked = has_thanked;
        }
    }
}
