/*
 * Supplies the pages of a tabbed pager, one ReservingListFragment per tab. Each fragment is told
 * its item type ("Book", "eBook" or "eMagazine") and receives the same node id. The caller sets
 * the tab count, but only positions 0 to 2 produce a fragment.
 */
package com.telrivan.skillbox.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.skillbox.fragment.ReservingListFragment;

public class ReservingAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    String mDate;
    String mMag;
    String mTile;
    String mAid;
    String mNode_id;

    public ReservingAdapter(FragmentManager fm, int NumOfTabs, String date, String magazine, String tile, String aid, String node_id) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mDate = date;
        this.mMag = magazine;
        this.mTile = tile;
        this.mAid = aid;
        this.mNode_id = node_id;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                // Each tab gets a different stored value as its first argument: date for books,
                // tile for eBooks and aid for eMagazines.
                fragment = ReservingListFragment.newInstance(mDate, "Book", mNode_id);
                break;
            case 1:
                fragment = ReservingListFragment.newInstance(mTile, "eBook", mNode_id);
                break;
            case 2:
                fragment = ReservingListFragment.newInstance(mAid, "eMagazine", mNode_id);
                break;
        }

        // Any position above 2 returns null, so NumOfTabs must not exceed 3.
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
