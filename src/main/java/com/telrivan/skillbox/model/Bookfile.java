/*
 * A list item with type code 15 for one book file: a title, an id in mAide and an int check value.
 */
package com.telrivan.skillbox.model;

public class Bookfile extends BaseElibraryItem {
    public String getmAide() {
        return mAide;
    }

    public void setmAide(String mAide) {
        this.mAide = mAide;
    }

    private String mAide;

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    private String mTitle;

    public int getmCheckBookfile() {
        return mCheckBookfile;
    }

    public void setmCheckBookfile(int mCheckBookfile) {
        this.mCheckBookfile = mCheckBookfile;
    }

    private int mCheckBookfile;

    /**
     * Title comes first and the id second, the reverse of the field order above; checkBook is
     * stored unchanged in mCheckBookfile.
     */
    public Bookfile(String titleBook, String aidBook, int checkBook) {
        super(15);
        this.mAide = aidBook;
        this.mTitle = titleBook;
        this.mCheckBookfile = checkBook;
    }
}
