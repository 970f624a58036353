/*
 * Pages through a list of image URLs in a ViewPager, one inflated page per URL loaded with Glide.
 * Tapping an image finishes the hosting Activity. setData must run before the pager asks for a
 * count, because getCount reads data. setData also sizes the views array that instantiateItem
 * fills and destroyItem reads by position.
 */
package com.talrerix.dms.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.talrerix.dms.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class ShowImageAdapter extends PagerAdapter {
    private Activity context;
    private List<String> data;
    /**
     * Indexed by page position, so destroyItem removes the same view that instantiateItem added.
     */
    private View[] views;

    public ShowImageAdapter(Activity context) {
        this.context = context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        this.data = data;
        // Sizes the page array to the new list, dropping references to the earlier pages.
        views = new View[data.size()];
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(views[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_show_image, container, false);
        final ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);

        Glide.with(context)
                .load(data.get(position))
                .placeholder(R.mipmap.place_holder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(iv_img);
        views[position] = view;
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the image closes the viewer screen.
                context.finish();
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }



}
