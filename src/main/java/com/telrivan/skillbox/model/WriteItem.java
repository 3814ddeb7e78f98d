package com.telrivan.skillbox.model;

/**
 * The write-a-review form row, type 1. Holds the item type and parent aid the review is posted
 * for.
 */
public class WriteItem extends BaseElibraryItem {
    private String txtType;
    private String parent_aid;

    public WriteItem() {
        super(1);
    }

    public void setTxtType(String txtType) {
        this.txtType = txtType;
    }
    public String getTxtType() {
        return txtType;
    }
    public void setParent_aid(String parent_aid) {
        this.parent_aid = parent_aid;
    }
    public String getParent_aid() {
        return parent_aid;
    }
}
