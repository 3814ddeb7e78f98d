/*
 * A list item with type code 0 for one category, carrying an int image and a text image, two
 * titles (txtTitle and txtTitle_TH), an id in txtAid and a list of Categories.ResultBean entries.
 * Each value has its own setter and is read back unchanged; the type code is shared with other
 * items that pass 0.
 */
package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.Categories;

import java.util.List;

public class CategoriesItem extends BaseElibraryItem {

    private int image;
    private String txtTitle;
    /**
     * Kept separate from txtTitle; setting one leaves the other unchanged, and it stays null if
     * never set.
     */
    private String txtTitle_TH;
    private String txtAid;
    private String txtImage;
    private List<Categories.ResultBean> resultBeen;

    public String getTxtAid() {
        return txtAid;
    }

    public void setTxtAid(String txtAid) {
        this.txtAid = txtAid;
    }

    public CategoriesItem() {
        super(0);
    }

    public void setResultBeen(List<Categories.ResultBean> resultBeen) {
        this.resultBeen = resultBeen;
    }
    public List<Categories.ResultBean> getResultBeen () {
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

    public String getTxtTitle_TH() {
        return txtTitle_TH;
    }
    public void setTxtTitle_TH(String txtTitle_TH) {
        this.txtTitle_TH = txtTitle_TH;
    }

    public String getTxtTitle() {
        return txtTitle;
    }

    public String getTxtImage() {
        return txtImage;
    }

    public void setTxtImage(String txtImage) {
        this.txtImage = txtImage;
    }
}
