package com.telrivan.skillbox.model;

/**
 * Video header row, type 9: a cover image and the video link.
 */
public class DetailTitleVdoItem extends BaseElibraryItem {
    private String cover_image;
    private String link;

    public DetailTitleVdoItem() {
        super(9);
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }
    public String getCover_image() {
        return cover_image;
    }
    public void setLink(String link) {
        this.link = link;
    }
}
