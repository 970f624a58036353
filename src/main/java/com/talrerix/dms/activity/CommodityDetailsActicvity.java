/*
 * Shows a product detail screen with a two-entry tab header over a ViewPager and handles the back,
 * home and share buttons. setFragment must run before init, because init gives the pager the
 * adapter built there and passes goodsId to the goods fragment. Tapping a header entry restyles
 * the header and scrolls the goods fragment, with needChange raised only around the restyle so the
 * two state methods act only during that call. Two numeric RxBus event codes show and hide a
 * loading dialog.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.MyFragmentPagerAdapter;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.fragment.GoodsDetailsFragment;
import com.talrerix.dms.fragment.ParameterFragment;
import com.talrerix.dms.view.LoadingDialog;
import com.talrerix.dms.view.SingleImageShareWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 商品详情页
 * </pre>
 */
public class CommodityDetailsActicvity extends BaseActivity {
    private TextView nameGood, nameDetail;
    private View lineGood, lineDetail;
    /**
     * Inflated root, kept so the share window can be anchored to it.
     */
    private View view;
    private LoadingDialog mLoadingDialog;
    /**
     * Read from the "goodsId" extra; used in the share URL and passed to the goods fragment's
     * refresh.
     */
    String goodsId;
    //定义FragmentManager对象管理器
    public FragmentManager mFragmentManager;
    //定义FragmentTransaction事务
    public FragmentTransaction mTransaction;
    //Fragment
    GoodsDetailsFragment goodsDetailsFragment;
    ParameterFragment parameterFragment;
    private MyFragmentPagerAdapter adapter;
    private ViewPager viewPager;
    private LinearLayout ll_detail;
    LinearLayout ll_good;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand rather than by layout id so the root view can be kept in the view
        // field.
        view = LayoutInflater.from(this).inflate(R.layout.commoditydetailsactivity, null);
        setContentView(view);
        // Paired with the unregister call in onDestroy.
        RxBus.getDefault().register(this);
        setFragment();
        init();
    }


    public void init() {

        viewPager = findViewById(R.id.viewPager);
        ll_good = findViewById(R.id.ll_good);
        ll_detail = findViewById(R.id.ll_details);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CommodityDetailsActicvity.this, MainActivity.class));
            }
        });
        // The share image URL is built at click time as GOODS_SHARE_IMG_API followed by "?id=" and
        // goodsId.
        findViewById(R.id.share_btn).setOnClickListener( v -> new SingleImageShareWindow(view, null, ApiConfig.GOODS_SHARE_IMG_API + "?id="+goodsId));
        if (getIntent() != null) {
            goodsId = getIntent().getStringExtra("goodsId");
            if (goodsDetailsFragment != null) {
                goodsDetailsFragment.refresh(goodsId);
            }
        }
        // Each header layout must hold its title TextView at child 0 and its underline at child 1.
        nameGood = (TextView) ll_good.getChildAt(0);
        nameDetail = (TextView) ll_detail.getChildAt(0);
        lineGood = ll_good.getChildAt(1);
        lineDetail = ll_detail.getChildAt(1);
        ll_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // needChange is true only for the length of setGoodBtnState, whose guard otherwise
                // returns early; after that the fragment scrolls to its top.
                goodsDetailsFragment.needChange = true;
                setGoodBtnState();
                goodsDetailsFragment.needChange = false;
                goodsDetailsFragment.scrollTop();
            }
        });
        ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flag pattern as the goods header, followed by the fragment's scroll call.
                goodsDetailsFragment.needChange = true;
                setDetailBtnState();
                goodsDetailsFragment.needChange = false;
                goodsDetailsFragment.scroll();
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 applies the same styling as setGoodBtnState; any other page applies the
                // details styling and refreshes parameterFragment.
                if (i == 0) {
                    nameGood.setTextColor(Color.BLACK);
                    nameGood.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    nameDetail.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    nameDetail.setTextColor(Color.parseColor("#3E4045"));
                    lineGood.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    lineDetail.setBackgroundColor(Color.WHITE);

                } else {
                    nameDetail.setTextColor(Color.BLACK);
                    nameGood.setTextColor(Color.parseColor("#3E4045"));
                    lineDetail.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    nameDetail.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    nameGood.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    lineGood.setBackgroundColor(Color.WHITE);
                    parameterFragment.refres();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * desc: 第一个fragment
     */
    public void setGoodBtnState() {
        // Returns without change unless needChange is true; the header click handlers raise it
        // just before calling.
        if (!goodsDetailsFragment.needChange)
            return;
        nameGood.setTextColor(Color.BLACK);
        nameGood.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nameDetail.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        nameDetail.setTextColor(Color.parseColor("#3E4045"));
        lineGood.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        lineDetail.setBackgroundColor(Color.WHITE);
    }

    /**
     * desc: 第二个fragment
     */
    public void setDetailBtnState() {
        if (!goodsDetailsFragment.needChange)
            return;
        nameDetail.setTextColor(Color.BLACK);
        nameGood.setTextColor(Color.parseColor("#3E4045"));
        lineDetail.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        nameDetail.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nameGood.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        lineGood.setBackgroundColor(Color.WHITE);
    }

    /**
     * 使用Fragment
     */
    public void setFragment() {
        // 2.1、获取FragmentManager;通过Support包获取
        mFragmentManager = getSupportFragmentManager();
        // 2.2、开启一个事务
        mTransaction = mFragmentManager.beginTransaction();
        //详情的fragment
        goodsDetailsFragment = new GoodsDetailsFragment();
        //参数的fragment
        parameterFragment = new ParameterFragment();
        // The pager list holds goodsDetailsFragment alone and the title list is empty;
        // parameterFragment is kept only as a field.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(goodsDetailsFragment);
        adapter = new MyFragmentPagerAdapter(mFragmentManager, new ArrayList<String>(), fragments);
    }

    @Override
    public void onDestroy() {
        // The loading dialog is dismissed first so it does not stay open once the activity is
        // destroyed.
        hideDialog();
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent busEvent) {
        switch (busEvent.what) {
            // The two fixed event codes pair up to show and hide the loading dialog.
            case 108273:
                showDialog();
                break;

            case 108274:
                hideDialog();
                break;
        }

    }

    /**
     * 显示加载对话框
     */
    protected void showDialog() {
        // Created lazily and reused, so repeated show events use one dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    /**
     * 隐藏加载对话框
     */
    protected void hideDialog() {
        // Does nothing when no dialog was ever created, as in onDestroy with no earlier show
        // event.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
