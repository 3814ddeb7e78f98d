/*
 * A list item with type code 17 that stores an int image, a title and a list of Product.ResultBean
 * entries; the list reference is kept and returned as is, so it is shared with the caller.
 */
package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.Product;

import java.util.List;

public class BookItem extends BaseElibraryItem {
    private int image;
    private String txtTitle;
    private List<Product.ResultBean> resultBeen;

    public BookItem() {
        super(17);
    }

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
