/*
 * Mutable copy of one banner entry: the five fields mirror Banner.ResultBean one to one, but each
 * also has a setter, so a caller can fill it field by field before handing it on.
 */
package com.telrivan.skillbox.json;

/**
 * One page of the banner slider, copied from a Banner result entry. The slider's page holder
 * reads it back.
 */
public class BannerData {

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

    /**
     * No setter checks its argument, so a null or empty value is stored and later returned
     * unchanged by the matching getter.
     */
    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover_image_actual(String cover_image_actual) {
        this.cover_image_actual = cover_image_actual;
    }

    public void setCover_image_thumb(String cover_image_thumb) {
        this.cover_image_thumb = cover_image_thumb;
    }
}
