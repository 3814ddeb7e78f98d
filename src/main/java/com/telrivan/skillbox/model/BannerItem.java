/*
 * A list item with type code 8 that wraps one Banner object, null until setBanner is called.
 */
package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.Banner;

public class BannerItem extends BaseElibraryItem {
    public BannerItem() {
        super(8);
    }

    private Banner banner;

    public void setBanner(Banner banner) {
        this.banner = banner;
    }
    public Banner getBanner () {
        return banner;
    }
}
