/*
 * Shows navigation entries in a five-column grid and routes taps on them. setData may first style
 * the grid background with a solid color or an image. It then empties the adapter, gives it the
 * new list and installs a click listener bound to that same list. A tapped entry of type 1 is read
 * as an in-app link whose host picks the action: an event on RxBus or the product detail screen.
 * Type 2 opens a web page screen with the entry's name, content and url, and any other type does
 * nothing.
 */
package com.talrerix.dms.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.CommodityDetailsActicvity;
import com.talrerix.dms.activity.NoLoginWebActivity;
import com.talrerix.dms.adapter.HomeGridAdapter;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.domain.model.AppBackgroundBean;
import com.talrerix.dms.domain.model.Navigations;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeGridView extends FrameLayout  {
    private RecyclerView recyclerView;
    /**
     * Starts as the adapter's backing list, so the clear in setData empties it; setData later
     * replaces it with the caller's list.
     */
    List<Navigations> navigations2 = new ArrayList<>();
    private HomeGridAdapter adapter;
    int fl_width = 0;
    public HomeGridView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HomeGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_gridview,this);
        recyclerView = findViewById(R.id.recyclerView);

        adapter = new HomeGridAdapter(R.layout.home_grid_item,navigations2);
        // Five columns, with rows laid out top to bottom; the onMeasure override only defers to
        // the superclass.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),5,RecyclerView.VERTICAL,false){
            @Override
            public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);

            }
        });
        recyclerView.setHasFixedSize(true);
        // With nested scrolling disabled, a scrolling parent handles the gesture instead of the
        // grid.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<Navigations> navigations2, AppBackgroundBean bean){
        if(bean != null){
            String type = bean.appNavigationBackgroundType;
            // A missing type falls to the image branch below, the same as any value other than
            // "color" in any letter case.
            if(type == null) type = "";
            if(type.equalsIgnoreCase("color")){
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException on text it cannot parse, so the color string must be
                // valid whenever the type is "color".
                recyclerView.setBackgroundColor(Color.parseColor(bean.appNavigationBackgroundColor));
            }else{
                // The image loads asynchronously as a bitmap, and the background is replaced only
                // once it arrives, so the previous background stays until then.
                Glide.with(getContext()).load(bean.appNavigationBackgroundPic).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        recyclerView.setBackground(new BitmapDrawable(resource));
                    }
                });
            }
        }

        // Emptying the adapter first means a null list below leaves the grid blank rather than
        // showing old entries.
        if(adapter != null && adapter.getData() != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        if(navigations2 == null ){
            ViewUtils.showToastError(R.string.error);
            return;
        }
        this.navigations2 = navigations2;
        adapter.setNewData(this.navigations2);
        // The listener is replaced on every call and indexes the list passed to this call, which
        // is also the adapter's data, so tap positions line up with items.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Navigations navigations = navigations2.get(position);
                if(navigations == null)    return;
                if(navigations.getType() == 1){
                    Intent intent = new Intent();
                    String href = navigations.getUrl();
                    if(TextUtils.isEmpty(href)) return;
                    Uri uri = Uri.parse(href);
                    String host = uri.getHost();
                    String query = uri.getQuery();
                    if(host == null) return;

                    switch (host){
                        case "index"://首页
                            RxBus.getDefault().post(101);
                            break;
                        case "seckill"://限时购
                            break;
                        case "news"://行情资讯
                            break;
                        case "discovery"://发现

                            RxBus.getDefault().post(103);
                            break;
                        case "products"://商品列表
                            String goodCat = "";
                            if(href.contains("=")){
                                goodCat = href.split("=", -1)[1];
                            }
                            RxBus.getDefault().post(102,goodCat);
                            break;
                        case "product"://商品详情
                            String goodid = "";
                            if(href.contains("=")){
                                goodid = href.split("=", -1)[1].split("&")[0];
                            }
                            intent.setClass(getContext(),CommodityDetailsActicvity.class);
                            intent.putExtra("goodsId", goodid);
                            getContext().startActivity(intent);
                            break;
                        default:
                    }
                }else if(navigations.getType() == 2){
                    Intent intent = new Intent(getContext(), NoLoginWebActivity.class);
                    intent.putExtra("title",navigations.getName());
                    intent.putExtra("content",navigations.getContent());
                    intent.putExtra("url",navigations.getUrl());
                    getContext().startActivity(intent);
                }
            }
        });
    }
}
