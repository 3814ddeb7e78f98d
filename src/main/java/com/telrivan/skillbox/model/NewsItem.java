package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.NewsDetail;

/**
 * One news post, type 24. Either built from a news list entry, with every value kept as the text
 * it came in (counts and flags are not parsed), or wrapping a whole NewsDetail for the detail page.
 */
public class NewsItem extends BaseElibraryItem {
    private String aid;
    private String title;
    private String first_name_th;
    private String last_name_th;
    private String total_comment;
    private String total_wow;
    private String total_cheer;
    private String total_thanks;
    private String has_wowed;
    private String has_cheered;
    private String has_thanked;
    private String cover_image_actual;
    private String avatar_mini_path;
    private String publish_date_txt;
    private String description;
    private String draft_description;
    private String end_date_txt;
    private String ref_link;
    private String total_view;
    private NewsDetail newsDetail;

    public NewsItem() {
        super(24);
    }

    public void setNewsDetail(NewsDetail newsDetail) {
        this.newsDetail = newsDetail;
    }
    public NewsDetail getNewsDetail() {
        return newsDetail;
    }
    public void setAid(String aid) {
        this.aid = aid;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setFirst_name_th(String first_name_th) {
        this.first_name_th = first_name_th;
    }
    public void setLast_name_th(String last_name_th) {
        this.last_name_th = last_name_th;
    }
    public void setTotal_comment(String total_comment) {
        this.total_comment = total_comment;
    }
    public void setTotal_wow(String total_wow) {
        this.total_wow = total_wow;
    }
    public void setTotal_cheer(String total_cheer) {
        this.total_cheer = total_cheer;
    }
    public void setTotal_thanks(String total_thanks) {
        this.total_thanks = total_thanks;
    }
    public void setHas_wowed(String has_wowed) {
        this.has_wowed = has_wowed;
    }
    public void setHas_cheered(String has_cheered) {
        this.has_cheered = has_cheered;
    }
    public void setHas_thanked(String has_thanked) {
        this.has_thanked = has_thanked;
    }
    public void setCover_image_actual(String cover_image_actual) {
        this.cover_image_actual = cover_image_actual;
    }
    public void setAvatar_mini_path(String avatar_mini_path) {
        this.avatar_mini_path = avatar_mini_path;
    }
    public void setPublish_date_txt(String publish_date_txt) {
        this.publish_date_txt = publish_date_txt;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setDraft_description(String draft_description) {
        this.draft_description = draft_description;
    }
    public void setEnd_date_txt(String end_date_txt) {
        this.end_date_txt = end_date_txt;
    }
    public void setRef_link(String ref_link) {
        this.ref_link = ref_link;
    }
    public String getRef_link() {
        return ref_link;
    }
    public void setTotal_view(String total_view) {
        this.total_view = total_view;
    }
}
