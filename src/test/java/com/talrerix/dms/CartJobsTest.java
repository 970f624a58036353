/*
 * Runs the cart tab, checkout, address book and coupon wallet end to end against the local HTTP
 * server, with the seed user signed in and the server's cart emptied before each test. Tests seed
 * cart lines straight over HTTP with addToCart and read server state back with call and cartLine,
 * so assertions compare what a screen shows with what the server stored. Each next screen is
 * opened from the intent its predecessor started. Results of pick screens go back through
 * receiveResult. Rows are read only after layout() has measured the window on a tall frame.
 */
package com.talrerix.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.talrerix.dms.activity.AddOrderActivity;
import com.talrerix.dms.activity.AddressListActivity;
import com.talrerix.dms.activity.ChooseCouponActivity;
import com.talrerix.dms.activity.CouponActivity;
import com.talrerix.dms.activity.MainActivity;
import com.talrerix.dms.activity.MethodLoginActivity;
import com.talrerix.dms.activity.PayActivity;
import com.talrerix.dms.activity.ShopPingCarActivity;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.domain.db.RepositoryFactory;
import com.talrerix.dms.domain.model.Address;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The cart tab, checkout to an unpaid order, delivery addresses and the wallet's coupons. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        // signIn must come before the clear: call sends the token that signIn stores in SPUtils,
        // so the cart being emptied is the seed user's.
        AppTestSupport.signIn();
        call("c/api/shop/cart/clearShopCart", "{}");
    }

    @Test
    public void cartTabSyncsChangedCountAndTotalsSelection() throws Exception {
        addToCart("101", "1011", 1);
        addToCart("103", "1031", 2);
        MainActivity main = openCartTab();
        ListView list = main.findViewById(R.id.stopping_list);

        // The plus button raises the first line from 1 to 2 pieces; chooseAll then ticks both
        // lines.
        row(main, list, 0).findViewById(R.id.iv_add).performClick();
        main.findViewById(R.id.chooseAll).performClick();
        // 2 x 59.90 + 2 x 49.00, against market prices 2 x 79.90 + 2 x 69.00
        assertEquals("合计:¥217.80", text(main, R.id.tv_heji));
        // Market total 159.80 + 138.00 = 297.80, less 217.80 paid, gives 80.00 saved.
        assertEquals("已省:¥80.00", text(main, R.id.tv_yisheng));
        // Counts ticked lines, not pieces: two lines holding four pieces show 2.
        assertEquals("已选(2)", text(main, R.id.yixuan));
        // the member pop-up tip the server worked out for the cart (free shipping from 99)
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.coudan_tips).getVisibility() == View.VISIBLE);
        assertEquals("再买¥99.00即可包邮", text(main, R.id.cd_tips_txt));

        // Moves the looper clock on two seconds so any delayed posting of the changed count runs.
        // The server is then polled until it reports 2 pieces for the changed line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppTestSupport.waitUntil(() -> cartLine("1011") != null && cartLine("1011").getIntValue("buyNum") == 2);
        assertEquals(2, cartLine("1031").getIntValue("buyNum"));
        // The badge follows the number of lines, not pieces: 2 here with four pieces, and 1 in the
        // delete test.
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_badge)).getText().toString());

        // the next start shows the count the cart saved and hands it to the app icon
        shadowOf(main).clearStartedServices();
        MainActivity again = AppTestSupport.start(MainActivity.class, null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_badge).getVisibility());
        assertEquals("2", text(again, R.id.tv_badge));
        // The saved count reaches the service as the badgeCount extra; -1 would mean the extra is
        // missing.
        assertEquals(2, shadowOf(again).getNextStartedService().getIntExtra("badgeCount", -1));
    }

    @Test
    public void editModeCollectsAndDeletesTickedLines() throws Exception {
        addToCart("105", "1052", 1);
        addToCart("106", "1061", 1);
        MainActivity main = openCartTab();
        ListView list = main.findViewById(R.id.stopping_list);

        // Edit mode swaps checkout for collect and delete; only the second line is ticked.
        main.findViewById(R.id.tv_edit).performClick();
        row(main, list, 1).findViewById(R.id.img_select).performClick();
        main.findViewById(R.id.cart_collect).performClick();
        AppTestSupport.waitUntil(() -> "移入收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The product id is matched with its quotes, so it matches a JSON string value rather than
        // part of a longer number.
        assertTrue(call("c/api/member/favorites/list?type=1&pageNum=1&pageSize=50", null).contains("\"106\""));

        main.findViewById(R.id.cart_delete).performClick();
        // The delete needs confirming in a dialog; its button is found by label.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertNull(cartLine("1061"));
        assertTrue(cartLine("1052") != null);
        // After the delete one line remains on the server and in the list, and the badge drops to
        // 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_badge)).getText().toString());
    }

    @Test
    public void checkoutWithCouponPlacesUnpaidOrderAndEmptiesBoughtLine() throws Exception {
        addToCart("101", "1011", 2);
        MainActivity main = openCartTab();
        ListView list = main.findViewById(R.id.stopping_list);
        row(main, list, 0).findViewById(R.id.img_select).performClick();
        main.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The order screen's total: 119.80 less 5% is 113.81, which is above 99, so no shipping is
        // added.
        AddOrderActivity order = AppTestSupport.next(main, AddOrderActivity.class);

        // 2 x 59.90 with the member's 5% off; free shipping from 99
        assertEquals("实付款:¥113.81", text(order, R.id.tv_order_total_price));
        // The default address arrives over the network, so the consignee row stays hidden until
        // then.
        AppTestSupport.waitUntil(() -> order.findViewById(R.id.tv_order_consignee).getVisibility() == View.VISIBLE);
        assertEquals("小禾  13800000000", text(order, R.id.tv_order_consignee));

        order.findViewById(R.id.ll_order_address).performClick();
        // The for-result intent is peeked before next() consumes it, because receiveResult needs
        // that request to match the result to it.
        Intent addressIntent = shadowOf(order).peekNextStartedActivityForResult().intent;
        AddressListActivity addresses = AppTestSupport.next(order, AddressListActivity.class);
        ListView addressList = addresses.findViewById(R.id.lv_address);
        // Waits for more than one address so the list holds addresses beyond the first, among them
        // the one picked below.
        AppTestSupport.waitUntil(() -> addressList.getAdapter().getCount() > 1);
        for (int i = 0; i < addressList.getAdapter().getCount(); i++) {
            if ("人民路88号".equals(((Address) addressList.getAdapter().getItem(i)).getAddress())) {
                // The item click passes the laid-out row; the address screen records the pick as
                // its result.
                addressList.performItemClick(row(addresses, addressList, i), i, i);
                break;
            }
        }
        // Hands the address screen's result back to the order screen, as the system does when a
        // screen that was started for a result closes.
        shadowOf(order).receiveResult(addressIntent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("上海市上海市黄浦区人民路88号", text(order, R.id.tv_order_address));

        order.findViewById(R.id.ll_order_coupon).performClick();
        Intent chooseIntent = shadowOf(order).peekNextStartedActivityForResult().intent;
        ChooseCouponActivity choose = AppTestSupport.next(order, ChooseCouponActivity.class);
        RecyclerView coupons = choose.findViewById(R.id.rv_hb);
        // Waits for more than two coupons, then lays out the screen so the RecyclerView binds rows
        // before clickText searches them.
        AppTestSupport.waitUntil(() -> coupons.getAdapter().getItemCount() > 2);
        layout(choose);
        clickText(coupons, "满99减20");
        // Leaves through the back key, so the order screen receives whatever the coupon screen set
        // on the way out.
        choose.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(order).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // 113.81 clears the 99 threshold, so the coupon takes 20 off: 113.81 - 20 = 93.81.
        AppTestSupport.waitUntil(() -> "实付款:¥93.81".equals(text(order, R.id.tv_order_total_price)));
        assertEquals("满99减20", text(order, R.id.tv_order_coupon));

        ((EditText) order.findViewById(R.id.et_order_remark)).setText("工作日送货");
        order.findViewById(R.id.tv_order_submit).performClick();
        AppTestSupport.waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        PayActivity pay = AppTestSupport.next(order, PayActivity.class);
        String orderId = pay.getIntent().getStringExtra("orderId");
        // Reads the placed order back from the server. Status 0 is the unpaid state.
        JSONObject placed = JSONObject.parseObject(call("c/api/my/getOrderById?orderId=" + orderId, null)).getJSONObject("data");
        assertEquals("93.81", placed.getString("actualPrice"));
        assertEquals("工作日送货", placed.getString("remark"));
        assertEquals("上海市上海市黄浦区人民路88号", placed.getString("consigneeAddress"));
        assertEquals(0, placed.getIntValue("status"));
        assertNull(cartLine("1011"));
        // The bought line is gone on the server, and the cart list in the still-running main
        // screen empties too.
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals("¥93.81", text(pay, R.id.tv_pay_money));

        ListView channels = pay.findViewById(R.id.lv_pay_channel);
        AppTestSupport.waitUntil(() -> channels.getAdapter().getCount() == 3);
        // The pay attempt ends in a toast, matched by its text, while the screen stays open and
        // the order keeps status 0.
        pay.findViewById(R.id.tv_pay_submit).performClick();
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().toString().contains("待付款"));
        assertFalse(pay.isFinishing());
        JSONObject after = JSONObject.parseObject(call("c/api/my/getOrderById?orderId=" + orderId, null)).getJSONObject("data");
        assertEquals(0, after.getIntValue("status"));
    }

    @Test
    public void addressListAddsAnAddressOnTheServer() throws Exception {
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        // The address form's spinners read the city table, which is filled from the server. Until
        // rows under the root id "0" exist, the province spinner would be empty.
        AppTestSupport.waitUntil(() -> !RepositoryFactory.getInstance().getCityRepository().queryChildren("0").isEmpty());
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_my);
        main.findViewById(R.id.my_address).performClick();
        AddressListActivity addresses = AppTestSupport.next(main, AddressListActivity.class);
        ListView list = addresses.findViewById(R.id.lv_address);
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
        // A new address is expected to append, so its row lands at index before.
        int before = list.getAdapter().getCount();

        addresses.findViewById(R.id.tv_address_add).performClick();
        ((EditText) addresses.findViewById(R.id.et_address_name)).setText("王五");
        ((EditText) addresses.findViewById(R.id.et_address_phone)).setText("13900000001");
        ((EditText) addresses.findViewById(R.id.et_address_detail)).setText("科苑路15号");
        // Province, city, then district: each pick fills the next spinner, so this order is
        // required.
        select(addresses, R.id.sp_address_province, "广东省");
        select(addresses, R.id.sp_address_city, "深圳市");
        select(addresses, R.id.sp_address_area, "南山区");
        addresses.findViewById(R.id.tv_address_save).performClick();
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == before + 1);

        JSONObject saved = null;
        for (Object o : JSONObject.parseObject(call("c/api/address/list", null)).getJSONArray("data")) {
            if ("王五".equals(((JSONObject) o).getString("name"))) saved = (JSONObject) o;
        }
        // The saved row must carry the region id of the picked district.
        assertEquals("440305", saved.getString("regionid"));
        // The new row shows province, city, district and detail joined without separators.
        assertTrue(AppTestSupport.texts(row(addresses, list, before)).contains("广东省深圳市南山区科苑路15号"));
    }

    @Test
    public void walletCouponsListEachStateFromTheServer() throws Exception {
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_my);
        main.findViewById(R.id.ll_coupon).performClick();
        CouponActivity coupons = AppTestSupport.next(main, CouponActivity.class);
        RecyclerView list = coupons.findViewById(R.id.rv_coupon);

        // The server's names of unused (state 1) coupons, one per line.
        String unused = couponNames(1);
        AppTestSupport.waitUntil(() -> {
            layout(coupons);
            // The layout is redone on each round because rows bind only on layout. split drops the
            // trailing empty piece, so every name checked is real.
            return Arrays.stream(unused.split("\n")).allMatch(AppTestSupport.texts(list)::contains);
        });
        // Use-now opens the main screen with needChange set, asking it to switch tabs.
        clickText(list, "立即使用");
        Intent shop = shadowOf(coupons).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shop.getComponent().getClassName());
        assertTrue(shop.getBooleanExtra("needChange", false));

        ((TabLayout) coupons.findViewById(R.id.tab_coupon)).getTabAt(1).select();
        String used = couponNames(2);
        // Only the first used coupon's name is awaited; used coupons offer no use-now button.
        AppTestSupport.waitUntil(() -> { layout(coupons); return AppTestSupport.texts(list).contains(used.split("\n")[0]); });
        assertFalse(AppTestSupport.texts(list).contains("立即使用"));
    }

    @Test
    public void exclusiveGroupsCannotBeSelectedTogether() throws Exception {
        addToCart("107", "1071", 1);
        addToCart("110", "1101", 1);
        MainActivity main = openCartTab();
        // Products 107 and 110 sit in groups that exclude each other. Until the group table is
        // loaded from the server, no conflict could be detected.
        AppTestSupport.waitUntil(() -> !RepositoryFactory.getInstance().getExclusiveGroupRepository().queryAllBank().isEmpty());
        ListView list = main.findViewById(R.id.stopping_list);

        main.findViewById(R.id.chooseAll).performClick();
        // Select-all is refused as a whole: the conflict toast shows and the total stays 0.00.
        assertEquals("已选择商品不可同时下单！", ShadowToast.getTextOfLatestToast());
        assertEquals("合计:¥0.00", text(main, R.id.tv_heji));

        row(main, list, 0).findViewById(R.id.img_select).performClick();
        // The toast is reset so that only a toast raised by the second tick can pass the check.
        ShadowToast.reset();
        row(main, list, 1).findViewById(R.id.img_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选择商品不可同时下单！", ShadowToast.getTextOfLatestToast());
        // The second tick is refused, so the total holds the first line alone.
        assertEquals("合计:¥35.00", text(main, R.id.tv_heji));
    }

    @Test
    public void typedCountOverStockIsRefusedBySyncAndPreCheck() throws Exception {
        addToCart("102", "1022", 1);
        MainActivity main = openCartTab();
        ListView list = main.findViewById(R.id.stopping_list);

        // Tapping the count opens an input dialog; 999 is more than the stock.
        row(main, list, 0).findViewById(R.id.ed_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ed_input)).setText("999");
        input.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppTestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("库存不足"));
        // The server refused the sync, so the line keeps its 1 piece.
        assertEquals(1, cartLine("1022").getIntValue("buyNum"));

        ShadowToast.reset();
        row(main, list, 0).findViewById(R.id.img_select).performClick();
        main.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The checkout pre-check refuses too, naming the product, and no screen is started.
        assertEquals("烟酰胺亮肤精华库存不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void signedOutCartScreenOpensLogin() {
        AppTestSupport.signOut();
        AppTestSupport.start(ShopPingCarActivity.class, null);
        // The cart screen opens login through the application, so the application's shadow is
        // watched rather than the activity's.
        AppTestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MethodLoginActivity.class.getName(), login.getComponent().getClassName());
        // isLogin false is checked with true as the default, so a missing extra fails the test.
        assertFalse(login.getBooleanExtra("isLogin", true));
    }

    // ---- helpers ----

    private static MainActivity openCartTab() {
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_cart);
        // the list starts from the lines an earlier screen kept; the server's answer replaces them
        AppTestSupport.waitForNetwork();
        ListView list = main.findViewById(R.id.stopping_list);
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
        return main;
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the screen out so list rows exist, as a frame on the device would. */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // An exact 720 by 4000 frame is tall enough for these short lists to attach a child for
        // every row.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
    }

    private static View row(Activity activity, ListView list, int position) {
        layout(activity);
        // List children are counted from the first visible position: with position 3 and first
        // visible 1, child 2 is returned; an unattached row gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /**
     * Depth-first in child order, returning the first view whose whole text equals the given text.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void select(Activity activity, int spinnerId, String name) {
        Spinner spinner = activity.findViewById(spinnerId);
        AppTestSupport.waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Items are compared with equals, so they must be the same strings the caller passes.
            if (name.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                // Layout and idle let the spinner deliver its selection callback, which can fill
                // the next spinner before the caller's next pick.
                layout(activity);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + name + " in the spinner");
    }

    /** The names of the signed-in user's wallet coupons in a state, one a line, as the server has them. */
    private static String couponNames(int state) throws Exception {
        StringBuilder out = new StringBuilder();
        JSONArray list = JSONObject.parseObject(call("c/api/coupon/getCouponList?state=" + state + "&pageNum=1", null))
                .getJSONObject("data").getJSONArray("list");
        // Each entry's name sits inside its coupon object. Every name ends with a newline, the
        // last one included.
        for (Object o : list) out.append(((JSONObject) o).getJSONObject("coupon").getString("name")).append('\n');
        return out.toString();
    }

    private static void addToCart(String productId, String skuId, int num) throws Exception {
        // The JSON is built by hand, so the ids must not contain quotes.
        call("c/api/shop/cart/addCart", "{\"goodsList\":[{\"productId\":\"" + productId + "\",\"skuId\":\"" + skuId
                + "\",\"buyNum\":" + num + "}]}");
    }

    /** The server's cart line of the sku, or null. */
    private static JSONObject cartLine(String skuId) {
        // Checked exceptions are wrapped so that cartLine can run inside waitUntil's
        // BooleanSupplier, which cannot throw them.
        try {
            for (Object o : JSONObject.parseObject(call("c/api/shop/cart/getList", null)).getJSONArray("data")) {
                if (skuId.equals(((JSONObject) o).getString("skuId"))) return (JSONObject) o;
            }
            // Null when the server's cart has no line for the sku.
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A call to the stand-in server as the signed-in user: GET without a body, else a JSON POST. */
    private static String call(String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:8787/" + path)
                .header("token", SPUtils.getObject("token", ""));
        // A null body makes a GET; any body, even "{}", makes a JSON POST.
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        // A fresh client rather than the app's, so these calls never count among those that
        // waitForNetwork waits on. The call runs synchronously, and the response is closed on
        // return.
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
