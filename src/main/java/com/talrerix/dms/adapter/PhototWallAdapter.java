/*
 * Shows a list of image URLs as square tiles with rounded corners, each a quarter of the screen
 * width minus a margin. The size and padding are recomputed on every getView. Glide loads each URL
 * as a bitmap with a placeholder, and a custom target wraps the result in a rounded drawable.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.view.qrcode.core.BGAQRCodeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

public class PhototWallAdapter extends BaseAdapter {

    /**
     * The caller's list is used directly, so the count and items always reflect its current
     * contents.
     */
    List<String> list;
    Context context;

    public PhototWallAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHoder holder;
        if (convertView == null) {
            // ViewHoder caches the ImageView lookup, so recycled rows skip findViewById.
            holder = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoder) convertView.getTag();
        }
        // Example: with a screen width of 1080 and dp of 15, w = 1080 / 4 - 15 = 255, so each tile
        // is 255 by 255.
        final int width = ViewUtils.getScreenInfo(context).widthPixels;
        final int dp=BGAQRCodeUtil.dp2px(context,5);
        int w = width / 4 - dp;
        // The WRAP_CONTENT values are overwritten at once by the fixed square size.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = w;
        lp.width = w;
        holder.img.setLayoutParams(lp);
        // The same padding on all four sides leaves a square image area of w minus twice dp.
        holder.img.setPadding(dp,dp,dp,dp);
        // asBitmap is needed because BitmapImageViewTarget receives a Bitmap, and
        // DiskCacheStrategy.ALL caches the downloaded image on disk.
        Glide.with(context).load( list.get(position)).asBitmap().placeholder(R.mipmap.place_holder).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(holder.img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The superclass shows the plain bitmap first, and the next lines replace
                        // it with a copy whose corners are rounded with a 20-pixel radius.
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(20);
                        holder.img.setImageDrawable(circularBitmapDrawable);
                    }
                });
        return convertView;
    }

    public class ViewHoder {
        ImageView img;

    }

}
