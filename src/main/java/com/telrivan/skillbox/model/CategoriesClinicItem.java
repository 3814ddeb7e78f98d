/*
 * A list item with type code 0 that holds only a list of CategoriesClinic.ResultBean entries,
 * stored and returned as the same reference.
 */
package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.CategoriesClinic;

import java.util.List;

public class CategoriesClinicItem  extends BaseElibraryItem {
    private List<CategoriesClinic.ResultBean> resultBeen;

    public CategoriesClinicItem() {
        super(0);

    }

    public void setResultBeen(List<CategoriesClinic.ResultBean> resultBeen) {
        this.resultBeen = resultBeen;
    }

    public List<CategoriesClinic.ResultBean> getResultBeen() {
        return resultBeen;
    }
}
