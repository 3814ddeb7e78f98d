/*
 * Supplies the two pages of the audio shelf pager: position 0 sorts by shelf_created_date, newest
 * first, and position 1 sorts by title. The mode "audio-book" builds the read-only database
 * fragments, and any other mode builds the edit fragments; all of them get the same JSON string
 * and mode.
 */
package com.telrivan.skillbox.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.skillbox.fragment.ShelfAudioDatabaseFragment;
import com.telrivan.skillbox.fragment.ShelfAudioEditFragment;

public class ShelfAudioBookAdapter extends FragmentStatePagerAdapter {


    /**
     * Page count reported to the pager; any value above 2 makes getItem return null for the extra
     * positions.
     */
    int mNumOfTabs;
    String mJson, mCheck;


    public ShelfAudioBookAdapter(FragmentManager fm, int numOfTabs, String json, String md) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
        this.mJson = json;
        this.mCheck = md;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // "audio-book" builds the shelf pages and any other value the edit pages; mCheck is
        // passed through and must not be null.
        if (mCheck.equals("audio-book")) {

            switch (position) {
                case 0:
                    // The sort order is passed as a ready-made ORDER BY clause with a leading
                    // space, so it can be appended directly after a query.
                    return ShelfAudioDatabaseFragment.newInstance(mJson, " ORDER BY shelf_created_date DESC", mCheck);
                case 1:
                    return ShelfAudioDatabaseFragment.newInstance(mJson, " ORDER BY title ASC", mCheck);
                default:
                    return null;
            }

        } else {

            switch (position) {
                case 0:
                    return ShelfAudioEditFragment.newInstance(mJson, " ORDER BY shelf_created_date DESC", mCheck);
                case 1:
                    return ShelfAudioEditFragment.newInstance(mJson, " ORDER BY title ASC", mCheck);
                default:
                    return null;
            }
        }

    }

}
