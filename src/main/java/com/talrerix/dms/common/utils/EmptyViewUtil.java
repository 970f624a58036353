/*
 * Finds or creates a screen's "no data" view, sets its message and switches it between shown and
 * gone. initData has to run first on a layout without R.id.ll_empty, because show and hide only
 * look the view up and do nothing when it is absent. initData searches the given root View, or the
 * Activity's views, and inflates empty_view_util into that parent when nothing is found. setUp
 * then puts the text into the first TextView found depth-first, adding a TextView when there is
 * none, and leaves the view gone.
 */
package com.talrerix.dms.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrerix.dms.R;

/**
 * The "no data" view of a list screen: the view R.id.ll_empty of the screen's layout, holding a
 * TextView for the message. The screen is given as its Activity or as its root View.
 */
public class EmptyViewUtil {

    /**
     * Sets the message and hides the empty view. A layout without R.id.ll_empty gets one, from
     * empty_view_util, on top of its content.
     */
    public static void initData(View root, int textResId) {
        if (root == null) {
            return;
        }
        View empty = root.findViewById(R.id.ll_empty);
        // A root that is not a ViewGroup cannot take a new child, so empty stays null and setUp
        // returns without doing anything.
        if (empty == null && root instanceof ViewGroup) {
            empty = addEmptyView((ViewGroup) root);
        }
        setUp(empty, textResId);
    }

    public static void initData(Context context, int textResId) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View empty = activity.findViewById(R.id.ll_empty);
        if (empty == null) {
            // The view is added to the content frame that holds the Activity's own layout.
            empty = addEmptyView((ViewGroup) activity.findViewById(android.R.id.content));
        }
        setUp(empty, textResId);
    }

    public static void show(View root) {
        // Unlike initData, show and hide never create the view, so they do nothing on a layout
        // without R.id.ll_empty until initData has added one.
        setVisibility(root == null ? null : root.findViewById(R.id.ll_empty), View.VISIBLE);
    }

    public static void show(Context context) {
        setVisibility(find(context), View.VISIBLE);
    }

    public static void hide(View root) {
        setVisibility(root == null ? null : root.findViewById(R.id.ll_empty), View.GONE);
    }

    public static void hide(Context context) {
        setVisibility(find(context), View.GONE);
    }

    /**
     * A Context that is not an Activity has no views to search, so show and hide do nothing for
     * it.
     */
    private static View find(Context context) {
        return context instanceof Activity ? ((Activity) context).findViewById(R.id.ll_empty) : null;
    }

    private static void setVisibility(View empty, int visibility) {
        if (empty != null) {
            empty.setVisibility(visibility);
        }
    }

    private static View addEmptyView(ViewGroup parent) {
        // Passing the parent with attachToRoot false reads the layout params from the XML, while
        // adding stays manual so a LinearLayout parent can get weighted params.
        View empty = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view_util, parent, false);
        if (parent instanceof LinearLayout) {
            // In a column or row the view takes the space left over.
            parent.addView(empty, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        } else {
            parent.addView(empty);
        }
        return empty;
    }

    private static void setUp(View empty, int textResId) {
        if (empty == null) {
            return;
        }
        TextView text = findTextView(empty);
        // findTextView searches depth first, so the first TextView in child order takes the
        // message, even when it is a title placed above the intended text.
        if (text == null && empty instanceof ViewGroup) {
            text = new TextView(empty.getContext());
            ((ViewGroup) empty).addView(text);
        }
        if (text != null) {
            text.setText(textResId);
        }
        // The view starts hidden; the screen calls show once its list turns out empty.
        empty.setVisibility(View.GONE);
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
