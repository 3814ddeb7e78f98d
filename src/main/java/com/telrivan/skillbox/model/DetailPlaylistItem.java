package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.Detail;

/**
 * Audio playlist row, type 14.
 */
public class DetailPlaylistItem extends BaseElibraryItem {
    public DetailPlaylistItem() {
        super(14);
    }

    /**
     * Public field, read directly by the adapter as well as through getDetail.
     */
    public Detail detail;

    public void setDetail(Detail detail) {
        this.detail = detail;
    }
    public Detail getDetail() {
        return detail;
    }
}
