/*
 * A list item with type code 19 that stores an int image, a title and a list of Product.ResultBean
 * entries, with the same members as BookItem and differing from it only in its type code.
 */
package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.Product;

import java.util.List;

public class Cd_DvdItem extends BaseElibraryItem {
    private int image;
    private String txtTitle;
    private List<Product.ResultBean> resultBeen;

    public Cd_DvdItem() {
        super(19);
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
