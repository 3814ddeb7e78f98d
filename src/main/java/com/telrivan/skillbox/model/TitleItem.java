package com.telrivan.skillbox.model;

/**
 * Section header row, type 2. Carries only the header text.
 */
public class TitleItem extends BaseElibraryItem {
    private String txtTitle;

    public TitleItem() {
        super(2);
    }

    public void setTxtTitle(String txtTitle) {
        this.txtTitle = txtTitle;
    }
    public String getTxtTitle() {
        return txtTitle;
    }
}
