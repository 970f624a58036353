/*
 * Turns the links found in a text into blue italic spans and makes them clickable in a TextView.
 */
package com.talrerix.dms.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

public class DisplayUtil {

    /**
     * 网页链接变蓝
     */
    public static void setLinkText(TextView view, String text) {
        SpannableString spannableString = new SpannableString(text);
        // Linkify.ALL adds a URLSpan for each web address, email address and phone number it
        // recognises.
        Linkify.addLinks(spannableString, Linkify.ALL);
        int end = text.length();
        URLSpan[] urlSpans = spannableString.getSpans(0, end, URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int underLineColorCode = Color.parseColor("#FF2881EC");
            //设置字体颜色
            spannableString.setSpan(new ForegroundColorSpan(underLineColorCode), spannableString.getSpanStart(urlSpan), spannableString.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置字体为斜体
            spannableString.setSpan(new StyleSpan(Typeface.ITALIC), spannableString.getSpanStart(urlSpan), spannableString.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        view.setText(spannableString);
        // Without LinkMovementMethod, taps on the spans would not open the links.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
