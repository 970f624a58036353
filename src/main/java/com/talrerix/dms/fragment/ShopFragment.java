/*
 * Builds the shop screen: it fetches the goods categories, then creates one ShopDetailFragment
 * page per category in a ViewPager with tabs, plus a collapsible grid of the same categories for
 * jumping between pages. The server's category order fixes the tab index, grid position and pager
 * page alike. pos maps each category id to that index, so changePage can jump to a category by id,
 * either at once or, when called before the categories arrive, once setXlist builds the pages. A
 * toggle posts bus event 20 to switch every page between grid and list, and the header opens the
 * cart, search and message center.
 */
package com.talrerix.dms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.androidkun.xtablayout.XTabLayout;
import com.baidu.mobstat.StatService;
import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.activity.GoodsSearchActivity2;
import com.talrerix.dms.activity.MessageCenterActivity;
import com.talrerix.dms.activity.ShopPingCarActivity;
import com.talrerix.dms.adapter.MyFragmentPagerAdapter;
import com.talrerix.dms.common.utils.AnalyticalJSON;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.model.ShopGoodTypeBean;
import com.talrerix.dms.gg.ShopFLAdapter;
import com.talrerix.dms.gg.url.AddCarList;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ShopFragment extends TabFragment {
    View view;

    List<Fragment> fragments = new ArrayList<>();
    XTabLayout tab_list;
    private ShopFLAdapter typeAdapter;
    MyFragmentPagerAdapter adapter;
    ViewPager viewPager;
    private TextView cartTips;

    private View shopCartLayout, shopCart;

    LinearLayout tv_change;
    ImageView chang_img;
    /**
     * True while the pages show the grid. Its value is posted before it is flipped.
     */
    private boolean isCard = true;

    TextView sousuo;


    /**
     * Category names in server order, used as tab and page titles.
     */
    List<String> categories = new ArrayList<>();
    private GridView types;
    /**
     * Category beans from the server; index i here is also the page index.
     */
    private List<ShopGoodTypeBean> listname;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.shopfragment2, container, false);
        // Detaches the inflated view from any parent before it is returned.
        ViewGroup p = (ViewGroup) view.getParent();
        if (null != p) {
            p.removeView(view);
        }

        // Top padding equal to the status bar height keeps the content below the status bar.
        view.setPadding(0, ViewUtils.getStatusBarHeight(getActivity()), 0, 0);
        initView(view);

        RxBus.getDefault().register(this);
        return view;
    }

    private void initView(View view) {
        types = (GridView) findView(view, R.id.fenlei_lis);
        typeAdapter = new ShopFLAdapter(getActivity());
        types.setAdapter(typeAdapter);

        tab_list = (XTabLayout) findView(view, R.id.tab_list);
        viewPager = (ViewPager) findView(view, R.id.viewPager);

        tv_change = (LinearLayout) findView(view, R.id.tv_change);
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The posted value is isCard before the flip: the first tap posts true and the
                // pages switch to list, the next posts false and they return to the grid. The icon
                // is swapped on each tap.
                if (isCard) {
                    RxBus.getDefault().post(20, isCard);
                    isCard = false;
                    chang_img.setImageResource(R.mipmap.icon_sc_kapian);
                } else {
                    chang_img.setImageResource(R.mipmap.icon_sc_liebiao);
                    RxBus.getDefault().post(20, isCard);
                    isCard = true;
                }
            }
        });
        // Assigned after the click listener is attached; the listener reads the field only when
        // clicked, by which time it is set.
        chang_img = (ImageView) findView(view, R.id.chang_img);
        sousuo = (TextView) findView(view, R.id.sousuo);

        cartTips = (TextView) findView(view, R.id.cart_status_tips);
        shopCartLayout = findView(view, R.id.fl_shop_cart);
        shopCart = findView(view, R.id.shopcart_icon);

        findView(view, R.id.ll_custom_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message center needs a logged-in user; otherwise the login flow is started.
                if (ViewUtils.isLogin(getActivity())) {
                    startActivity(new Intent(getContext(), MessageCenterActivity.class));
                } else {
                    ViewUtils.goLogin(getActivity());
                }
            }
        });

        /**
         * 购物车
         */
        shopCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShopPingCarActivity.class);
                startActivity(intent);
            }
        });

        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),GoodsSearchActivity2.class);
                startActivity(intent);
            }
        });

        // Sets the cart badge from the current cart size.
        updateShoppingCartView();

        types.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position and pager page share the category index, so the same number
                // highlights the category and turns to its page.
                typeAdapter.setSelectPos(position);
                viewPager.setCurrentItem(position);
            }
        });

        cartAnim = (ScaleAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.cart_anim);
        cartinAnim = (ScaleAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.cart_in_anim);
        cartinAnim.setStartTime(1200);

        // Fades from 0 to 1 over 300 ms; used on the title when the category panel opens.
        final AlphaAnimation alphaOutAnim = new AlphaAnimation(0, 1);
        alphaOutAnim.setDuration(300);
        alphaOutAnim.setFillAfter(false);

        // Fades from 1 to 0 over 300 ms; used on the title when the panel closes from the hide
        // button.
        final AlphaAnimation alphaInAnim = new AlphaAnimation(1, 0);
        alphaInAnim.setDuration(300);
        alphaInAnim.setFillAfter(false);

        final View coverBg = findView(view, R.id.cover_bg);
        // Grows the panel vertically from zero to full height in 300 ms. Fill-after is off, so the
        // end listener sets the title, panel and grid visible to keep them shown.
        final ScaleAnimation out2 = new ScaleAnimation(1f, 1f, 0f, 1f);
        out2.setInterpolator(new AccelerateInterpolator());
        out2.setRepeatCount(0);
        out2.setDuration(300);
        out2.setFillAfter(false);
        out2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fenleiTitle.setVisibility(View.VISIBLE);
                typell.setVisibility(View.VISIBLE);
                types.setVisibility(View.VISIBLE);
            }
        });
        // Shrinks the panel vertically to zero in 300 ms. The end listener then hides the title,
        // panel and grid, because with fill-after off they would otherwise snap back to full size.
        final ScaleAnimation inAnim2 = new ScaleAnimation(1f, 1f, 1f, 0f);
        inAnim2.setInterpolator(new AccelerateInterpolator());
        inAnim2.setDuration(300);
        inAnim2.setRepeatCount(0);
        inAnim2.setFillAfter(false);
        inAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fenleiTitle.setVisibility(View.GONE);
                typell.setVisibility(View.GONE);
                types.setVisibility(View.GONE);
            }
        });
        // typell and fenleiTitle are assigned after the listeners that use them, which run only
        // after a click or an animation starts.
        typell = findView(view, R.id.fenlei_layout);
        fenleiTitle = findView(view, R.id.fenlei_title);
        findView(view, R.id.shop_type_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fenleiTitle.startAnimation(alphaOutAnim);
                typell.startAnimation(out2);
                coverBg.setVisibility(View.VISIBLE);
                // On opening, the grid highlight is synced to the page currently shown.
                typeAdapter.setSelectPos(viewPager.getCurrentItem());
            }
        });

        findView(view, R.id.hide_type_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing from the hide button fades the title and shrinks the panel together.
                coverBg.setVisibility(View.GONE);
                fenleiTitle.startAnimation(alphaInAnim);
                typell.startAnimation(inAnim2);
            }
        });

        coverBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dimmed cover closes the panel without the title fade; the title is
                // still hidden when inAnim2 ends.
                coverBg.setVisibility(View.GONE);
                typell.startAnimation(inAnim2);
            }
        });

        // Categories are requested last, after every view and listener that the reply uses is in
        // place.
        TypeList();
    }

    private void updateShoppingCartView() {
        // The badge shows the number of entries in the shared cart list and is hidden when the
        // list is empty.
        if (AddCarList.getInstance().getCartList().size() > 0) {
            cartTips.setVisibility(View.VISIBLE);
            cartTips.setText("" + AddCarList.getInstance().getCartList().size());
        } else {
            cartTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private ScaleAnimation cartAnim;
    private ScaleAnimation cartinAnim;

    @Override
    public void onTabChecked(boolean visible) {
        super.onTabChecked(visible);
        if (visible) {
            // Reports the start and end of the shop page to the analytics library as the tab is
            // shown and left.
            StatService.onPageStart(BaseApplication.getContext(), "商城");
        } else {
            StatService.onPageEnd(BaseApplication.getContext(), "商城");
        }
    }

    private View fenleiTitle, typell;

    /**
     * Maps each category id to its page index, filled in setXlist.
     */
    private Map<String, Integer> pos = new HashMap<>();

    /**
     * Expects list and listname to have the same length and order, as TypeList builds them. For
     * each index it records the id, adds a page for that category and adds a tab.
     */
    private void setXlist(List<String> list, List<ShopGoodTypeBean> listname) {
        for (int i = 0; i < list.size(); i++) {
            pos.put(listname.get(i).id, i);
            fragments.add(ShopDetailFragment.newInstance(i, listname.get(i).id, listname.get(i).categorydescribe));
            tab_list.addTab(tab_list.newTab().setText(list.get(i)));
        }

        adapter = new MyFragmentPagerAdapter(getFragmentManager(), list, fragments);
        viewPager.setAdapter(adapter);
        tab_list.setupWithViewPager(viewPager);
        // The limit equals the page count, so the views of all category pages stay created and
        // each page keeps its loaded list and receives the layout toggle.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Applies a changePage call made before the categories loaded. An id not in pos falls back
        // to page 0.
        if (!TextUtils.isEmpty(changed_id)) {
            int a = 0;
            if (pos.get(changed_id) != null) {
                a = pos.get(changed_id);
            }
            viewPager.setCurrentItem(a);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * 商品类型列表
     */
    public void TypeList() {
        TBY.http().get(ApiConfig.type_list, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("wh", "===" + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                HashMap<String, String> map = AnalyticalJSON.getHashMap(response);
                // Code "1" is success; any other code shows the server's message.
                if (map.get("code").equals("1")) {
                     listname = JSONArray.parseArray(map.get("data"), ShopGoodTypeBean.class);

                    if (listname.size() > 0) {
                        for (int i = 0; i < listname.size(); i++) {
                            categories.add(listname.get(i).name);
                        }
                    }
                    typeAdapter.setData(listname);
                    setXlist(categories, listname);
                } else {
                    ViewUtils.showToastInfo(map.get("message"));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent event) {
        // The event object is read as a target page index; the pager moves only when it differs
        // from the current page, e.g. target 2 from page 0 turns to page 2, and target 0 on page 0
        // does nothing.
        int t = (int) event.object;
        int position = viewPager.getCurrentItem();
        if (t - position > 0) {
            viewPager.setCurrentItem(t);
        } else if (position - t > 0) {
            viewPager.setCurrentItem(t);
        }
    }

    /**
     * Latest category id asked for by changePage, kept so setXlist can apply it once pages exist.
     */
    String changed_id;

    public void changePage(String id) {
        changed_id = id;

        // Before the categories load, pos is empty, so only the id is stored and setXlist later
        // does the jump.
        if (pos.size() == 0) return;
        final int position = pos.get(id);
        // The page change is delayed by 300 ms through a Handler on the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(position);
            }
        }, 300);
    }
}
