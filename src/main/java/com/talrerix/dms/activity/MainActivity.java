/*
 * Hosts five tab fragments in one container and shows one at a time, driven by the radio group:
 * every check calls showTab, which hides the current fragment and shows or adds the chosen one.
 * Fragments restored by the fragment manager are reused by their tag "tabN", so they are not added
 * twice. Intent extras, at start and in onNewIntent, and RxBus events only check a radio button,
 * and that check switches the tab. The activity also flags itself in UserCache while alive, keeps
 * the cart badge in step with the SP key "cartNum", and fills local base data on a background
 * task.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.talrerix.dms.R;
import com.talrerix.dms.Service.BadgeIntentService;
import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.db.RepositoryFactory;
import com.talrerix.dms.domain.netservice.HomeService;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.common.model.BasicDataResult;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.fragment.DiscoverFragment;
import com.talrerix.dms.fragment.HomeFragment;
import com.talrerix.dms.fragment.MyFragment;
import com.talrerix.dms.fragment.ShopCartFragment;
import com.talrerix.dms.fragment.ShopFragment;
import com.talrerix.dms.fragment.TabFragment;
import com.talrerix.dms.gg.url.AddCarList;

/**
 * The tab host: home, shop, discover, cart and my page. Other screens come back here with the
 * extras needChange (shop tab), category_id (a shop category) and toShopCart, or through RxBus
 * 101 (home), 102 (shop category), 103 (discover), 16 (logged in) and 10089 (cart changed).
 */
public class MainActivity extends BaseActivity {

