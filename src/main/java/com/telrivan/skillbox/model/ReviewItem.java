package com.telrivan.skillbox.model;

/**
 * One written review, type 0. txtAid holds the review point as text (for example "4"), which the
 * adapter parses as the star value.
 */
public class ReviewItem extends BaseElibraryItem {
    private String txtTitle;
    private String txtImage;
    private String txtAid;
    private String txtDetailComment;

    public ReviewItem() {
        super(0);
    }

    public void setTxtTitle(String txtTitle) {
        this.txtTitle = txtTitle;
    }
    public String getTxtTitle() {
        return txtTitle;
    }
    public void setTxtImage(String txtImage) {
        this.txtImage = txtImage;
    }
    public String getTxtImage() {
        return txtImage;
    }
    public void setTxtAid(String txtAid) {
        this.txtAid = txtAid;
    }
    public String getTxtAid() {
        return txtAid;
    }
    public void setTxtDetailComment(String txtDetailComment) {
        this.txtDetailComment = txtDetailComment;
    }
    public String getTxtDetailComment() {
        return txtDetailComment;
    }
}
