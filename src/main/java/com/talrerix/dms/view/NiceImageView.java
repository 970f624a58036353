/*
 * ImageView that clips its normal drawing to a rounded rectangle covering the whole view, with a 5
 * dp corner radius.
 */
package com.talrerix.dms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class NiceImageView extends AppCompatImageView {

    /**
     * The path and rectangle are reused and rebuilt on each draw, so size changes are picked up.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mCornerRadius;

    public NiceImageView(Context context) {
        this(context, null);
    }

    public NiceImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fixed at 5 dp; at density 2 this is 10 px.
        mCornerRadius = 5 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are the whole view, padding included, so the rounding follows the view's
        // outer edge.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // Save and restore limit the clip to the superclass drawing.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
