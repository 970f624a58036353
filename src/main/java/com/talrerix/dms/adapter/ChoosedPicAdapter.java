/*
 * Shows picked media files as thumbnails through BaseQuickAdapter. An item with an empty path
 * shows an add-picture placeholder, and other items load their path with Glide, center-cropped,
 * with a play icon for any file that is not an image. Taps on the image view go to the adapter's
 * child-click listener.
 */
package com.talrerix.dms.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.talrerix.dms.view.NiceImageView;
import com.talrerix.dms.view.imagepicker.model.SDFile;
import com.bigkoo.alertview.AlertView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChoosedPicAdapter extends BaseQuickAdapter<SDFile,BaseViewHolder> {

    public ChoosedPicAdapter(int layoutResId, @Nullable List<SDFile> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, SDFile item) {
        NiceImageView iv_image=helper.getView(R.id.iv_image);
        ImageView play=helper.getView(R.id.play_icon);
        // The icon is hidden first on every bind, because a recycled view may still show it from a
        // non-image item.
        play.setVisibility(View.GONE);
        // A null or empty path marks the placeholder slot, which shows a fixed resource instead of
        // loading a file.
        if (TextUtils.isEmpty(item.getPath())){
            iv_image.setImageResource(R.mipmap.icon_fabu_tjtpian);
            helper.addOnClickListener(R.id.iv_image);
        }else {
            // An image gets no play icon; every other type shows it.
            if (item.getFileType()!=SDFile.TYPE_IMAGE){
                play.setVisibility(View.VISIBLE);
            }
            Glide.with(mContext).load(item.getPath()).centerCrop().into(iv_image);
        }
        // Registered for every item, so both the placeholder and real thumbnails report taps to
        // the child-click listener.
        helper.addOnClickListener(R.id.iv_image);
    }


    //当需要删除图片时的提示框
    private void showAddrChoose() {

        // Builds a cancelable alert with a single button.
        AlertView singleChooseAlert = new AlertView("提示", "  需要删除这张已选择的图片吗？  "
                , null, new String[]{"删除"}, null, mContext, AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
            }
        }).setCancelable(true);

        singleChooseAlert.show();


    }
}
