package com.huxq17.swipecardsview;

import android.view.View;

/**
 * Stand-in for SwipeCardsView 1.3.x: supplies the card layout and binds data into each card.
 */
public abstract class BaseCardAdapter<T> {

    public abstract int getCount();

    public abstract int getCardLayoutId();

    public abstract void onBindData(int position, View cardview);

    /**
     * How many cards are stacked on screen at once.
     */
    public int getVisibleCardCount() {
        return 3;
    }
}
