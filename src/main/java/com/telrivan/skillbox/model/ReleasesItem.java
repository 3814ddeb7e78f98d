package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.Product;

import java.util.List;

/**
 * Type 1: a titled row of products. The result list is kept by reference and stays null when only
 * the title is set.
 */
public class ReleasesItem extends BaseElibraryItem {
    private String txtTitle;
    private List<Product.ResultBean> resultBeen;

    public ReleasesItem() {
        super(1);
    }

    public void setResultBeen(List<Product.ResultBean> resultBeen) {
        this.resultBeen = resultBeen;
    }
    public List<Product.ResultBean> getResultBeen() {
        return resultBeen;
    }
    public void setTxtTitle(String txtTitle) {
        this.txtTitle = txtTitle;
    }
    public String getTxtTitle() {
        return txtTitle;
    }
}
