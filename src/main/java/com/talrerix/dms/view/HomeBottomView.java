/*
 * Shows products in a two-column staggered grid. Tapping an item opens the product detail screen
 * with that item's goodsId and discount. setData refills the same datas list that the adapter
 * received at construction, so click positions and adapter rows index one list. The ll_bg4
 * background is loaded from a mipmap through Glide when the view is built.
 */
package com.talrerix.dms.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.CommodityDetailsActicvity;
import com.talrerix.dms.domain.model.ProductBean;
import com.talrerix.dms.gg.ShoppingAdapter1;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

public class HomeBottomView extends FrameLayout {
    private long autoPlaytime = 5000;
    public static final int ADVERT_INTERVAL_TIME = 3000;
    Handler mHandler;
    List<ProductBean> datas = new ArrayList<ProductBean>();
    private RecyclerView recyclerView;
    ShoppingAdapter1 adapter;
    private RelativeLayout ll_bg4;
    private View view;

    public HomeBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public HomeBottomView(@NonNull Context context, View loopView) {
        super(context);
        this.view = loopView;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.homebottom_view, this);
        recyclerView = findViewById(R.id.recyclerView);
        ll_bg4 = findViewById(R.id.ll_bg4);
        // getContext() is cast to Activity, so the view must be inflated with an Activity context;
        // any other context throws ClassCastException here.
        adapter = new ShoppingAdapter1((Activity) getContext(), datas);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the grid does not run its own nested scroll, which
        // lets it sit inside a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // pos indexes datas directly, which is valid because the adapter was given this same list
        // instance.
        adapter.setItemClickListener(pos -> {
            Intent intent = new Intent(getContext(), CommodityDetailsActicvity.class);
            intent.putExtra("goodsId", datas.get(pos).id);
            intent.putExtra("discount", datas.get(pos).discount);
            getContext().startActivity(intent);
        });
        // Glide decodes the mipmap as a Bitmap off the layout path; the background is set only
        // when onResourceReady delivers it.
        Glide.with(getContext())
                .load(R.mipmap.f5f5f5)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        Drawable drawable = new BitmapDrawable(bitmap);
                        ll_bg4.setBackground(drawable);
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler = null;
    }

    public void setData(List<ProductBean> data) {
        // The contents are replaced in place rather than swapping the list, which keeps the
        // adapter's reference valid. A null argument throws in addAll.
        datas.clear();
        datas.addAll(data);
        // An empty update still has to refresh the adapter. For example, 4 old items followed by
        // an empty list leave datas empty, and notifyDataSetChanged clears the grid.
        if (datas.size() > 0) {
            adapter.setdata(datas);
        } else {
            adapter.notifyDataSetChanged();
        }

    }
}
