package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.Detail;

import java.util.List;

/**
 * Header row of the detail page, type 4: cover, publish date, field list, categories and
 * publisher. The lists are stored by reference.
 */
public class DetailTitleItem extends BaseElibraryItem {
    private String cover_image;
    private String publish_date;
    private List<Detail.ResultBean.BiblioFieldResultBean> biblioFieldResultBeen;
    private List<String> category_list;
    private String publisher_name;

    /**
     * Public field; the adapter reads it directly.
     */
    public Detail detail;

    public DetailTitleItem() {
        super(4);
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }
    public String getCover_image() {
        return cover_image;
    }
    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }
    public String getPublish_date() {
        return publish_date;
    }
    public void setBiblioFieldResultBeen(List<Detail.ResultBean.BiblioFieldResultBean> biblioFieldResultBeen) {
        this.biblioFieldResultBeen = biblioFieldResultBeen;
    }
    public List<Detail.ResultBean.BiblioFieldResultBean> getBiblioFieldResultBeen() {
        return biblioFieldResultBeen;
    }
    public void setCategory_list(List<String> category_list) {
        this.category_list = category_list;
    }
    public List<String> getCategory_list() {
        return category_list;
    }
    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
    }
    public String getPublisher_name() {
        return publisher_name;
    }
    public void setDetail(Detail detail) {
        this.detail = detail;
    }
}
