/*
 * A list item with type code 12 wrapping one Detail; the field is public, so it can also be read
 * or replaced without the accessors.
 */
package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.Detail;

public class DetailCopyBookItem extends BaseElibraryItem {
    public DetailCopyBookItem() {
        super(12);
    }

    public Detail detail;

    public void setDetail(Detail detail) {
        this.detail = detail;
    }
    public Detail getDetail () {
        return detail;
    }
}
