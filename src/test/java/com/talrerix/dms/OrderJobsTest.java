/*
 * Drives the order, logistics and flash-sale flows through Robolectric screens while the private
 * helpers call the app's server directly over OkHttp. The direct calls create orders, read the
 * cart and change order state that the screens must then reflect. Each test signs in first and
 * signs out afterwards. Screens are reached with AppTestSupport.start or by tapping into the next
 * activity, and every wait for server-fed content goes through AppTestSupport.waitUntil. Taps that
 * may be throttled go through click(), which advances the main looper a second before the tap and
 * drains it afterwards. The tests assume seed orders and cart SKUs already exist on the server,
 * and the buy-again test deletes the cart lines it adds.
 */
package com.talrerix.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huxq17.swipecardsview.SwipeCardsView;
import com.talrerix.dms.activity.AddOrderActivity;
import com.talrerix.dms.activity.ExpressDetailActivity;
import com.talrerix.dms.activity.KuaiDiDetailActivity2;
import com.talrerix.dms.activity.MainActivity;
import com.talrerix.dms.activity.OrderListActivity;
import com.talrerix.dms.activity.OrderPayedDetailActivity;
import com.talrerix.dms.activity.OrderRepealListActivity;
import com.talrerix.dms.activity.RefundReasonActivity;
import com.talrerix.dms.activity.SeckillActivity;
import com.talrerix.dms.activity.ShopPingCarActivity;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.domain.model.Logistics;
import com.talrerix.dms.domain.model.PriceBean;
import com.talrerix.dms.domain.model.SecondKillActivitiesBean;
import com.talrerix.dms.miaosha.SecondkillActivity;
import com.talrerix.dms.view.SeckillDialog;
import com.talrerix.dms.view.OrderBuyAgainDialog;

