package com.telrivan.skillbox.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.fragment.ReserveAndBorrowReturnFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Status of the user's requests in ReserveAndBorrowReturnFragment's "Book" mode: the borrow
 * requests waiting for the librarian, each with its cancel button. The fragment loads that list
 * itself and reads no JSON argument, so "" is passed; its "reserve" mode loads nothing, so no tab
 * hosts it.
 */
public class BookStatusActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_bookstatus);

        setupToolbar("Book Status");

        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txt_borrowing_list)));

        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ReserveAndBorrowReturnFragment.newInstance("", "Book");
            }

            @Override
            public int getCount() {
                return tabLayout.getTabCount();
            }
        });
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
