package com.telrivan.skillbox.click;

/**
 * Called by a paging adapter when the list has been scrolled to its end and the next page should
 * be fetched.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
