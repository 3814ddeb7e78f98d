/*
 * A list item with type code 0 that only holds a list of CategoriesPodcast.ResultBean entries,
 * null until set and returned as the same reference.
 */
package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.CategoriesPodcast;

import java.util.List;

public class CategoriesPodcastItem extends BaseElibraryItem {
    private List<CategoriesPodcast.ResultBean> resultBeen;

    public CategoriesPodcastItem() {
        super(0);

    }

    public void setResultBeen(List<CategoriesPodcast.ResultBean> resultBeen) {
        this.resultBeen = resultBeen;
    }

    public List<CategoriesPodcast.ResultBean> getResultBeen() {
        return resultBeen;
    }
}
