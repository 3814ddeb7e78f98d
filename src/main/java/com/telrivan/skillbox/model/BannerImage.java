/*
 * A list item with type code 11 that holds only an int image, 0 until setImage runs.
 */
package com.telrivan.skillbox.model;

public class BannerImage extends BaseElibraryItem {
    public BannerImage () {
        super(11);
    }
    private int image;

    public void setImage(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
