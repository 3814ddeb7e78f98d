/*
 * A list item with type code 12, the same code as DetailCopyBookItem, that holds a list of
 * Detail.ResultBean.CopyListBean entries stored and returned as the same reference.
 */
package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.Detail;

import java.util.List;

public class DetailCopyBookListItem extends BaseElibraryItem {
    public DetailCopyBookListItem() {
        super(12);
    }

    private List<Detail.ResultBean.CopyListBean> copyListBean;

    public void setCopyListBean(List<Detail.ResultBean.CopyListBean> copyListBean) {
        this.copyListBean = copyListBean;
    }
    public List<Detail.ResultBean.CopyListBean> getCopyListBean () {
        return copyListBean;
    }
}
