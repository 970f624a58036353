/*
 * Shows one topic passed in the launching intent: a header with cover image and title, a
 * description that can be folded to two lines, and a one-tab pager whose ArticleOfTopicFragment
 * lists the topic's articles. Pull-to-refresh and load-more on the SmartRefreshLayout are
 * forwarded to that fragment, and an RxBus event with code 10096 starts a refresh. As the
 * AppBarLayout collapses, the title bar fades from transparent to white. Once the collapse passes
 * a threshold, dark icons, the title and a white status bar replace the white icons and
 * transparent bar. setStatusBar must run first, since it stores the window that every offset
 * change recolours.
 */
package com.talrerix.dms.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.talrerix.dms.R;
import com.talrerix.dms.adapter.MyFragmentPagerAdapter;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.model.ArticleTopics;
import com.talrerix.dms.fragment.ArticleOfTopicFragment;
import com.talrerix.dms.view.RoundBackgroundColorSpan;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailActivity extends BaseActivity  implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
    @BindView(R.id.main_pic)
    ImageView mainPic;
    @BindView(R.id.topic_txt)
    TextView topic_txt;
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.search_button)
    ImageView searchButton;
    @BindView(R.id.xTablayout)
    XTabLayout tabLayout;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.title_bar)
    LinearLayout titleBar;
    @BindView(R.id.margin_view)
    View marginView;
    @BindView(R.id.publish_btn)
    ImageView publishBtn;
    MyFragmentPagerAdapter adapter;
    List<String> mTitleList = new ArrayList<>();
    /**
     * Holds exactly one fragment; the refresh, load-more and scroll-to-top handlers all cast index
     * 0 to ArticleOfTopicFragment.
     */
    List<Fragment> fragments = new ArrayList<>();
    ArticleTopics bean;//传过来的话题实体类
    @BindView(R.id.content)
    TextView tvContent;//话题描述
    @BindView(R.id.see_more_btn)
    TextView seeMoreBtn;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;

    /**
     * True while the description is cut to defaultMaxLine lines; it is set only once the measured
     * line count exceeds that limit.
     */
    private boolean fold;      //是否折叠
    private int lineCount;      //此次总行数
    private int defaultMaxLine = 2;    //规定的默认最大行数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so onBusEvent receives events for the whole life
        // of the activity.
        RxBus.getDefault().register(this);
        // Runs before setContentView and stores window, which onOffsetChanged uses on every
        // scroll.
        setStatusBar();
        // initData reads bean's fields without a null check, so the launching intent must carry a
        // parcelable "topic" extra.
        bean = getIntent().getParcelableExtra("topic");
        setContentView(R.layout.activity_topic_detail);
        // Binding must come before initData, which touches every bound view.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        backBtn.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        seeMoreBtn.setOnClickListener(this);
        titleBar.setOnClickListener(this);
        // Titles and fragments are paired by index in the adapter, so both lists get exactly one
        // entry.
        mTitleList.add("智能排序");
        // The fragment is created with "all", the topic id and an empty string, so it loads this
        // topic's articles.
        fragments.add(ArticleOfTopicFragment.getInstance("all", bean.id, ""));

        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mTitleList, fragments);
        viewPager.setAdapter(adapter);
        //添加tablayout的tab
        for (String title : mTitleList) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        //条目的点击事件
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Tapping a tab moves the pager to the page at the same index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);

        title.setText("#"+bean.title+"#");
        topic_txt.setText("#"+bean.title+"#");


        // With a non-empty label, the label is drawn as a rounded badge with white text. It uses
        // labelColor, or "#FF2222" when labelColor is empty. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        if (!TextUtils.isEmpty(bean.label)) {
            SpannableString styledText = new SpannableString(bean.label);
            String color = TextUtils.isEmpty(bean.labelColor) ? "#FF2222" : bean.labelColor;
            styledText.setSpan(new RoundBackgroundColorSpan(Color.parseColor(color), Color.parseColor("#ffffff")), 0, bean.label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(styledText);
        } else {
            tvContent.setText("");
        }

        // Appending keeps the badge in front of the description text, and a null content adds
        // nothing.
        tvContent.append(bean.content == null ? "" : bean.content);

        //监听获取行数
        tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself makes this run once; returning true lets that draw go ahead.
                tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                lineCount = tvContent.getLineCount();/*在这里可以根据不同的显示完成后得到行数*/
                // Example: a description that wraps to 5 lines is more than 2, so it is cut to 2
                // lines, fold becomes true and the button appears; at 2 lines or fewer the button
                // stays hidden.
                if (lineCount > defaultMaxLine) {          //如果行数大于规定的几行，则将内容设置为最大的几行
                    tvContent.setMaxLines(defaultMaxLine);
                    fold = true;
                    seeMoreBtn.setVisibility(View.VISIBLE);
                } else {                                          //如果行数没超过规定的几行，则隐藏按钮
                    seeMoreBtn.setVisibility(View.GONE);
                }
                return true;
            }
        });
        //展开收起按钮的点击监听
        seeMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: at 5 lines with fold true, a tap raises the limit to 10086 lines, shows
                // "收起" and sets fold false; the next tap cuts back to 2 lines and shows "查看更多".
                if (lineCount > defaultMaxLine) {          //如果行数大于规定的几行
                    if (fold) {//展开
                        tvContent.setMaxLines(10086);
                        seeMoreBtn.setText("收起");
                    } else {//收起
                        tvContent.setMaxLines(defaultMaxLine);
                        seeMoreBtn.setText("查看更多");
                    }
                    fold = !fold;
                }
            }
        });

        Glide.with(this).load(bean.cover).centerCrop().centerCrop().into(mainPic);
        // The RefreshLayout is passed on so the fragment can end the refresh or load-more
        // animation itself.
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //刷新
                ( (ArticleOfTopicFragment)fragments.get(0)).refreshData(refreshLayout);
            }
        });
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ( (ArticleOfTopicFragment)fragments.get(0)).loadMoreData(refreshLayout);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The offset listener is attached only while resumed and removed again in onPause.
        appBar.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appBar.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back finishes, search and publish open their screens, and a tap on the title bar scrolls
        // the article list to the top.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.search_button: {//搜索
                startActivity(new Intent(mActivity, ArticleSearchActivity.class));
            }
            break;
            case R.id.title_bar: {//定位
                ( (ArticleOfTopicFragment)fragments.get(0)).scrollTop();
            }
            break;
            case R.id.publish_btn: {//写文章
                startActivity(new Intent(mActivity, ArticlePublishActivity.class));
            }
            break;
        }
    }

    /**
     * Reads the platform's status bar height in pixels, or returns -1 when that resource id is not
     * found.
     */
    private int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = -1;
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Log.e("verticalOffset", String.valueOf(verticalOffset));
        // Alpha is the collapsed distance divided by 684 minus 48dp in pixels minus the status bar
        // height. Example: with 48dp at 144px and a 72px status bar the divisor is 468, so an
        // offset of -234 gives 0.5.
        float alpha = (Math.abs(verticalOffset) * 1f / (684 - DensityUtil.dp2px(48) - getStatusBarHeight()));
        // Alpha is capped at 1 so the bar stays fully white once collapse goes past the divisor.
        titleBar.setBackgroundColor(changeAlpha(0xffffffff, alpha > 1 ? 1 : alpha));

        Log.e("verticalOffset", String.valueOf(alpha));
        // The same divisor is the switch point: at or past it the bar shows dark icons, the title
        // and a white status bar.
        if (Math.abs(verticalOffset) >= (684 - DensityUtil.dp2px(48) - getStatusBarHeight())) {
            marginView.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);

            backBtn.setImageResource(R.mipmap.nav_btn_back);
            searchButton.setImageResource(R.mipmap.nav_btn_search);
            // setStatusBarColor needs API 21, which is what the TargetApi annotation on this
            // method covers.
            window.setStatusBarColor(0xFFFFFFFF);
        } else {
            backBtn.setImageResource(R.mipmap.icon_nav_fanhui_baishe);
            searchButton.setImageResource(R.mipmap.icon_nav_shousuo_baishe);
            marginView.setVisibility(View.GONE);
            title.setVisibility(View.INVISIBLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Set by setStatusBar during onCreate and reused by onOffsetChanged.
     */
    private Window window;

    //修改状态栏为全透明
    @TargetApi(21)
    public void setStatusBar() {
        window = getWindow();
        //取消状态栏透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //状态栏使用深色图标，布局延伸到状态栏下方
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //设置状态栏颜色为透明
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent messageEvent) {
        switch (messageEvent.what) {
            // Event code 10096 starts the refresh animation, which calls the onRefresh listener
            // and so reloads the fragment; any other code is ignored.
            case 10096:
                smartRefresh.autoRefresh();
                break;

            default:
                break;
        }
    }


    // 返回白色，透明度按比例缩放
    public int changeAlpha(int color, float fraction) {
        // Scales the source alpha by fraction and always returns white. Example: 0xffffffff has
        // alpha 255, so a fraction of 0.5 gives (int) 127.5 = 127.
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, 255, 255, 255);
    }


}
