/*
 * Shows one member's article page: a header with avatar and nickname, fetched by getMyArticles,
 * above a pager that holds one ArticleFavoriteFragment. The member comes from the memberId extra
 * and is passed both to that page and to the request. Pull-to-refresh and load-more are handed to
 * the page. Bus event 10096 returns to the first page and starts a refresh through the same path.
 * The screen registers on the bus in onCreate and unregisters in onDestroy.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;
import com.talrerix.dms.R;
import com.talrerix.dms.adapter.MyFragmentPagerAdapter;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.model.ArticleMyInfo;
import com.talrerix.dms.fragment.ArticleFavoriteFragment;
import com.talrerix.dms.view.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyArticleActivity extends BaseActivity implements View.OnClickListener {


    MyFragmentPagerAdapter adapter;

    @BindView(R.id.xTablayout)
    XTabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;
    @BindView(R.id.user_avatar)
    ImageView userAvatar;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.publish_btn)
    TextView publishBtn;
    List<String> mTitleList = new ArrayList<>();
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Header data from the last successful reply; it is null until then, and the avatar click
     * checks for that.
     */
    private ArticleMyInfo info;
    private ArticleFavoriteFragment favorite;
    /**
     * Stays empty when the intent has no memberId extra, and the empty ID is still sent as uid.
     */
    private String memberId = "";
    /**
     * Never changed in this class, so every reply is handled as the first page.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.getDefault().register(this);
        setContentView(R.layout.activity_my_article);
        ButterKnife.bind(this);
        if (getIntent().hasExtra("memberId")){
            memberId = getIntent().getStringExtra("memberId");
            // Member "1" gets the icon_guanfang badge to the right of the name; for any other
            // member the name's compound drawables are cleared.
            if (memberId.equalsIgnoreCase("1")){
                userName.setCompoundDrawablePadding(DensityUtil.dp2px(4));
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_guanfang);
                // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
                // drawable's own size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                userName.setCompoundDrawables(null,null,drawable,null);
            }else {
                userName.setCompoundDrawables(null,null,null,null);
            }
        }
        initData();
        // The header is requested only here; pull-to-refresh and load-more do not repeat this
        // request.
        getMyArticles();
    }

    private void initData() {
        userAvatar.setOnClickListener(this);
        // One empty title for the one page, so the tab strip shows a single blank tab.
        mTitleList.add("");
        favorite = ArticleFavoriteFragment.getInstance(memberId);
        fragments.add(favorite);
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mTitleList, fragments);
        viewPager.setAdapter(adapter);
        for (String title : mTitleList) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.setupWithViewPager(viewPager);
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // fragments.get(0) is the same object as favorite; it receives the refresh layout,
                // so ending the animation is left to the page.
                ArticleFavoriteFragment fafragment = (ArticleFavoriteFragment) fragments.get(0);
                fafragment.refreshData(refreshLayout);
            }
        });
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ArticleFavoriteFragment fafragment = (ArticleFavoriteFragment) fragments.get(0);
                fafragment.loadMoreData(refreshLayout);
            }
        });
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 点击顶部区域时列表回到顶部
        findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite.scrollTop();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_btn:
                startActivity(new Intent(this, ArticlePublishActivity.class));
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.user_avatar:
                Intent intent = new Intent(mActivity, ShowSigleImageActivity.class);
                // Nothing opens before the header has loaded; a missing avatar address opens the
                // viewer with an empty URI.
                if (info != null) {
                    intent.setData(Uri.parse(info.avatar == null?"":info.avatar));
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent event) {
        if (event.what == 10096){
            // autoRefresh shows the refresh animation and fires the onRefresh listener, so the
            // page reloads exactly as on a pull.
            viewPager.setCurrentItem(0);
            smartRefresh.autoRefresh();
        }
    }

    private void getMyArticles(){
        HashMap<String,String> params = new HashMap<>();
        // Asks for all of the member's articles, first page of 10, with no sort; only the header
        // fields of the reply are used.
        params.put("uid",memberId);
        params.put("type","all");
        params.put("pageSize","10");
        params.put("pageNum",""+pageNum);
        params.put("sortBy","");
        params.put("sortType","");
        TBY.http().post(ApiConfig.GET_MY_ARTICLE, params, new DataCallBack() {
            @Override
            public void onSuccess(String result) {
                // A reply that arrives after the screen is destroyed is dropped.
                if (isDestroyed()) {
                    return;
                }
                if (pageNum == 1){
                    smartRefresh.finishRefresh();
                }else {
                    smartRefresh.finishLoadMore();
                }
                // The whole reply is parsed as ArticleMyInfo. The avatar is cropped to a circle,
                // with the default head shown while it loads. An empty nickname is shown as 匿名用户.
                info = JSONObject.parseObject(result,ArticleMyInfo.class);
                Glide.with(mActivity).load(info.avatar).placeholder(R.mipmap.default_head)
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(mActivity)}).into(userAvatar);
                userName.setText(TextUtils.isEmpty(info.nickname)?"匿名用户":info.nickname);
            }

            // Failures leave the header as it was.
            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onNetworkError(String message) {

            }
        });
    }
}
