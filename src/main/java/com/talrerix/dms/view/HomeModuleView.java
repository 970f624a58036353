/*
 * Builds rows of advertisement images from a list of modules, one horizontal row per module and
 * one equal-weight image per entry. Each image is sized by an aspect ratio read from its image
 * URL. A tap calls action, which either routes an in-app link by its host (events on RxBus or the
 * product detail screen) or opens a web page screen. Every setData call rebuilds all rows.
 */
package com.talrerix.dms.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrerix.dms.activity.CommodityDetailsActicvity;
import com.talrerix.dms.activity.NoLoginWebActivity;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.domain.model.AdvModule;
import com.talrerix.dms.domain.model.Navigations;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeModuleView extends LinearLayout {
    List<Navigations> navigations2 = new ArrayList<>();
    private Context mContext;
    /**
     * One LayoutParams instance, full width and wrap content, is shared by this view and every
     * row.
     */
    private LayoutParams p;

    public HomeModuleView(@NonNull Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public HomeModuleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public HomeModuleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(p);
    }

    public void setData(List<AdvModule> list) {
        // Removing the old rows first stops repeated calls from stacking rows.
        removeAllViews();
        // Both list and each module's modules must be non-null, since both are iterated directly.
        for (AdvModule advModule : list) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setLayoutParams(p);

            for (final AdvModule.ModulesBean bean : advModule.modules) {

                ImageView imageView = new ImageView(mContext);
                String str1 = bean.moduleContent.split("\\?")[1];
                String str2 = str1.split("&")[0].split("=")[1];
                String str3 = str1.split("&")[1].split("=")[1];
                // The ratio is the second value over the first, for example 300 / 750 = 0.4.
                Double h_w = Double.valueOf(str3) / Double.valueOf(str2);
                LayoutParams p1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                p1.weight = 1;
                // widthPixels / size is integer division done before the multiply, so 1080 / 3 =
                // 360, then 360 * 0.4 = 144 pixels tall.
                p1.height = (int) (ViewUtils.getScreenInfo(mContext).widthPixels / advModule.modules.size() * h_w);
                imageView.setLayoutParams(p1);

                // A thumbnail at 20% of full size shows while the full image loads.
                Glide.with(mContext).load(bean.moduleContent).thumbnail(0.2f).into(imageView);
                linearLayout.addView(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action(bean);
                    }
                });
            }
            addView(linearLayout);
        }
        invalidate();
    }

    private void action(AdvModule.ModulesBean bean) {
        if (bean == null) return;
        // Any forward type other than 1 is treated as an in-app link and 1 opens the web page
        // screen, so the else branch always matches when reached.
        if (bean.moduleForwardType != 1) {
            Intent intent = new Intent();
            String href = bean.moduleHref;
            if (TextUtils.isEmpty(href)) return;
            Uri uri = Uri.parse(href);
            String host = uri.getHost();
            String query = uri.getQuery();
            if (host == null) return;

            switch (host) {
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
                    if (href.contains("=")) {
                        goodCat = href.split("=", -1)[1];
                    }
                    RxBus.getDefault().post(102, goodCat);
                    break;
                case "product"://商品详情
                    String goodid = "";
                    if (href.contains("=")) {
                        goodid = href.split("=", -1)[1].split("&")[0];
                    }
                    intent.setClass(getContext(), CommodityDetailsActicvity.class);
                    intent.putExtra("goodsId", goodid);
                    getContext().startActivity(intent);
                    break;
                default:
            }
        } else if (bean.moduleForwardType == 1) {
            Intent intent = new Intent(getContext(), NoLoginWebActivity.class);
            // An empty title is passed, and the content extra comes from describeContents.
            intent.putExtra("title", "");
            intent.putExtra("content", bean.describeContents());
            intent.putExtra("url", bean.moduleHref);
            getContext().startActivity(intent);
        }
    }
}
