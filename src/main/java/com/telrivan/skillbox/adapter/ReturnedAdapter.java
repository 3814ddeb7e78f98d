/*
 * Supplies tabbed pager pages of ReturnedListFragment, one per item type ("Book", "eBook",
 * "eMagazine"), each given the same node id. The constructors fill different subsets of the
 * fields. getItem reads only mBook, mEBook, mEMagazine and mNode_id, and only the seven-argument
 * constructor sets all four, so with the other constructors those values reach the fragments as
 * null. The tab count is whatever the caller passes.
 */
package com.telrivan.skillbox.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.skillbox.fragment.ReturnedListFragment;

public class ReturnedAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    String mDate;
    String mBook;
    String mMagazine;
    String mEBook;
    String mEMagazine;
    String mTile;
    String mAid;
    String mNode_id;
    String mAuthor;
    String mCategory;
    String mType;

    public ReturnedAdapter(FragmentManager fm, int i, String date) {
        super(fm);
        this.mNumOfTabs = i;
        this.mDate = date;
    }

    public ReturnedAdapter(FragmentManager fm, int i, String date, String key) {
        super(fm);
        this.mNumOfTabs = i;
        this.mDate = date;
        this.mTile = key;
    }

    public ReturnedAdapter(FragmentManager fm, int i, String date, String tile, String aid, String node_id) {
        super(fm);
        this.mNumOfTabs = i;
        this.mDate = date;
        this.mTile = tile;
        this.mAid = aid;
        this.mNode_id = node_id;
    }

    /**
     * This is the constructor to use when the fragments need their per-type values, because it
     * alone sets mBook, mEBook and mEMagazine.
     */
    public ReturnedAdapter(FragmentManager fm, int i,String b, String m, String eb, String em, String node_id){
        super(fm);
        this.mNumOfTabs = i;
        this.mBook = b;
        this.mMagazine = m;
        this.mEBook = eb;
        this.mEMagazine = em;
        this.mNode_id = node_id;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = ReturnedListFragment.newInstance(mBook, "Book",mNode_id);
                break;
            case 1:
                fragment = ReturnedListFragment.newInstance(mEBook, "eBook",mNode_id);
                break;
            case 2:
                fragment = ReturnedListFragment.newInstance(mEMagazine, "eMagazine",mNode_id);
                break;
        }

        // Positions above 2 return null, so the tab count must stay at 3 or less.
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
