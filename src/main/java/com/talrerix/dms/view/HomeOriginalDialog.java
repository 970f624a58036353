/*
 * Pops up an advertisement image in a dialog. The image loads after the content view is set. A
 * load failure dismisses the dialog, and a successful load reveals the close button. Tapping the
 * image opens the web page screen with the ad's title, content and source, as long as the content
 * or the source is non-empty.
 */
package com.talrerix.dms.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.NoLoginWebActivity;
import com.talrerix.dms.domain.model.HomeDialogBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class HomeOriginalDialog extends Dialog {

    private HomeDialogBean bean;

    public HomeOriginalDialog(@NonNull Context context, int themeResId, HomeDialogBean bean) {
        super(context, themeResId);
        this.bean = bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_original_dialog);
        init();
    }

    /**
     * Bound in init, so both stay null until onCreate has run.
     */
    ImageView iv_close, iv_img;

    private void init() {
        iv_close = findViewById(R.id.iv_close);
        iv_img = findViewById(R.id.iv_img);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bean == null) return;
                // With both content and source empty there is nothing to show, so the tap is
                // ignored.
                if(TextUtils.isEmpty(bean.getAdvertis_content()) && TextUtils.isEmpty(bean.getAdvertis_src()))
                    return;
                Intent intent = new Intent(getContext(), NoLoginWebActivity.class);//有title有content有url
                intent.putExtra("title",bean.getAdvertis_title());
                intent.putExtra("content",bean.getAdvertis_content());
                intent.putExtra("url",bean.getAdvertis_src());
                getContext().startActivity(intent);
            }
        });

        // With no bean nothing loads, so the image stays empty and the close button is never made
        // visible here.
        if (bean != null) {
            Glide.with(getContext()).load(bean.getAdvertis_img())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            dismiss();
                            // Returning false lets Glide go on with its default failure handling
                            // after the dialog is dismissed.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            iv_close.setVisibility(View.VISIBLE);
                            // Returning false lets Glide still put the image into iv_img.
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(iv_img);
        }

    }
}
