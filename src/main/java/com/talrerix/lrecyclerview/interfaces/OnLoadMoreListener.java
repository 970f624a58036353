/*
 * LRecyclerView calls onLoadMore once scrolling reaches the last rows.
 */
package com.talrerix.lrecyclerview.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
