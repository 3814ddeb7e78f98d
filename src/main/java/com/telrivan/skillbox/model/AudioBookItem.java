/*
 * A list item with type code 32 that pairs an int image with a title and a list of
 * Product.ResultBean entries, all stored as given.
 */
package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.Product;

import java.util.List;

public class AudioBookItem extends BaseElibraryItem {
    public AudioBookItem() {
        super(32);
    }

    /**
     * image is an int, not a URL string, and reads as 0 until setImage runs.
     */
    private int image;
    private String txtTitle;
    private List<Product.ResultBean> resultBeen;

    public void setResultBeen(List<Product.ResultBean> resultBeen) {
        this.resultBeen = resultBeen;
    }
    public List<Product.ResultBean> getResultBeen () {
        return resultBeen;
    }

    public void setImage(int image) {
        this.image = image;
    }
    public int getImage() {
        return image;
    }
    public void setTxtTitle(String txtTitle) {
        this.txtTitle = txtTitle;
    }
    public String getTxtTitle() {
        return txtTitle;
    }
}
