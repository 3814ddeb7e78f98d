/*
 * Supplies a tabbed pager in which each page is a BorrowingListFragment for a fixed kind: "Book",
 * "eBook" or "eMagazine". Each page gets the matching string field and the node ID. Several
 * constructors fill different subsets of fields. Only the constructor taking Book, Magazine, eBook
 * and eMagazine sets the values that getItem reads. With the others, those values stay null.
 */
package com.telrivan.skillbox.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.skillbox.fragment.BorrowingListFragment;

public class BorrowingAdapter extends FragmentStatePagerAdapter {
	int mNumOfTabs;
	String mDate;
	String mCategory;
	String mTile;
	String mAuthor;
	String mAid;
	String mType;
	String mBook;
	String mMagazine;
	String mEBook;
	String mEMagazine;
	String mNode_id;

	public BorrowingAdapter(FragmentManager fm, int NumOfTabs, String Date, String Tile, String Aid, String node_id) {
		super(fm);
		this.mNumOfTabs = NumOfTabs;
		this.mDate = Date;
		this.mTile = Tile;
		this.mAid = Aid;
		this.mNode_id = node_id;
	}

	public BorrowingAdapter(FragmentManager fm, int NumOfTabs, String Book, String Magazine, String eBook, String eMagazine,String node_id) {
		super(fm);
		this.mNumOfTabs = NumOfTabs;
		this.mBook = Book;
		this.mMagazine = Magazine;
		this.mEBook = eBook;
		this.mEMagazine = eMagazine;
		this.mNode_id = node_id;
	}

	public BorrowingAdapter(FragmentManager fm, int NumOfTabs, String Date) {
		super(fm);
		this.mNumOfTabs = NumOfTabs;
		this.mDate = Date;
	}

	public BorrowingAdapter(FragmentManager fm, int NumOfTabs, String Date, String Tile) {
		super(fm);
		this.mNumOfTabs = NumOfTabs;
		this.mDate = Date;
		this.mTile = Tile;
	}

	@Override
	public Fragment getItem(int position) {
		// Only positions 0 to 2 produce a fragment, and any higher position returns null. The tab
		// count passed to the constructor must therefore be 3 or less.
		switch (position) {
			case 0:
				return BorrowingListFragment.newInstance(mBook, "Book",mNode_id);
			case 1:
				return BorrowingListFragment.newInstance(mEBook, "eBook",mNode_id);
			case 2:
				return BorrowingListFragment.newInstance(mEMagazine, "eMagazine",mNode_id);

			default:
				return null;
		}
	}

	@Override
	public int getCount() {
		// The count is whatever the caller passed in, not derived from the cases above.
		return mNumOfTabs;
	}
}
