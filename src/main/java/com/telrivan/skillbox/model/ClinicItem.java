/*
 * A list item with type code 2 that holds a list of Clinic.ResultBean entries, null until
 * setResultBeen runs and returned as the same reference.
 */
package com.telrivan.skillbox.model;

import com.telrivan.skillbox.json.Clinic;

import java.util.List;

public class ClinicItem extends BaseElibraryItem {

    public ClinicItem() {
        super(2);
    }

    private List<Clinic.ResultBean> resultBeen;

    public void setResultBeen(List<Clinic.ResultBean> resultBeen) {
        this.resultBeen = resultBeen;
    }
    public List<Clinic.ResultBean> getResultBeen () {
        return resultBeen;
    }

}
