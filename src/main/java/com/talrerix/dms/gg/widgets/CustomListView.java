/*
 * Keeps one child view per adapter position. bindItems rebinds the children whenever an adapter is
 * set or reports a change. onMeasure and onLayout then place the children in wrapping rows with
 * fixed gaps. Both passes use the same rule: a child starts a new row when the row already holds
 * something and the child would pass the right edge. As a result, rows match when the view is laid
 * out at its measured width. GONE children take no space in either pass.
 */
package com.talrerix.dms.gg.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the views of a CustomAdapter in rows that wrap, left to right, like tags. A tap on an item
 * goes to the adapter's OnItemClickListener; a change of the adapter's data redraws the items.
 */
public class CustomListView extends ViewGroup {

    /**
     * This may be null, which bindItems treats as zero items.
     */
    private CustomAdapter adapter;
    /**
     * Both gaps are fixed at 10dp in the constructor and are not read from XML attributes.
     */
    private final int horizontalSpacing;
    private final int verticalSpacing;

    /**
     * Both a change and an invalidation lead to a full rebind of every position.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindItems();
        }

        @Override
        public void onInvalidated() {
            bindItems();
        }
    };

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Example: on a density of 1.5, dp(10) gives 15 px. The cast drops any fraction, so 10.5
        // would become 10.
        horizontalSpacing = dp(10);
        verticalSpacing = dp(10);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setAdapter(CustomAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer rebind this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Rebinding with a null adapter removes every child, since the count is 0.
        bindItems();
    }

    /**
     * Rebinds every item, reusing the child at the same position as the convert view.
     */
    private void bindItems() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View old = i < getChildCount() ? getChildAt(i) : null;
            // The child already at this position is offered as the convert view. The adapter may
            // reuse it or return a new view.
            final View view = adapter.getView(i, old, this);
            // Only a different view replaces the child at i. A reused view stays in place, keeping
            // its layout state.
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
            // The listener is set again on each bind, so position always matches the view's
            // current index.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's listener is read at click time, so a listener set after
                    // binding still gets clicks.
                    OnItemClickListener listener = adapter.getOnItemClickListener();
                    if (listener != null) {
                        // The parent argument is null, so a listener must not rely on it.
                        listener.onItemClick(null, view, position, adapter.getItemId(position));
                    }
                }
            });
        }
        // Extra children from a longer earlier list are removed from the end. For example, 5
        // children and a count of 3 removes indexes 4 and 3.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, maxWidth is effectively endless, so every child fits on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children get the parent's width spec, minus padding through measureChild, and an
            // unlimited height. Each child therefore reports its natural height.
            measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The lineWidth > 0 test puts a child wider than the row on a row of its own instead
            // of leaving an empty row. Example: maxWidth 300, a 20 px gap and children 120, 120,
            // 120. The second child fits, since 120 + 20 + 120 = 260. The third would make 400, so
            // it starts row two, and the height becomes row1 + gap + row2.
            if (lineWidth > 0 && lineWidth + horizontalSpacing + childWidth > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                height += lineHeight + verticalSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The last row is never closed inside the loop, so its width and height are added here.
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight;
        // EXACTLY takes the given width. Otherwise the widest row plus padding is used, capped
        // under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // The height from padding and rows is reconciled with the parent's height spec.
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates here are relative to this view, so the right edge is its width minus the
        // right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x > getPaddingLeft() matches the lineWidth > 0 test in onMeasure, keeping the two
            // passes' row breaks aligned.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            // The gap is added after every child, including the last on a row. A wrap resets x, so
            // the trailing gap is never drawn.
            x += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
