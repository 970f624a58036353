/*
 * Shows one brand story received as a serializable intent extra and closes at once when the extra
 * is missing. Otherwise it fills the toolbar title, the header, the picture and a WebView from the
 * same object.
 */
package com.talrerix.dms.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrerix.dms.R;
import com.talrerix.dms.domain.model.BrandStory;

/**
 * One brand story (公告) of the message centre, passed in the extra "brandStory": title, date,
 * picture and the HTML content.
 */
public class BrandStoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_story);
        initToolBar();
        BrandStory story = (BrandStory) getIntent().getSerializableExtra("brandStory");
        if (story == null) {
            finish();
            return;
        }
        setTitle(story.getBrand_title());
        ((TextView) findView(R.id.brand_story_title)).setText(story.getBrand_title());
        ((TextView) findView(R.id.brand_story_time)).setText(story.getCreate_time());
        // Glide fetches the picture in the background and binds the request to this activity's
        // lifecycle.
        Glide.with(this).load(story.getBrand_ctx_img()).into((ImageView) findView(R.id.brand_story_img));
        WebView content = findView(R.id.brand_story_content);
        // Null content becomes an empty page, so loadDataWithBaseURL never receives null.
        String html = story.getBrand_content() == null ? "" : story.getBrand_content();
        // With the end_point string as base URL, relative links and image paths inside the HTML
        // resolve against that server.
        content.loadDataWithBaseURL(getString(R.string.end_point), html, "text/html", "utf-8", null);
    }
}
