/*
 * A list item with type code 1 for a category: an image given as a String, unlike the int images
 * of other items, plus a title, an id in txtAid and a list of Product.ResultBean entries.
 */
package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.Product;

import java.util.List;

public class CategoriesAllItem extends BaseElibraryItem {

    public CategoriesAllItem() {
        super(1);
    }
    private String image;
    private String txtTitle;
    private String txtAid;
    /**
     * Null until setResultBeen runs; the getter returns the same list reference, not a copy.
     */
    private List<Product.ResultBean> resultBeen;

    public String getTxtAid() {
        return txtAid;
    }

    public void setTxtAid(String txtAid) {
        this.txtAid = txtAid;
    }

    public void setResultBeen(List<Product.ResultBean> resultBeen) {
        this.resultBeen = resultBeen;
    }
    public List<Product.ResultBean> getResultBeen () {
        return resultBeen;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public String getImage() {
        return image;
    }
    public void setTxtTitle(String txtTitle) {
        this.txtTitle = txtTitle;
    }
    public String getTxtTitle() {
        return txtTitle;
    }
}
