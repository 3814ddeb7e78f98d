package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.Detail;

/**
 * Rating, comment and share row, type 13.
 */
public class DetailWriteCommentItem extends BaseElibraryItem {
    private Detail detail;

    public DetailWriteCommentItem() {
        super(13);
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }
    public Detail getDetail() {
        return detail;
    }
}
