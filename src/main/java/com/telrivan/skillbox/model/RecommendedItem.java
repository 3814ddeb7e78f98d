package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.Product;

import java.util.List;

/**
 * Type 33: a titled product row with an int image. The product list is stored by reference.
 */
public class RecommendedItem extends BaseElibraryItem {
    private int image;
    private String txtTitle;
    private List<Product.ResultBean> resultBeen;

    public RecommendedItem() {
        super(33);
    }

    public void setResultBeen(List<Product.ResultBean> resultBeen) {
        this.resultBeen = resultBeen;
    }
    public void setImage(int image) {
        this.image = image;
    }
    public void setTxtTitle(String txtTitle) {
        this.txtTitle = txtTitle;
    }
}
