package com.talrerix.dms.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.view.imagepicker.model.SDFile;

import java.io.File;

/**
 * Shows one picture: the intent's data Uri (an avatar URL), or the extra "path", a picture chosen
 * for an article (SDFile), which can be deleted here: RxBus
 * ArticlePublishActivity.SHOW_AND_DELETE_IAMGE takes it off the article. Tapping the picture
 * closes the screen.
 */
public class ShowSigleImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_sigle_image);
        ImageView image = findViewById(R.id.show_sigle_image);
        View delete = findViewById(R.id.show_sigle_image_delete);
        final SDFile sdFile = getIntent().getParcelableExtra("path");
        if (sdFile != null) {
            Glide.with(this).load(new File(sdFile.getPath())).placeholder(R.mipmap.place_holder).into(image);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBus.getDefault().post(ArticlePublishActivity.SHOW_AND_DELETE_IAMGE, sdFile);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            Uri uri = getIntent().getData();
            Glide.with(this).load(uri == null ? "" : uri.toString()).placeholder(R.mipmap.place_holder).into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
