/*
 * Shows a home-screen popup whose image Glide loads from showMsg.imgUrl and whose buttons depend
 * on showMsg.result. init uses the result range to pick the confirm button image and to decide
 * whether the continue and close buttons are visible, then registers this dialog as the click
 * listener for all three. For results below 4, onClick opens WebActivity with showMsg.link; the
 * continue button posts an event on the RxBus. Each handled tap dismisses the dialog, except a
 * confirm tap with no message. If the image fails to load, the dialog dismisses itself.
 */
package com.talrerix.dms.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.WebActivity;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.domain.model.ShowDialogMsgBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ShowHomeDialog extends Dialog implements View.OnClickListener {
    private ShowDialogMsgBean showMsg;
    private ImageView btn_ok;
    ImageView iv_close;
    private View btn_continue;
    ImageView iv_img;
    /**
     * Kept so onClick can start WebActivity from the context the dialog was built with.
     */
    private Context mContext;

    public ShowHomeDialog(@NonNull Context context, int themeResId, ShowDialogMsgBean showMsg) {
        super(context, themeResId);
        this.showMsg = showMsg;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_dialog);
        init();
    }

    private void init() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        btn_ok = (ImageView) findViewById(R.id.ok_btn);
        btn_continue = findViewById(R.id.cancel_btn);


        // Results 4 through 7 show the continue button and hide close, and result 8 hides close
        // only. Any other result, and a null message, keeps the layout's default visibility and
        // uses the third button image.
        if (showMsg != null && showMsg.result > 3 && showMsg.result < 8) {
            btn_ok.setImageResource(R.mipmap.btn_qcd);
            btn_continue.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);
        } else if (showMsg != null && showMsg.result == 8) {
            btn_ok.setImageResource(R.mipmap.btn_wzdl);
            iv_close.setVisibility(View.GONE);
        } else {
            btn_ok.setImageResource(R.mipmap.btn_ckhdxq);
        }

        iv_img = (ImageView) findViewById(R.id.iv_img);
        iv_close.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_continue.setOnClickListener(this);

        if (showMsg != null) {
            // A load error dismisses the dialog and success makes iv_img visible. Both callbacks
            // return false, so Glide still applies its default handling to the target.
            Glide.with(getContext()).load(showMsg.imgUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    dismiss();
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    iv_img.setVisibility(View.VISIBLE);
                    return false;
                }
            }).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(iv_img);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ok_btn) {
            if (showMsg == null) {
                return;
            }
            // Only results below 4 open the web page; for any other result the confirm button just
            // closes the dialog.
            if(showMsg.result<4){
                Intent intent1 = new Intent(getContext(),WebActivity.class);
                intent1.putExtra("title","活动详情");
                intent1.putExtra("url",showMsg.link);
                intent1.putExtra("hideTitle",true);
                mContext.startActivity(intent1);
            }
            this.dismiss();
        } else if (id == R.id.iv_close) {

            this.dismiss();


        } else if (id == R.id.cancel_btn) {
            // Posts the integer 10086 as an event on the default RxBus before closing.
            RxBus.getDefault().post(10086);
            this.dismiss();
        }
    }

}
