package com.telrivan.skillbox.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.adapter.BorrowingAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * The user's borrowed items in three tabs (book, ebook, emagazine). Each BorrowingListFragment
 * loads its own list, so the adapter gets no data strings.
 */
public class BorrowingListActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_bookstatus);

        setupToolbar(getString(R.string.txt_borrowing_list));

        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txt_book)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txt_shelf_ebook)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txt_emagazine)));

        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        // "10" is the node id ReturnedListActivity uses when it is started without extras, as
        // both callers of this screen do.
        viewPager.setAdapter(new BorrowingAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), "", "", "", "", "10"));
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