    /**
     * Radio ids in tab order. Index i here, in tabs and in the tag "tab"+i all refer to the same
     * tab.
     */
    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_shop, R.id.rb_discover, R.id.rb_cart, R.id.rb_my};

    private final TabFragment[] tabs = new TabFragment[TAB_IDS.length];
    /**
     * A value of -1 means no tab is shown yet, which makes the first showTab hide any restored
     * fragments.
     */
    private int current = -1;
    private RadioGroup rg_tab;
    private TextView tv_badge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rg_tab = findViewById(R.id.rg_tab);
        tv_badge = findViewById(R.id.tv_badge);
        // The saved cart count puts the badge up before any cart data is loaded.
        int cartNum = SPUtils.getObject("cartNum", 0);
        if (cartNum > 0) {
            setBadge(cartNum);
        }
        // Each slot takes the fragment restored under its tag, if there is one, and otherwise the
        // new instance.
        tabs[0] = findTab(0, new HomeFragment());
        tabs[1] = findTab(1, new ShopFragment());
        tabs[2] = findTab(2, new DiscoverFragment());
        tabs[3] = findTab(3, new ShopCartFragment());
        tabs[4] = findTab(4, new MyFragment());
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio id to its tab index.
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        // LoginActivity reads this flag to decide whether to start another MainActivity.
        UserCache.getInstance().setCreateMainActivity(true);
        // Registered here and unregistered in onDestroy.
        RxBus.getDefault().register(this);
        // Checking the first button fires the listener and shows home. It has to come after tabs
        // is filled and before handleExtras, so that an extra can still switch away from home.
        rg_tab.check(TAB_IDS[0]);
        handleExtras(getIntent());
        loadBasicData();
    }

    /**
     * Fills the local database (cities, exclusive goods groups) from HomeService.getBasicData. SP
     * "BasicDataResult" keeps the city version stored; it is reset to 0 on -10008 (DataCallBack).
     */
    private void loadBasicData() {
        new BaseAsyncTask<Void, Void, Integer>() {
            @Override
            protected RxOptional<Integer> doInBackground(Void... params) {
                RxOptional<Integer> optional = new RxOptional<>();
                try {
                    // The stored city version, 0 when none is stored, is sent with the request.
                    int version = SPUtils.getObject("BasicDataResult", 0);
                    BaseResponse<BasicDataResult> body = SaleServiceManager.createGsonService(HomeService.class)
                            .getBasicData(version).execute().body();
                    // Only a "success" response that carries data is saved. Any other status, a
                    // null body or an exception leaves both the database and the stored version as
                    // they were.
                    if (body != null && "success".equals(body.getStatus()) && body.getData() != null) {
                        RepositoryFactory.getInstance().saveBasicData(body.getData());
                        // The returned city version becomes the stored one, so the next start
                        // sends it.
                        SPUtils.putObject("BasicDataResult", body.getData().getCityVersion());
                        optional.setResult(body.getData().getCityVersion());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return optional;
            }
        }.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras.
        setIntent(intent);
        handleExtras(intent);
    }

    private void handleExtras(Intent intent) {
        // toShopCart takes precedence when both extras are set.
        if (intent.getBooleanExtra("toShopCart", false)) {
            rg_tab.check(R.id.rb_cart);
        } else if (intent.getBooleanExtra("needChange", false)) {
            rg_tab.check(R.id.rb_shop);
            String categoryId = intent.getStringExtra("category_id");
            // An empty or missing category only switches to the shop tab.
            if (!TextUtils.isEmpty(categoryId)) {
                ((ShopFragment) tabs[1]).changePage(categoryId);
            }
        }
    }

    private TabFragment findTab(int index, TabFragment fresh) {
        // After recreation the fragment manager re-adds fragments under their tags, and reusing
        // them avoids a second copy in the container.
        TabFragment restored = (TabFragment) getSupportFragmentManager().findFragmentByTag("tab" + index);
        return restored != null ? restored : fresh;
    }

    private void showTab(int index) {
        // Checking the current tab again does nothing, so onTabChecked is not repeated.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(tabs[current]);
            tabs[current].onTabChecked(false);
        } else {
            // On the first display, restored fragments other than the target are hidden so that
            // only one tab is visible.
            for (int i = 0; i < tabs.length; i++) {
                if (i != index && tabs[i].isAdded()) {
                    transaction.hide(tabs[i]);
                }
            }
        }
        if (tabs[index].isAdded()) {
            transaction.show(tabs[index]);
        } else {
            // A fragment is added, under its tag, only the first time it is shown.
            transaction.add(R.id.fl_content, tabs[index], "tab" + index);
        }
        // commitNow makes isAdded true before the next showTab. Allowing state loss lets a switch
        // from a late intent or bus event go through after the state has been saved.
        transaction.commitNowAllowingStateLoss();
        current = index;
        // The new tab is told it is checked only after the transaction is committed.
        tabs[index].onTabChecked(true);
    }

    /**
     * Shows the number of goods in the cart on the cart tab and on the app icon.
     */
    public void setBadge(int count) {
        // A count of 0 or less hides the badge, though its text is still updated.
        tv_badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tv_badge.setText(String.valueOf(count));
        // BadgeIntentService receives the count as "badgeCount" for the app icon.
        startService(new Intent(this, BadgeIntentService.class).putExtra("badgeCount", count));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent event) {
        if (event.what == 101) {
            rg_tab.check(R.id.rb_home);
        } else if (event.what == 102) {
            rg_tab.check(R.id.rb_shop);
            ((ShopFragment) tabs[1]).changePage(String.valueOf(event.object));
        } else if (event.what == 103) {
            rg_tab.check(R.id.rb_discover);
        } else if (event.what == 16 && current >= 0) {
            tabs[current].onResume();
        } else if (event.what == 10089) {
            // Saves the cart size under cartNum so that onCreate can restore the badge on the next
            // start.
            SPUtils.putObject("cartNum", AddCarList.getInstance().getCartList().size());
            setBadge(AddCarList.getInstance().getCartList().size());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
        // Clears the flag so that a later login starts a fresh MainActivity.
        UserCache.getInstance().setCreateMainActivity(false);
    }
}
