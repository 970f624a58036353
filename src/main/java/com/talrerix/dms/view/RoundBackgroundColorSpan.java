/*
 * Draws a span's text on top of a rounded rectangle in its own background color, with its own text
 * color.
 */
package com.talrerix.dms.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 圆角背景Span
 */

public class RoundBackgroundColorSpan extends ReplacementSpan {

    private int bgColor;
    private int textColor;

    public RoundBackgroundColorSpan(int bgColor, int textColor) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reserves 20 px beyond the text width. That covers 8 px of left padding, 8 px on the
        // right inside the box and a 4 px gap after it.
        return (int) paint.measureText(text, start, end) + 20;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(bgColor);
        RectF rectF = new RectF(x, top + 6, (int) paint.measureText(text, start, end) + 16 + x, (float) bottom);
        canvas.drawRoundRect(rectF, 5f, 5f, paint);

        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + 8, y - 2, paint);
        // Puts back the caller's paint color, because the same Paint goes on to draw the rest of
        // the line.
        paint.setColor(color);
    }

}
