/*
 * Builds a three-tab pager over one category. The tabs are sorted by newest first, title ascending
 * and author ascending. Each tab receives its own first argument (mDate, mTile or mAuthor) plus
 * the shared aid, category and type. When the aid is "5" the pages are CategoriesVdoFragment, and
 * otherwise they are CategoriesFragment.
 */
package com.telrivan.skillbox.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.skillbox.fragment.CategoriesFragment;
import com.telrivan.skillbox.fragment.CategoriesVdoFragment;

public class CategoriesPagerAdapter extends FragmentStatePagerAdapter {
	int mNumOfTabs;
	String mDate;
	String mCategory;
	String mTile;
	String mAuthor;
	String mAid;
	String mType;

	public CategoriesPagerAdapter(FragmentManager fm, int NumOfTabs, String Date, String Tile, String Author, String Aid, String Category, String Type) {
		super(fm);
		this.mNumOfTabs = NumOfTabs;
		this.mDate = Date;
		this.mTile = Tile;
		this.mAid = Aid;
		this.mCategory = Category;
		this.mType = Type;
		this.mAuthor = Author;
	}

	@Override
	public Fragment getItem(int position) {
		// mAid must be non-null. Positions above 2 return null, so mNumOfTabs must not exceed 3.
		switch (position) {
			case 0:
				// The order strings passed here are the ones the fragments receive. "author_asc"
				// is also what makes CategoriesAdapter show authors instead of titles.
				return mAid.equals("5") ? CategoriesVdoFragment.newInstance(mDate, mAid, "created_date_desc",mCategory,mType) : CategoriesFragment.newInstance(mDate, mAid, "created_date_desc",mCategory,mType);
			case 1:
				return mAid.equals("5") ? CategoriesVdoFragment.newInstance(mTile, mAid, "title_asc",mCategory,mType) : CategoriesFragment.newInstance(mTile, mAid, "title_asc",mCategory,mType);
			case 2:
				return mAid.equals("5") ? CategoriesVdoFragment.newInstance(mAuthor, mAid, "author_asc",mCategory,mType) : CategoriesFragment.newInstance(mAuthor, mAid, "author_asc",mCategory,mType);

			default:
				return null;
		}
	}

	@Override
	public int getCount() {
		return mNumOfTabs;
	}
}
