/*
 * Shows a home-page advert image in a dialog with a transparent window background. The close icon
 * dismisses the dialog. Tapping the image opens WebActivity with the advert's title, content and
 * src. setData stores the bean and tracks in SPUtils which advert id was last seen, then loads the
 * image into the inflated view. Because setData reads view, it must be called after onCreateView
 * has run.
 */
package com.talrerix.dms.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.activity.WebActivity;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.domain.model.HomeDialogBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class HomeDialog extends DialogFragment {
    ImageView iv_close;
    ImageView iv_img;
    View view;
    private HomeDialogBean appHomePageDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // attachToRoot is false, so the fragment returns the view and the dialog attaches it.
        view = inflater.inflate(R.layout.home_dialog, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        iv_close = view.findViewById(R.id.iv_close);
        iv_img = view.findViewById(R.id.iv_img);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before setData, or after a null bean, do nothing.
                if (appHomePageDialog == null) {
                    return;
                }
                // The screen opens only if content or src is present; one of the two is enough.
                if (TextUtils.isEmpty(appHomePageDialog.getAdvertis_content())
                        && TextUtils.isEmpty(appHomePageDialog.getAdvertis_src())) {
                    return;
                }

                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("title", appHomePageDialog.getAdvertis_title());
                intent.putExtra("content", appHomePageDialog.getAdvertis_content());
                intent.putExtra("url", appHomePageDialog.getAdvertis_src());
                startActivity(intent);
            }
        });
    }

    public void setData(HomeDialogBean homeDialogBean) {
        this.appHomePageDialog = homeDialogBean;
        if (appHomePageDialog != null) {
            // "isChange" holds the id of the last advert seen, defaulting to "". For example, if
            // "7" is stored and an advert with id "8" arrives, "isChange" becomes "8" and key "8"
            // gets the show count. Another call with "8" leaves the stored count untouched.
            String id = SPUtils.getObject("isChange", "");
            if (!id.equals(homeDialogBean.getId())) {
                SPUtils.putObject("isChange", homeDialogBean.getId());
                SPUtils.putObject(homeDialogBean.getId(), homeDialogBean.getShowCount());
            }

            // The application context is used for the load. The placeholder is shown while the
            // image loads, and tab_center replaces it on failure.
            Glide.with(BaseApplication.getContext())
                    .load(homeDialogBean.getAdvertis_img())
                    .placeholder(R.mipmap.default_head)//加载站位图
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.tab_center)

                    .into((ImageView) view.findViewById(R.id.iv_img));
        }
    }
}
