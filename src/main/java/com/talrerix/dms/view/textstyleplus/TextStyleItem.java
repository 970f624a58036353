package com.talrerix.dms.view.textstyleplus;

/**
 * One piece of text for StyleBuilder, with an optional colour, underline and click listener.
 */
public class TextStyleItem {

    private String text;
    private int textColor;
    private boolean hasTextColor;
    private boolean underLined = true;
    private OnClickListener clickListener;

    public TextStyleItem(String text) {
        this.text = text;
    }

    public TextStyleItem setTextColor(int textColor) {
        this.textColor = textColor;
        this.hasTextColor = true;
        return this;
    }

    /**
     * Only affects clickable items; it is true by default, as for ordinary links.
     */
    public TextStyleItem setUnderLined(boolean underLined) {
        this.underLined = underLined;
        return this;
    }

    public TextStyleItem setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    String getText() {
        return text;
    }

    int getTextColor() {
        return textColor;
    }

    boolean hasTextColor() {
        return hasTextColor;
    }

    boolean isUnderLined() {
        return underLined;
    }

    OnClickListener getClickListener() {
        return clickListener;
    }

    public interface OnClickListener {
        void onClick(String text);
    }
}
