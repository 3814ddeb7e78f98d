package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.Detail;

import java.util.List;

/**
 * Bibliographic field list row, type 34. The list is stored by reference.
 */
public class DetailMarListItem extends BaseElibraryItem {
    private List<Detail.ResultBean.BiblioFieldResultBean> biblioFieldResultBeans;

    public DetailMarListItem() {
        super(34);
    }

    public void setBiblioFieldResultBeans(List<Detail.ResultBean.BiblioFieldResultBean> biblioFieldResultBeans) {
        this.biblioFieldResultBeans = biblioFieldResultBeans;
    }
    public List<Detail.ResultBean.BiblioFieldResultBean> getBiblioFieldResultBeans() {
        return biblioFieldResultBeans;
    }
}
