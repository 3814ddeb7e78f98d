package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.CheckMyshelfLicense;
import com.telrivan.skillbox.json.Detail;

/**
 * Download button row, type 6. Pairs the detail with the shelf license check; the license stays
 * null when the check was not passed on.
 */
public class DetailDownloadItem extends BaseElibraryItem {
    private Detail detail;
    private CheckMyshelfLicense checkMyshelfLicense;

    public DetailDownloadItem() {
        super(6);
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }
    public Detail getDetail() {
        return detail;
    }
    public void setCheckMyshelfLicense(CheckMyshelfLicense checkMyshelfLicense) {
        this.checkMyshelfLicense = checkMyshelfLicense;
    }
    public CheckMyshelfLicense getCheckMyshelfLicense() {
        return checkMyshelfLicense;
    }
}
