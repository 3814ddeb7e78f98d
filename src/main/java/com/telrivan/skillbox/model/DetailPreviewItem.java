package com.telrivan.skillbox.model;

/**
 * Preview pages row, type 7. The parent aid and copy barcode name the cached cover folder.
 */
public class DetailPreviewItem extends BaseElibraryItem {
    private String parentAid;
    private String copy_barcode;

    public DetailPreviewItem() {
        super(7);
    }

    public void setParentAid(String parentAid) {
        this.parentAid = parentAid;
    }
    public String getParentAid() {
        return parentAid;
    }
    public void setCopy_barcode(String copy_barcode) {
        this.copy_barcode = copy_barcode;
    }
    public String getCopy_barcode() {
        return copy_barcode;
    }
}
