/*
 * LRecyclerView calls onRefresh when a long enough pull-down is released.
 */
package com.talrerix.lrecyclerview.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
