package com.telrivan.skillbox.model;

/**
 * One news comment, type 0. txtAid holds the parent news aid; the parent comment aid has its own
 * field. The wow count and wowed flag are kept as text and may be changed after a reaction.
 */
public class NewCommemtItem extends BaseElibraryItem {
    private String txtAid;
    private String txtComment;
    private String total_wow;
    private String full_name_th;
    private String txtImage;
    private String is_wowed_by_me;
    private String parent_comment_aid;

    public NewCommemtItem() {
        super(0);
    }

    public void setTxtAid(String txtAid) {
        this.txtAid = txtAid;
    }
    public void setTxtComment(String txtComment) {
        this.txtComment = txtComment;
    }
    public String getTxtComment() {
        return txtComment;
    }
    public void setTotal_wow(String total_wow) {
        this.total_wow = total_wow;
    }
    public String getTotal_wow() {
        return total_wow;
    }
    public void setFull_name_th(String full_name_th) {
        this.full_name_th = full_name_th;
    }
    public String getFull_name_th() {
        return full_name_th;
    }
    public void setTxtImage(String txtImage) {
        this.txtImage = txtImage;
    }
    public String getTxtImage() {
        return txtImage;
    }
    public void setIs_wowed_by_me(String is_wowed_by_me) {
        this.is_wowed_by_me = is_wowed_by_me;
    }
    public String getIs_wowed_by_me() {
        return is_wowed_by_me;
    }
    public void setParent_comment_aid(String parent_comment_aid) {
        this.parent_comment_aid = parent_comment_aid;
    }
    public String getParent_comment_aid() {
        return parent_comment_aid;
    }
}
