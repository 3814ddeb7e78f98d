/*
 * Builds the tab pages of a ViewPager for the video shelf. mCheck "shelf_vdo" gives
 * ShelfDatabaseFragmentVdo, and any other value gives ShelfEditFragmentVdo. Each page gets the
 * same JSON plus a sort text chosen by tab.
 */
package com.telrivan.skillbox.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.skillbox.fragment.ShelfDatabaseFragmentVdo;
import com.telrivan.skillbox.fragment.ShelfEditFragmentVdo;

public class ShelfVideoAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    String mJson;
    String mCheck;


    /**
     * check must not be null, because getItem calls equals on it.
     */
    public ShelfVideoAdapter(FragmentManager fm, int NumOfTabs, String json,String check) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mJson = json;
        this.mCheck = check;
    }


    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        if (mCheck.equals("shelf_vdo")) {
            switch (position) {
                case 0:
                    // Tab 0 lists by shelf_created_date, newest first; tab 1 lists by title,
                    // ascending.
                    return ShelfDatabaseFragmentVdo.newInstance(mJson, " ORDER BY shelf_created_date DESC");
                case 1:
                    return ShelfDatabaseFragmentVdo.newInstance(mJson, " ORDER BY title ASC");
                default:
                    // Positions past 1 return null, so NumOfTabs must stay at 2 or below.
                    return null;
            }
        }else {
            switch (position) {
                case 0:
                    return ShelfEditFragmentVdo.newInstance(mJson, " ORDER BY shelf_created_date DESC");
                case 1:
                    return ShelfEditFragmentVdo.newInstance(mJson, " ORDER BY title ASC");
                default:
                    return null;
            }
        }

    }



}
