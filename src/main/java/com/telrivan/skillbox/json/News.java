package com.telrivan.skillbox.json;

import java.util.List;

/**
 * Reply of the news list and news search requests: one entry per article. Counts and reaction flags
 * are text (totals are whole numbers, flags "true" or "false"); a reaction or bookmark tap writes
 * the new values back through the setters.
 */
public class News {

    /**
     * status : success
     * result : [{"aid":"news_aid_1","title":"","description":"","draft_description":"","first_name_th":"","last_name_th":"","avatar_mini_path":"(url)","cover_image_actual":"(url)","publish_date_txt":"","end_date_txt":"","ref_link":"","read_time":"3","total_view":"10","total_share":"0","total_comment":"0","total_wow":"0","total_cheer":"0","total_thanks":"0","has_wowed":"false","has_cheered":"false","has_thanked":"false","is_bookmarked":0}]
     */

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /** An entry of the list: the detail's fields plus the list's own two. */
    public static class ResultBean extends NewsDetail.ResultBean {

        private String draft_description;
        private String end_date_txt;

        public String getDraft_description() {
            return draft_description;
        }

        public String getEnd_date_txt() {
            return end_date_txt;
        }
    }
}
