/*
 * Maps each touch point to a character offset in the TextView's layout and looks for spans there.
 * A link span is selected on down and fired on up. A ClickableImageSpan is fired on up, and links
 * win when both cover the same offset. The one shared instance is returned by getInstance.
 */
package com.talrerix.dms.view.textstyleplus;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Sends taps to the ClickableSpan or ClickableImageSpan under the finger. Touches that hit no span
 * are left unhandled, so the TextView's own click handling still works.
 */
public class ClickableMovementMethod extends BaseMovementMethod {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static ClickableMovementMethod sInstance;

    public static ClickableMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        // Only down and up are handled; moves and cancels return false and go to the TextView.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Turns view coordinates into layout coordinates. For example, a touch at x 50 with 16 px
        // of left padding and no scroll gives 34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        // A touch beyond the ends of the line's text is a miss. Otherwise getOffsetForHorizontal
        // would snap to the nearest character and could hit a span at the line's edge.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            Selection.removeSelection(buffer);
            return false;
        }
        int offset = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        ClickableImageSpan[] images = buffer.getSpans(offset, offset, ClickableImageSpan.class);
        if (links.length > 0) {
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            } else {
                // On down the link's range is selected; StyleBuilder makes that highlight
                // transparent.
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
            }
            return true;
        }
        if (images.length > 0) {
            if (action == MotionEvent.ACTION_UP) {
                images[0].onClick(widget);
            }
            // Down is consumed as well as up, so that the up event is still delivered here.
            return true;
        }
        Selection.removeSelection(buffer);
        return false;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        Selection.removeSelection(text);
    }
}
