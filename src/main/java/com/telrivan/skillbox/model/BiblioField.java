/*
 * A list item with type code 35 holding four strings (tag, subfield code, name and field data),
 * each with a getter and setter.
 */
package com.telrivan.skillbox.model;

public class BiblioField extends BaseElibraryItem {
    private String mTag;
    private String mSubfield_cd;
    private String mName;
    private String mField_data;

    /**
     * Arguments map by position, not by name: aidTor becomes mTag, biblioId becomes mSubfield_cd,
     * tabName becomes mName and tabValue becomes mField_data.
     */
    public BiblioField(String aidTor, String biblioId, String tabName, String tabValue) {
        super(35);
        this.mTag = aidTor;
        this.mSubfield_cd = biblioId;
        this.mName = tabName;
        this.mField_data = tabValue;
    }

    public void setmField_data(String mField_data) {
        this.mField_data = mField_data;
    }

    public String getmField_data() {
        return mField_data;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmName() {
        return mName;
    }

    public void setmSubfield_cd(String mSubfield_cd) {
        this.mSubfield_cd = mSubfield_cd;
    }

    public String getmSubfield_cd() {
        return mSubfield_cd;
    }

    public String getmTag() {
        return mTag;
    }

    public void setmTag(String mTag) {
        this.mTag = mTag;
    }
}
