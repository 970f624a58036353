/*
 * Loads the "data" list into ShowImageAdapter on a MultiTouchViewPager and jumps to the requested
 * page. A "current/total" label is kept in step with page changes.
 */
package com.talrerix.dms.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.ShowImageAdapter;
import com.talrerix.dms.view.MultiTouchViewPager;

import java.util.ArrayList;

/**
 * Full-screen pager over the image URLs of the extra "data", opened at the extra "index" (or
 * "position"). Tapping an image closes it.
 */
public class ShowImageActivity extends BaseActivity {

    private MultiTouchViewPager pager;
    private TextView indexText;
    private ArrayList<String> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        pager = findViewById(R.id.show_image_pager);
        indexText = findViewById(R.id.show_image_index);
        data = getIntent().getStringArrayListExtra("data");
        // A missing list becomes empty, so the size checks below never meet null.
        if (data == null) {
            data = new ArrayList<>();
        }
        // "index" wins; "position" is only read as its default, and 0 is used when both are
        // missing.
        int index = getIntent().getIntExtra("index", getIntent().getIntExtra("position", 0));
        ShowImageAdapter adapter = new ShowImageAdapter(this);
        adapter.setData(data);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An out-of-range index is ignored, and the pager stays on its first page.
        if (index >= 0 && index < data.size()) {
            pager.setCurrentItem(index, false);
        }
        // The label is set directly here, because staying on the first page fires no page change.
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Position 2 of 5 images reads "3/5". With one image or none, the label is blank.
        indexText.setText(data.size() > 1 ? (position + 1) + "/" + data.size() : "");
    }
}
