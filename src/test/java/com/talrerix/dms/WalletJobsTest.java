package com.talrerix.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrerix.dms.activity.MainActivity;
import com.talrerix.dms.activity.MyRetailActivity;
import com.talrerix.dms.activity.MyStoreListActivity;
import com.talrerix.dms.activity.NewPayPassdwActivity;
import com.talrerix.dms.activity.NewPayPassdwOkActivity;
import com.talrerix.dms.activity.RetailBackMoney;
import com.talrerix.dms.activity.UpdatePayPasswdActivity;
import com.talrerix.dms.activity.WJNewPayPassdwActivity;
import com.talrerix.dms.activity.WJNewPayPassdwOkActivity;
import com.talrerix.dms.activity.WalletActivity;
import com.talrerix.dms.activity.WithdrawAliActivity;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.domain.netservice.common.token.TokenManager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Wallet and withdrawal to Alipay, the pay password, retail income and my stores. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from the session AppTestSupport.signIn sets up.
        // setAFirstPayPasswordThenChangeItFromTheWallet replaces that session with a new member.
        AppTestSupport.signIn();
    }

    @Test
    public void withdrawToAlipayFromTheMyTabMovesTheBalance() {
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        WalletActivity wallet = openWallet(main);
        // The starting balance is kept so the later check can subtract the withdrawal: 250.0
        // before means 150.0 is expected afterward.
        double before = balance(wallet);

        WithdrawAliActivity ali = openWithdraw(wallet);
        ((EditText) ali.findViewById(R.id.et_withdraw_money)).setText("100");
        ali.findViewById(R.id.tv_ok).performClick();
        // The OK button opens a pay-password dialog, and its keypad's six digits are tapped one at
        // a time.
        press(ShadowDialog.getLatestDialog().findViewById(R.id.pay_password_keyboard), "123456");
        // The withdrawal screen finishes only after the request is accepted, so waiting on
        // isFinishing holds the test until the server has answered.
        AppTestSupport.waitUntil(ali::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());

        // A fresh wallet is opened from the My tab so the balance is fetched again rather than
        // read from the first screen.
        WalletActivity again = openWallet(main);
        assertEquals(before - 100, balance(again), 0.001);
        ViewGroup records = again.findViewById(R.id.ll_wallet_records);
        // Records arrive from their own request, so the row count is polled. The first child is
        // taken as the newest entry.
        AppTestSupport.waitUntil(() -> records.getChildCount() > 0);
        View latest = records.getChildAt(0);
        String row = AppTestSupport.texts(latest);
        assertTrue(row, row.contains("提现到支付宝") && row.contains("-100.00") && row.contains("处理中"));
    }

    @Test
    public void withdrawRulesCapAtAlipayMaxAndRefuseAWrongPayPassword() {
        WalletActivity wallet = AppTestSupport.start(WalletActivity.class, null);
        double before = balance(wallet);
        WithdrawAliActivity ali = openWithdraw(wallet);
        EditText amount = ali.findViewById(R.id.et_withdraw_money);

        // With no amount typed, OK only shows the input prompt toast and no dialog opens.
        ali.findViewById(R.id.tv_ok).performClick();
        assertEquals(ali.getString(R.string.input_getmoney), ShadowToast.getTextOfLatestToast());

        // the server's alipayMaxAmount is the balance here (below its 5000 limit)
        assertTrue(amount.getHint().toString().endsWith(String.valueOf(before)));
        // The field clamps anything above the hint's maximum, so typing 99999 leaves
        // String.valueOf(before), for example "250.0".
        amount.setText("99999");
        assertEquals(String.valueOf(before), amount.getText().toString());

        ali.findViewById(R.id.tv_ok).performClick();
        // A wrong password keeps the screen open, and a newly started wallet confirms the balance
        // did not move.
        press(ShadowDialog.getLatestDialog().findViewById(R.id.pay_password_keyboard), "654321");
        AppTestSupport.waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ali.isFinishing());
        assertEquals(before, balance(AppTestSupport.start(WalletActivity.class, null)), 0.001);
    }

    @Test
    public void payPasswordChangeRefusesWrongOldPasswordThenExpiredSessionAndMismatch() {
        // The old-password screen moves on without checking "999999". The server rejects it only
        // when the confirm screen submits.
        NewPayPassdwOkActivity confirm = toConfirmScreen("999999", "445566");
        press(confirm.findViewById(R.id.KeyboardView_pay), "445566完成");
        AppTestSupport.waitUntil(() -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());

        // the session that getPublicKey opened is spent: the server answers -14001
        press(confirm.findViewById(R.id.KeyboardView_pay), "完成");
        // After the session error the confirm screen closes and the flow returns to the
        // old-password screen.
        AppTestSupport.waitUntil(confirm::isFinishing);
        AppTestSupport.next(confirm, UpdatePayPasswdActivity.class);

        // A mismatch is caught on the device: the toast is there without waiting and no activity
        // is started.
        NewPayPassdwOkActivity mismatch = toConfirmScreen("123456", "445566");
        press(mismatch.findViewById(R.id.KeyboardView_pay), "445567完成");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(mismatch).getNextStartedActivity());
    }

    @Test
    public void setAFirstPayPasswordThenChangeItFromTheWallet() throws Exception {
        // A newly registered member has no pay password, so the wallet offers "设置支付密码" instead of
        // a change.
        signInNewMember();
        WalletActivity wallet = AppTestSupport.start(WalletActivity.class, null);
        TextView entry = wallet.findViewById(R.id.tv_wallet_paypwd);
        AppTestSupport.waitUntil(() -> "设置支付密码".contentEquals(entry.getText()));
        entry.performClick();
        WJNewPayPassdwActivity enter = AppTestSupport.next(wallet, WJNewPayPassdwActivity.class);
        press(enter.findViewById(R.id.KeyboardView_pay), "135790完成");
        WJNewPayPassdwOkActivity confirm = AppTestSupport.next(enter, WJNewPayPassdwOkActivity.class);
        press(confirm.findViewById(R.id.KeyboardView_pay), "135790完成");
        AppTestSupport.waitUntil(confirm::isFinishing);

        // Once the first password is confirmed, the wallet opens again and its entry label turns
        // to "修改支付密码".
        WalletActivity back = AppTestSupport.next(confirm, WalletActivity.class);
        TextView changed = back.findViewById(R.id.tv_wallet_paypwd);
        AppTestSupport.waitUntil(() -> "修改支付密码".contentEquals(changed.getText()));

        // the server took it: it is the old password of a change
        changePayPassword("135790", "112233");
    }

    @Test
    public void retailIncomeShowsServerTotalsTabsAndCashBack() {
        MyRetailActivity retail = AppTestSupport.start(MyRetailActivity.class, null);
        // the tabs ask the server 100 ms after their views are made
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView settled = retail.findViewById(R.id.tv_allprice1);
        // The totals come from the server already formatted as labels, so the first one is polled
        // until it shows the settled sum.
        AppTestSupport.waitUntil(() -> "已到账总金额:23.90元".contentEquals(settled.getText()));
        assertEquals("预计持续到账金额:4.50元", ((TextView) retail.findViewById(R.id.tv_allprice2)).getText().toString());

        View pager = retail.findViewById(R.id.view_pager);
        waitForText(pager, "挂耳咖啡组合");
        ((TabLayout) retail.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitForText(pager, "玻尿酸补水面膜");
        assertTrue(AppTestSupport.texts(pager).contains("已到账 ¥8.90"));

        // ten more cash-back rows of nothing make a second page, which scrolling to the end loads
        Object store = AppTestSupport.field(AppTestSupport.server(), StubServer.class, "store");
        @SuppressWarnings("unchecked")
        List<JsonObject> rows = (List<JsonObject>) AppTestSupport.field(store, store.getClass(), "retail");
        // The row list is changed while holding the store object's monitor.
        synchronized (store) {
            // The first row flagged backMoney is copied ten times with numbered names and amount
            // 0. get() throws if no such row exists.
            JsonObject backMoney = rows.stream().filter(r -> r.get("backMoney").getAsBoolean()).findFirst().get();
            for (int i = 1; i <= 10; i++) {
                JsonObject row = backMoney.deepCopy();
                row.addProperty("productName", "洗碗巾" + i);
                row.addProperty("amount", 0);
                rows.add(row);
            }
        }
        retail.findViewById(R.id.tv_backorder).performClick();
        RetailBackMoney back = AppTestSupport.next(retail, RetailBackMoney.class);
        View list = back.findViewById(R.id.order_list);
        waitForText(list, "竹纤维洗碗巾");
        // The cash-back list holds the cash-back product but not the coffee set from the first
        // tab.
        assertFalse(AppTestSupport.texts(list).contains("挂耳咖啡组合"));
        // Each poll scrolls down 1000 px and idles 20 ms so the list can ask for its next page.
        // Polling stops once the last added row, 洗碗巾10, appears.
        AppTestSupport.waitUntil(() -> {
            list.scrollBy(0, 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return AppTestSupport.texts(list).contains("洗碗巾10");
        });
    }

    @Test
    public void myStoresFromTheMyTabOffersToOpenAStore() {
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_my);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_jf_shop).performClick();
        MyStoreListActivity stores = AppTestSupport.next(main, MyStoreListActivity.class);
        // no store for this user: the open-a-store prompt, and the server's first two questions
        AppTestSupport.waitUntil(() -> stores.findViewById(R.id.add_icon).getVisibility() == View.VISIBLE);
        // With no store, add_icon and kaidian_tips show and store_name stays gone.
        assertEquals(View.VISIBLE, stores.findViewById(R.id.kaidian_tips).getVisibility());
        assertEquals(View.GONE, stores.findViewById(R.id.store_name).getVisibility());
        View questions = stores.findViewById(R.id.recyclerView);
        waitForText(questions, "多久可以收到货？");
        assertTrue(AppTestSupport.texts(questions).contains("累计成长值达到500即可升级"));
    }

    // ---- steps ----

    /** A member just registered on the server (no pay password yet), signed in as signIn() does. */
    private static void signInNewMember() throws Exception {
        // The number is "137" plus the last eight digits of the microsecond clock, zero-padded.
        // For example, nanoTime 12345678901234 gives 12345678901 microseconds, then 45678901, then
        // 13745678901.
        String phone = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
        OkHttpClient client = new OkHttpClient();
        Request sms = new Request.Builder().url("http://127.0.0.1:8787/c/api/login/sendSmsCode")
                .post(new FormBody.Builder().add("phone", phone).build()).build();
        String code;
        try (okhttp3.Response response = client.newCall(sms).execute()) {
            // The send-code response carries the code itself in its data field, and the register
            // call then sends it back.
            code = JSONObject.parseObject(response.body().string()).getString("data");
        }
        client.newCall(new Request.Builder().url("http://127.0.0.1:8787/c/api/cmembers/register")
                .post(new FormBody.Builder().add("phone", phone).add("password", "123456").add("code", code).build())
                .build()).execute().close();
        Request login = new Request.Builder().url("http://127.0.0.1:8787/c/api/login/login")
                .post(new FormBody.Builder().add("phone", phone).add("password", "123456").build()).build();
        try (okhttp3.Response response = client.newCall(login).execute()) {
            // The data field is parsed again as a User. Its token goes to SPUtils and
            // TokenManager, and the user goes to UserCache.
            User user = JSONObject.parseObject(JSONObject.parseObject(response.body().string()).getString("data"), User.class);
            SPUtils.putObject("token", user.getToken());
            TokenManager.getInstance().setToken(user.getToken());
            UserCache.getInstance().setUser(user);
        }
    }

    private static WalletActivity openWallet(MainActivity main) {
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_my);
        // Idling the main looper lets the tab switch settle before tv_ttd is looked up and tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_ttd).performClick();
        return AppTestSupport.next(main, WalletActivity.class);
    }

    private static double balance(WalletActivity wallet) {
        TextView balance = wallet.findViewById(R.id.tv_wallet_balance);
        // The label stays empty until the server answers. Non-numeric text would make parseDouble
        // throw NumberFormatException.
        AppTestSupport.waitUntil(() -> balance.getText().length() > 0);
        return Double.parseDouble(balance.getText().toString());
    }

    /**
     * Opens the Alipay withdrawal with an Alipay account bound: binds one first (through the
     * screen's Alipay sign-in) if the server has none, then opens the screen again.
     */
    private static WithdrawAliActivity openWithdraw(WalletActivity wallet) {
        // Waiting for the balance first means the wallet's data has loaded before withdrawal is
        // tapped.
        balance(wallet);
        wallet.findViewById(R.id.tv_wallet_withdraw).performClick();
        AppTestSupport.waitUntil(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        WithdrawAliActivity ali = AppTestSupport.next(wallet, WithdrawAliActivity.class);
        TextView bind = ali.findViewById(R.id.tv_upali);
        // When unbound, the button runs the Alipay sign-in. Once the label changes, this screen is
        // closed and the method calls itself to open a new one, which then takes the bound branch.
        if (!"更换支付宝账号".contentEquals(bind.getText())) {
            bind.performClick();
            AppTestSupport.waitUntil(() -> "更换支付宝账号".contentEquals(bind.getText()));
            ali.finish();
            return openWithdraw(wallet);
        }
        String account = ((TextView) ali.findViewById(R.id.tv_auth)).getText().toString();
        assertTrue(account, account.startsWith("支付宝用户"));
        return ali;
    }

    /** Wallet → old password → new password → confirm screen with the new one typed again. */
    private static NewPayPassdwOkActivity toConfirmScreen(String oldPwd, String newPwd) {
        WalletActivity wallet = AppTestSupport.start(WalletActivity.class, null);
        TextView entry = wallet.findViewById(R.id.tv_wallet_paypwd);
        AppTestSupport.waitUntil(() -> "修改支付密码".contentEquals(entry.getText()));
        entry.performClick();
        UpdatePayPasswdActivity old = AppTestSupport.next(wallet, UpdatePayPasswdActivity.class);
        // The old-password screen finishes itself before the new-password screen is taken from it.
        press(old.findViewById(R.id.KeyboardView_pay), oldPwd + "完成");
        AppTestSupport.waitUntil(old::isFinishing);
        NewPayPassdwActivity enter = AppTestSupport.next(old, NewPayPassdwActivity.class);
        press(enter.findViewById(R.id.KeyboardView_pay), newPwd + "完成");
        return AppTestSupport.next(enter, NewPayPassdwOkActivity.class);
    }

    private static void changePayPassword(String oldPwd, String newPwd) {
        NewPayPassdwOkActivity confirm = toConfirmScreen(oldPwd, newPwd);
        press(confirm.findViewById(R.id.KeyboardView_pay), newPwd + "完成");
        AppTestSupport.waitUntil(confirm::isFinishing);
        // On success the confirm screen finishes without starting another activity, unlike the
        // expired-session case.
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
    }

    /** Waits for a text in the view's rows; lists lay out their rows on the next frames. */
    private static void waitForText(View view, String text) {
        AppTestSupport.waitUntil(() -> {
            // Each poll advances the main looper 20 ms so lists can lay out their newly bound
            // rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return AppTestSupport.texts(view).contains(text);
        });
    }

    /** Taps the keys of an on-screen number pad: digits, then optionally "完成". */
    private static void press(View keyboard, String keys) {
        String rest = keys;
        while (!rest.isEmpty()) {
            // "完成" is two characters but one key, and every other key is a single character:
            // "12完成" taps "1", "2", then "完成".
            String key = rest.startsWith("完成") ? "完成" : rest.substring(0, 1);
            rest = rest.substring(key.length());
            // key returns null when no button carries the label, so performClick would then throw
            // NullPointerException.
            key(keyboard, key).performClick();
        }
    }

    /**
     * Searches depth-first, children in index order, and returns the first TextView whose text
     * equals the label exactly.
     */
    private static View key(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
