/*
 * Appends each TextStyleItem's text in insertion order and gives it a colour span and, if it has a
 * listener, a click span. It then puts the result into a TextView. ClickableMovementMethod is
 * attached only when at least one item is clickable.
 */
package com.talrerix.dms.view.textstyleplus;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins TextStyleItems in order into one styled text and puts it into a TextView.
 */
public class StyleBuilder {

    /**
     * Items are never removed, so each call to show rebuilds the text from every item added so
     * far.
     */
    private final List<TextStyleItem> items = new ArrayList<>();

    public StyleBuilder addStyleItem(TextStyleItem item) {
        items.add(item);
        return this;
    }

    public void show(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean clickable = false;
        for (final TextStyleItem item : items) {
            // An item with null text adds nothing and gets no spans.
            if (item.getText() == null) {
                continue;
            }
            // Spans cover only this item's text. For example, after "ab" then "cd", the second
            // item spans offsets 2 to 4.
            int start = builder.length();
            builder.append(item.getText());
            int end = builder.length();
            if (item.hasTextColor()) {
                builder.setSpan(new ForegroundColorSpan(item.getTextColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (item.getClickListener() != null) {
                clickable = true;
                // The listener receives the item's own text, so one listener can serve several
                // items.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        item.getClickListener().onClick(item.getText());
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // The click span paints the text as well. It uses the item's colour if one
                        // was set, otherwise the TextView's link colour, and underlines per the
                        // item.
                        if (item.hasTextColor()) {
                            ds.setColor(item.getTextColor());
                        } else {
                            ds.setColor(ds.linkColor);
                        }
                        ds.setUnderlineText(item.isUnderLined());
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
        if (clickable) {
            textView.setMovementMethod(ClickableMovementMethod.getInstance());
            // Hides the highlight that ClickableMovementMethod selects over a link on touch down.
            textView.setHighlightColor(Color.TRANSPARENT);
        }
    }
}
