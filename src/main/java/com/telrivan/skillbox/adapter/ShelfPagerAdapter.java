/*
 * Builds the tab pages of a ViewPager for the book shelf. mCheck chooses the fragment class:
 * "shelf" gives ShelfDatabaseFragment and anything else gives ShelfEditFragment. The tab position
 * chooses the sort order. The same JSON string is passed to every page.
 */
package com.telrivan.skillbox.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.skillbox.fragment.ShelfDatabaseFragment;
import com.telrivan.skillbox.fragment.ShelfEditFragment;

public class ShelfPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    String mJson;
    String mCheck;



    /**
     * check must not be null, because getItem calls equals on it.
     */
    public ShelfPagerAdapter(FragmentManager fm, int NumOfTabs, String json,String check) {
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

        if (mCheck.equals("shelf")) {
            switch (position) {
                case 0:
                    // Tab 0 sorts newest first by shelf_created_date; tab 1 sorts alphabetically
                    // by title. The sort text starts with a space.
                    return ShelfDatabaseFragment.newInstance(mJson, " ORDER BY shelf_created_date DESC");
                case 1:
                    return ShelfDatabaseFragment.newInstance(mJson, " ORDER BY title ASC");
                default:
                    // Only positions 0 and 1 produce a fragment, so NumOfTabs must not exceed 2.
                    return null;
            }
        }else {
            switch (position) {
                case 0:
                    return ShelfEditFragment.newInstance(mJson, " ORDER BY shelf_created_date DESC");
                case 1:
                    return ShelfEditFragment.newInstance(mJson, " ORDER BY title ASC");
                default:
                    return null;
            }
        }


    }



}