import in.arjsna.swipecardlib.SwipeCardView;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Orders, logistics and the flash sale, driven from their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * send() reads the token from SPUtils, so the direct server calls in each test act as
     * whichever user this sign-in leaves stored.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.signIn();
        AppTestSupport.forgetLastTap();
    }

    /**
     * JUnit runs this after every test, whether it passed or failed, so a failing test does not
     * leave the user signed in for the next one.
     */
    @After
    public void tearDown() {
        AppTestSupport.signOut();
    }

    @Test
    public void unpaidOrderFromMyTabIsCancelledOnTheServer() throws Exception {
        // A fresh unpaid order is created on the server for this test, so cancelling it does not
        // use up one of the seed orders that other tests look for by number.
        String orderNo = call("shop/api/scOrder/createOrder",
                "{\"goodslist\":[{\"goodsId\":\"107\",\"num\":\"1\",\"skuId\":\"1071\"}],\"addressId\":\"a1\"}")
                .getJSONObject("data").getString("orderNo");

        MainActivity main = myTab();
        main.findViewById(R.id.layout_unpay).performClick();
        OrderListActivity list = AppTestSupport.next(main, OrderListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_order_list);
        // The list loads from the server after the activity starts, so the test polls; row() lays
        // the list out again on each poll so newly bound rows become visible.
        AppTestSupport.waitUntil(() -> row(rows, orderNo) != null);
        // The message argument prints every row's text when this fails. The list opened from the
        // unpaid entry must not show the status text that the paid test below expects on its
        // detail screen.
        assertFalse(AppTestSupport.texts(rows), AppTestSupport.texts(rows).contains("待发货"));
        // The pay button is expected only on unpaid rows; the paid test below asserts GONE on the
        // same view.
        assertEquals(View.VISIBLE, row(rows, orderNo).findViewById(R.id.tv_order_list_pay).getVisibility());

        row(rows, orderNo).performClick();
        OrderPayedDetailActivity detail = AppTestSupport.next(list, OrderPayedDetailActivity.class);
        // The detail fields are filled from a server response, so the test waits for the order
        // number before it reads any other field.
        AppTestSupport.waitUntil(() -> text(detail, R.id.tv_order_no).equals(orderNo));
        assertEquals("待付款", text(detail, R.id.tv_status));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancel_order).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_refund).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_buy_again).getVisibility());

        // Cancelling goes through a confirm dialog, and only tapping its confirm_ok sends the
        // cancel.
        click(detail.findViewById(R.id.tv_cancel_order));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok));
        // On success the detail screen finishes itself, which is what this waits for before it
        // checks the toast.
        AppTestSupport.waitUntil(detail::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());

        // Requiring at least one remaining row distinguishes a list that has reloaded without the
        // cancelled order from one that is still empty mid-refresh.
        AppTestSupport.waitUntil(() -> row(rows, orderNo) == null && rows.getAdapter().getItemCount() > 0);
        // The first tab is expected to list the cancelled order again, now carrying the cancelled
        // status text.
        list.<TabLayout>findViewById(R.id.tab_order_list).getTabAt(0).select();
        AppTestSupport.waitUntil(() -> row(rows, orderNo) != null);
        assertTrue(AppTestSupport.texts(row(rows, orderNo)).contains("已取消"));
    }

    @Test
    public void paidOrderRefundIsSubmittedWithTheChosenReason() throws Exception {
        MainActivity main = myTab();
        main.findViewById(R.id.layout_payed).performClick();
        OrderListActivity list = AppTestSupport.next(main, OrderListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_order_list);
        AppTestSupport.waitUntil(() -> row(rows, "DMS202400015002") != null);
        assertEquals(View.GONE, row(rows, "DMS202400015002").findViewById(R.id.tv_order_list_pay).getVisibility());

        row(rows, "DMS202400015002").performClick();
        OrderPayedDetailActivity detail = AppTestSupport.next(list, OrderPayedDetailActivity.class);
        AppTestSupport.waitUntil(() -> text(detail, R.id.tv_order_no).equals("DMS202400015002"));
        assertEquals("待发货", text(detail, R.id.tv_status));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_cancel_order).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_orderfinish).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_refund).getVisibility());

        // The refund button asks for confirmation first; only after confirm_ok does the reason
        // screen open.
        click(detail.findViewById(R.id.tv_refund));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok));
        RefundReasonActivity refund = AppTestSupport.next(detail, RefundReasonActivity.class);
        // Submitting before any reason is chosen must be refused with a toast, with the screen
        // left open.
        click(refund.findViewById(R.id.btn_refund_submit));
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        assertFalse(refund.isFinishing());

        // The reason is picked by its label rather than its position, so the order of the radio
        // buttons does not matter to the test.
        RadioGroup reasons = refund.findViewById(R.id.rg_refund_reason);
        for (int i = 0; i < reasons.getChildCount(); i++) {
            RadioButton reason = (RadioButton) reasons.getChildAt(i);
            if (reason.getText().toString().equals("商品质量问题")) {
                reason.performClick();
            }
        }
        ((EditText) refund.findViewById(R.id.et_refund_remark)).setText("瓶盖破损");
        click(refund.findViewById(R.id.btn_refund_submit));
        AppTestSupport.waitUntil(refund::isFinishing);
        // The refund screen reports success with result code 1, not Activity.RESULT_OK, which is
        // -1.
        assertEquals(1, shadowOf(refund).getResultCode());
        assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());

        // MainActivity is still alive under the stack, so its entry for orders being refunded can
        // be tapped directly.
        main.findViewById(R.id.layout_preparing).performClick();
        OrderRepealListActivity repeal = AppTestSupport.next(main, OrderRepealListActivity.class);
        RecyclerView refunds = repeal.findViewById(R.id.rv_order_list);
        AppTestSupport.waitUntil(() -> row(refunds, "DMS202400015002") != null);
        assertTrue(AppTestSupport.texts(row(refunds, "DMS202400015002")).contains("退款中"));
        row(refunds, "DMS202400015002").performClick();
        OrderPayedDetailActivity refunded = AppTestSupport.next(repeal, OrderPayedDetailActivity.class);
        // The reason field is expected to join the chosen reason and the typed remark with a
        // full-width colon.
        AppTestSupport.waitUntil(() -> text(refunded, R.id.tv_reason).equals("商品质量问题：瓶盖破损"));
        // An order being refunded shows no bottom action bar.
        assertEquals(View.GONE, refunded.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void shippedOrderShowsTheLatestRouteAndIsConfirmedReceived() {
        MainActivity main = myTab();
        main.findViewById(R.id.layout_delivered).performClick();
        OrderListActivity list = AppTestSupport.next(main, OrderListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_order_list);
        AppTestSupport.waitUntil(() -> row(rows, "DMS202400015003") != null);

        row(rows, "DMS202400015003").performClick();
        OrderPayedDetailActivity detail = AppTestSupport.next(list, OrderPayedDetailActivity.class);
        // Both conditions are awaited because the order number alone does not show that the
        // courier route has been loaded.
        AppTestSupport.waitUntil(() -> text(detail, R.id.tv_order_no).equals("DMS202400015003")
                && text(detail, R.id.express_message).startsWith("快件正在派送中"));
        assertEquals("待收货", text(detail, R.id.tv_status));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_cancel_order).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_refund).getVisibility());

        // Confirming receipt goes through the same confirm dialog as the other order actions.
        click(detail.findViewById(R.id.tv_orderfinish));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok));
        AppTestSupport.waitUntil(detail::isFinishing);
        // Once the order is received it must drop out of the list that is still open.
        AppTestSupport.waitUntil(() -> row(rows, "DMS202400015003") == null);

        // Tab index 4 is where the finished order is expected to reappear with its finished status
        // text.
        list.<TabLayout>findViewById(R.id.tab_order_list).getTabAt(4).select();
        AppTestSupport.waitUntil(() -> row(rows, "DMS202400015003") != null);
        assertTrue(AppTestSupport.texts(row(rows, "DMS202400015003")).contains("已完成"));
    }

    @Test
    public void logisticsShowOneRowPerPackageAndCopyTheNumber() {
        // The finished seed order has two packages, which is why the list below waits for exactly
        // two rows.
        OrderPayedDetailActivity detail = finishedOrderDetail();
        click(detail.findViewById(R.id.ll_express_msg));
        ExpressDetailActivity express = AppTestSupport.next(detail, ExpressDetailActivity.class);
        ListView packages = express.findViewById(R.id.list_express);
        AppTestSupport.waitUntil(() -> packages.getAdapter().getCount() == 2);
        // layout() lays the list out tall enough that both package rows and their nested track
        // lists are bound before their texts are read.
        String shown = AppTestSupport.texts(layout(packages));
        assertTrue(shown, shown.contains("中通快递") && shown.contains("ZT9876543210") && shown.contains("圆通速递"));
        // Together with the next line, this pins that only one package's track lines show at a
        // time: at first those of package 1 (the second row), shown by its nested list just below.
        assertTrue(shown, shown.contains("快件已签收，签收人：前台"));
        assertFalse(shown, shown.contains("快件已签收，签收人：本人"));
        ListView tracks = packages.getChildAt(1).findViewById(R.id.list_detail);
        assertTrue(AppTestSupport.texts(tracks.getChildAt(0)).contains("快件已签收，签收人：前台"));

        // Tapping package 0 swaps the opened package, so its sign-off line appears and package 1's
        // line disappears.
        packages.getChildAt(0).performClick();
        shown = AppTestSupport.texts(layout(packages));
        assertTrue(shown, shown.contains("快件已签收，签收人：本人"));
        assertFalse(shown, shown.contains("快件已签收，签收人：前台"));

        // The copy button of the first package puts that package's number on the system clipboard.
        packages.getChildAt(0).findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) express.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ZT9876543210", clipboard.getText().toString());
    }

    @Test
    public void buyAgainPutsTheOrderGoodsIntoTheCart() throws Exception {
        OrderPayedDetailActivity detail = finishedOrderDetail();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_buy_again).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_delete).getVisibility());
        click(detail.findViewById(R.id.tv_buy_again));
        // The buy-again dialog appears only after a server load, so the test waits for it rather
        // than reading the latest dialog straight away.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OrderBuyAgainDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = AppTestSupport.texts(layout(dialog.findViewById(R.id.buy_again_goods)));
        assertTrue(shown, shown.contains("竹纤维洗碗巾") && shown.contains("x3") && shown.contains("冻干柠檬片"));

        // The cart is read before the tap so the assertions below compare quantity changes,
        // whatever the seed cart already held.
        JSONArray before = get("c/api/shop/cart/getList").getJSONArray("data");
        click(dialog.findViewById(R.id.buy_again_ok));
        // After adding the goods, the detail screen is expected to move on to the cart screen.
        AppTestSupport.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(ShopPingCarActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        JSONArray after = get("c/api/shop/cart/getList").getJSONArray("data");
        // Worked case: if the cart held 2 of SKU 1111 before and 5 after, the difference is 3, the
        // quantity shown as x3 in the dialog; SKU 1062 gains 1.
        assertEquals(3, buyNum(after, "1111") - buyNum(before, "1111"));
        assertEquals(1, buyNum(after, "1062") - buyNum(before, "1062"));
        removeNewCartLines(before, after);
    }

    @Test
    public void courierLookupShowsTheTracksOfEachNumber() {
        // Two courier numbers are passed as Parcelable Logistics objects under the extra the
        // lookup screen reads.
        Intent intent = new Intent();
        ArrayList<Logistics> numbers = new ArrayList<>();
        numbers.add(logistics("SF1234567890", "顺丰速运", "shunfeng"));
        numbers.add(logistics("JD0000000000", "京东快递", "jd"));
        intent.putParcelableArrayListExtra("logisticsNos", numbers);
        KuaiDiDetailActivity2 kuaiDi = AppTestSupport.start(KuaiDiDetailActivity2.class, intent);
        ExpandableListView groups = kuaiDi.findViewById(R.id.ex_list);
        AppTestSupport.waitUntil(() -> groups.getExpandableListAdapter() != null);
        String shown = AppTestSupport.texts(layout(groups));
        // The first group shows its latest route line as soon as the adapter is set.
        assertTrue(shown, shown.contains("顺丰速运") && shown.contains("快件正在派送中，快递员：张师傅 13600000000"));

        // Expanding group 1 must show that number's no-tracks text, and the first number's route
        // text is then gone from the laid-out list.
        groups.expandGroup(1);
        shown = AppTestSupport.texts(layout(groups));
        assertTrue(shown, shown.contains("京东快递") && shown.contains("暂无物流信息"));
        assertFalse(shown, shown.contains("快件正在派送中"));
    }

    @Test
    public void cancellingAnOrderTheServerNoLongerHoldsUnpaidShowsTheFailure() throws Exception {
        JSONObject order = call("shop/api/scOrder/createOrder",
                "{\"goodslist\":[{\"goodsId\":\"107\",\"num\":\"1\",\"skuId\":\"1071\"}],\"addressId\":\"a1\"}")
                .getJSONObject("data");
        // The detail screen is opened directly with the new order's id and number, skipping the
        // order list.
        Intent intent = new Intent();
        intent.putExtra("orderId", order.getString("orderId"));
        intent.putExtra("orderNo", order.getString("orderNo"));
        intent.putExtra("orderDate", "");
        OrderPayedDetailActivity detail = AppTestSupport.start(OrderPayedDetailActivity.class, intent);
        AppTestSupport.waitUntil(() -> text(detail, R.id.tv_order_no).equals(order.getString("orderNo")));
        // The order is cancelled on the server behind the screen's back; send() asserts code 1, so
        // this call itself must succeed.
        form("c/api/my/cancelOrder", "orderId", order.getString("orderId"));

        // The screen still shows the order as unpaid, so it offers cancel, but the server now
        // refuses it.
        click(detail.findViewById(R.id.tv_cancel_order));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok));
        // Failure must show a toast and keep the detail screen open, unlike the success path
        // above.
        AppTestSupport.waitUntil(() -> "取消订单失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void flashSaleBuysTheShownItemAtTheSalePriceWithinItsQuota() throws Exception {
        // Index 0 is the first sale the server lists; seckillIntent passes only that sale to the
        // screen.
        SeckillActivity seckill = AppTestSupport.start(SeckillActivity.class, seckillIntent(0));
        SwipeCardsView cards = seckill.findViewById(R.id.swipe_cards);
        // The sale's two goods become two stacked cards, and the test waits for both to be added.
        AppTestSupport.waitUntil(() -> cards.getChildCount() == 2);
        View card = topCard(cards);
        String shown = AppTestSupport.texts(card);
        assertTrue(shown, shown.contains("每日坚果混合装") && shown.contains("¥29.90"));
        assertEquals("38", ((TextView) card.findViewById(R.id.tv_center2)).getText().toString());

        click(card);
        // The first tap on the card goes in before the buy button; the buy button is what opens
        // the quantity dialog.
        click(card.findViewById(R.id.tv_btn_seckill));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SeckillDialog);
        EditText count = dialog.findViewById(R.id.ed_input);
        // Typing 5 must leave 2 in the field, which is the item's quota in this test.
        count.setText("5");
        assertEquals("2", count.getText().toString());
        click(dialog.findViewById(R.id.tv_sure));

        AppTestSupport.waitUntil(() -> shadowOf(seckill).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(seckill).getNextStartedActivity();
        assertEquals(AddOrderActivity.class.getName(), checkout.getComponent().getClassName());
        // The checkout screen receives the whole price calculation as a Parcelable under
        // totalPrice.
        PriceBean price = checkout.getParcelableExtra("totalPrice");
        assertEquals("k1", price.skuItemVos.get(0).secondKillGoodsId);
        // The quantity sent to checkout is the clamped 2, not the 5 that was typed.
        assertEquals(2, price.skuItemVos.get(0).num);
        assertEquals(29.9, price.skuItemVos.get(0).price, 0.001);
        assertEquals("20.00", price.discountSecondKillPrice);
    }

    @Test
    public void soldOutFlashSaleItemOpensNoPurchase() throws Exception {
        SeckillActivity seckill = AppTestSupport.start(SeckillActivity.class, seckillIntent(0));
        SwipeCardsView cards = seckill.findViewById(R.id.swipe_cards);
        AppTestSupport.waitUntil(() -> cards.getChildCount() == 2);
        // Sliding the top card out to the left brings the second good of the sale to the top.
        cards.slideCardOut(SwipeCardsView.SlideType.LEFT);
        AppTestSupport.waitUntil(() -> AppTestSupport.texts(topCard(cards)).contains("面膜"));
        View card = topCard(cards);
        assertTrue(AppTestSupport.texts(card), AppTestSupport.texts(card).contains("已抢光"));

        // The dialog count is taken first, so an unchanged count after the taps proves that the
        // sold-out card opened no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(card);
        click(card.findViewById(R.id.tv_btn_seckill));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(seckill).getNextStartedActivity());
    }

    @Test
    public void reminderForAComingSaleIsStoredOnTheServer() throws Exception {
        // Index 1 is a sale that has not started yet, so its card offers a reminder instead of a
        // buy button.
        SecondkillActivity secondkill = AppTestSupport.start(SecondkillActivity.class, seckillIntent(1));
        SwipeCardView cards = secondkill.findViewById(R.id.card_stack_view);
        AppTestSupport.waitUntil(() -> cards.getChildCount() > 0);
        // The last child is the card drawn on top.
        TextView remind = cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.tv_btn_seckill);
        assertEquals("提醒我", remind.getText().toString());
        click(remind);
        AppTestSupport.waitUntil(() -> "提醒成功".equals(ShadowToast.getTextOfLatestToast()));

        // A new SeckillActivity reads the same sale again, so the reminded text can only come from
        // what the server stored.
        SeckillActivity seckill = AppTestSupport.start(SeckillActivity.class, seckillIntent(1));
        SwipeCardsView again = seckill.findViewById(R.id.swipe_cards);
        AppTestSupport.waitUntil(() -> again.getChildCount() > 0);
        assertTrue(AppTestSupport.texts(topCard(again)).contains("已提醒"));
    }

    @Test
    public void flashSaleOnNowCountsDownOnItsCard() throws Exception {
        // Index 2 is a sale already running; its card's countdown field is expected to fill in
        // within the wait.
        SecondkillActivity secondkill = AppTestSupport.start(SecondkillActivity.class, seckillIntent(2));
        SwipeCardView cards = secondkill.findViewById(R.id.card_stack_view);
        AppTestSupport.waitUntil(() -> cards.getChildCount() > 0);
        TextView left = cards.getChildAt(0).findViewById(R.id.tv_left5);
        // The pattern accepts only two digits in each of three colon-separated fields, so an empty
        // field or one without leading zeros keeps the wait going.
        AppTestSupport.waitUntil(() -> left.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    // ---- helpers ----

    /** The flash sale screens' extra: the one sale activity the server lists at that index. */
    private static Intent seckillIntent(int activity) throws Exception {
        // The sale list is fetched fresh, so the bean passed to the screen holds whatever the
        // server currently reports.
        String data = get("shop/api/secondKill/list").getString("data");
        List<SecondKillActivitiesBean> all = new Gson().fromJson(data,
                new TypeToken<List<SecondKillActivitiesBean>>() {
                }.getType());
        ArrayList<SecondKillActivitiesBean> extra = new ArrayList<>();
        // all.get throws IndexOutOfBoundsException if the server lists fewer sales than the index
        // asks for.
        extra.add(all.get(activity));
        Intent intent = new Intent();
        // The one-element ArrayList is put in as a Serializable extra under the name the sale
        // screens read.
        intent.putExtra("seckillGoodsBean", extra);
        return intent;
    }

    /** SwipeCardsView draws its top card last. */
    private static View topCard(SwipeCardsView cards) {
        // ViewGroup.getChildAt returns null for an index out of range, so an empty stack gives
        // null here rather than throwing.
        return cards.getChildAt(cards.getChildCount() - 1);
    }

    /**
     * Starts the main screen on the "my" tab that the order entries live on.
     */
    private static MainActivity myTab() {
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_my);
        // Drains the main looper so the tab switch has taken effect before callers look up that
        // tab's views.
        idle();
        return main;
    }

    /** The finished seed order with two packages, opened from the "finished" order list. */
    private static OrderPayedDetailActivity finishedOrderDetail() {
        Intent intent = new Intent();
        intent.putExtra("status", 10);
        // Opening the list with this status extra shows the seed order DMS202400015004 that this
        // helper waits for.
        OrderListActivity list = AppTestSupport.start(OrderListActivity.class, intent);
        RecyclerView rows = list.findViewById(R.id.rv_order_list);
        AppTestSupport.waitUntil(() -> row(rows, "DMS202400015004") != null);
        row(rows, "DMS202400015004").performClick();
        OrderPayedDetailActivity detail = AppTestSupport.next(list, OrderPayedDetailActivity.class);
        AppTestSupport.waitUntil(() -> text(detail, R.id.tv_order_no).equals("DMS202400015004"));
        // Failing here stops every test that uses this helper before it reaches its own
        // assertions.
        assertEquals("已完成", text(detail, R.id.tv_status));
        return detail;
    }

    private static Logistics logistics(String number, String courier, String code) {
        Logistics logistics = new Logistics();
        logistics.setLogisticsNo(number);
        logistics.setCourier(courier);
        logistics.setCourierCode(code);
        return logistics;
    }

    private static long buyNum(JSONArray cart, String skuId) {
        // Sums buyNum over every line with that SKU and returns 0 when none match, so the counts
        // hold whether the app adds a new line or raises an existing one.
        long num = 0;
        for (int i = 0; i < cart.size(); i++) {
            if (skuId.equals(cart.getJSONObject(i).getString("skuId"))) {
                num += cart.getJSONObject(i).getLongValue("buyNum");
            }
        }
        return num;
    }

    /** Leaves the seed user's cart as other tests expect it. */
    private static void removeNewCartLines(JSONArray before, JSONArray after) throws Exception {
        JSONArray added = new JSONArray();
        for (int i = 0; i < after.size(); i++) {
            String cartId = after.getJSONObject(i).getString("cartId");
            // A line counts as new when its quoted cartId does not appear anywhere in the earlier
            // cart's JSON text; lines that existed before are left as they are.
            if (!before.toString().contains("\"" + cartId + "\"")) {
                added.add(cartId);
            }
        }
        // Nothing is sent when no line was added, so the delete call always gets a non-empty array
        // of cart ids.
        if (!added.isEmpty()) {
            call("c/api/shop/cart/deleteCartGood", added.toString());
        }
    }

    private static void idle() {
        // Runs everything already queued on the main looper without moving the clock, so delayed
        // work stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap as a person makes it: not within ViewUtils.isFastClick's interval of the last one. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // View.performClick returns true only when a click listener is set, so this also fails on
        // a view that has none.
        assertTrue(view.performClick());
        idle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the view out tall enough for every row of a list. */
    private static <T extends View> T layout(T view) {
        // Width 720 and height 20000, both EXACTLY, let a ListView or RecyclerView bind a row for
        // every item instead of only the ones that fit a screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 20000);
        return view;
    }

    /** The list row that shows the text, after a layout pass. */
    private static View row(RecyclerView list, String text) {
        // Lays the list out on every call, so rows bound since the last poll are found.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // The match is by substring and the first row wins, so a text that is contained in
            // another row's text can return that earlier row.
            if (AppTestSupport.texts(child).contains(text)) {
                return child;
            }
        }
        return null;
    }

    private static JSONObject get(String path) throws Exception {
        // Sends a plain GET; the token header and the code check are added by send().
        return send(new Request.Builder().url("http://127.0.0.1:8787/" + path).get());
    }

    /**
     * Posts a single form field, used for server endpoints that take form data rather than JSON.
     */
    private static JSONObject form(String path, String name, String value) throws Exception {
        return send(new Request.Builder().url("http://127.0.0.1:8787/" + path)
                .post(new FormBody.Builder().add(name, value).build()));
    }

    /** A call of the seed user straight to the server, for what no screen of these jobs sets up. */
    private static JSONObject call(String path, String json) throws Exception {
        return send(new Request.Builder().url("http://127.0.0.1:8787/" + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)));
    }

    private static JSONObject send(Request.Builder request) throws Exception {
        // The token defaults to an empty string when none is stored.
        request.header("token", SPUtils.getObject("token", ""));
        // try-with-resources closes the OkHttp response after its body has been read.
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JSONObject answer = JSONObject.parseObject(response.body().string());
            // Any answer whose code is not 1 fails the test, with the whole answer shown as the
            // message.
            assertEquals(answer.toString(), 1, answer.getIntValue("code"));
            return answer;
        }
    }
}
