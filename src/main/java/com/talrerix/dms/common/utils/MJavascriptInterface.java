package com.talrerix.dms.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.talrerix.dms.activity.ShowImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The "imagelistener" bridge of the web pages: a tapped image opens the image viewer on all the
 * page's images, starting at the tapped one.
 */
public class MJavascriptInterface {

    private final Context context;
    private final List<String> imageUrls;

    public MJavascriptInterface(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @JavascriptInterface
    public void openImage(String img) {
        ArrayList<String> data = new ArrayList<>();
        if (imageUrls != null) {
            data.addAll(imageUrls);
        }
        int index = data.indexOf(img);
        // An image missing from the list (e.g. added by a script) is shown on its own.
        if (index < 0) {
            data.clear();
            data.add(img);
            index = 0;
        }
        Intent intent = new Intent(context, ShowImageActivity.class);
        intent.putStringArrayListExtra("data", data);
        intent.putExtra("index", index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
