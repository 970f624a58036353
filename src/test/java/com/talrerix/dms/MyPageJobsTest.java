package com.talrerix.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.Service.BadgeIntentService;
import com.talrerix.dms.activity.AddressListActivity;
import com.talrerix.dms.activity.BrandStoryActivity;
import com.talrerix.dms.activity.ChatActivity;
import com.talrerix.dms.activity.CommodityDetailsActicvity;
import com.talrerix.dms.activity.CouponActivity;
import com.talrerix.dms.activity.DiscoverDetilsActivity;
import com.talrerix.dms.activity.MainActivity;
import com.talrerix.dms.activity.MessageCenterActivity;
import com.talrerix.dms.activity.MethodLoginActivity;
import com.talrerix.dms.activity.MyCollectActivity;
import com.talrerix.dms.activity.MyStoreListActivity;
import com.talrerix.dms.activity.NewsActivity;
import com.talrerix.dms.activity.NoLoginWebActivity;
import com.talrerix.dms.activity.OrderListActivity;
import com.talrerix.dms.activity.OrderRepealListActivity;
import com.talrerix.dms.activity.QuestionAnswerActivity;
import com.talrerix.dms.activity.SettingActivity;
import com.talrerix.dms.activity.WalletActivity;
import com.talrerix.dms.activity.WebActivity;
import com.talrerix.dms.activity.WenDaContextActivity;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.fragment.ExpressMessageFragment;
import com.talrerix.dms.fragment.MyFragment;
import com.talrerix.dms.fragment.SystemMessageFragment;
import com.talrerix.dms.view.LoadingDialog;
import com.talrerix.dms.wxapi.WXEntryActivity;
import com.talrerix.dms.wxapi.WXShare;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The my tab and what it opens: profile and counters, Q&A, messages, H5 pages with their JS bridge,
 * sharing, customer-service chat, and the cart badge on the app icon.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageJobsTest {

    /**
     * Runs before every test and ends with `signOut`, so each test starts as a guest unless it
     * calls `signIn`; the web-page test relies on this to see the login redirect.
     */
    @Before
    public void setUp() {
        AppTestSupport.server();
        AppTestSupport.signOut();
    }

    @Test
    public void myTabShowsTheMembersProfileAndCountsAndOpensItsScreens() throws Exception {
        // Signing in first matters because `data` sends whatever token `SPUtils` holds, so the
        // figures fetched below belong to this member.
        AppTestSupport.signIn();
        // The profile comes from `myInfo` and the counters from `my`, two separate requests, which
        // is why the wait below checks one field from each.
        JSONObject info = data("c/api/my/myInfo");
        JSONObject counts = data("c/api/my/my");
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        View my = myTab(main);

        // The name and coupon count are filled by two async answers, so the test waits for both
        // before reading the other fields, which arrive with them.
        AppTestSupport.waitUntil(() -> info.getString("nick").contentEquals(text(my, R.id.tv_name))
                && counts.getString("validCouponCount").contentEquals(text(my, R.id.tv_coupon)));
        assertEquals(info.getString("balance"), text(my, R.id.tv_tt));
        assertEquals(info.getString("growthValue"), text(my, R.id.tv_integral_num));
        int waitPay = counts.getIntValue("waitPayCount");
        // The unpaid-orders badge is hidden at zero and otherwise shows the count; for example, a
        // `waitPayCount` of 3 means a visible badge reading "3".
        assertEquals(waitPay == 0 ? View.GONE : View.VISIBLE, my.findViewById(R.id.tv_unpay_num).getVisibility());
        assertTrue(waitPay == 0 || String.valueOf(waitPay).equals(text(my, R.id.tv_unpay_num)));
        assertTrue(text(my, R.id.level_icon).endsWith("到期"));
        assertTrue(AppTestSupport.texts(my).contains(info.getJSONArray("tips").getString(0)));
        // The visibility check is on the banner's parent, the container that wraps the banner.
        assertEquals(View.VISIBLE, ((View) my.findViewById(R.id.huiyaun_banner).getParent()).getVisibility());

        // each entry and the screen it opens (orders with their status filter)
        Object[][] entries = {
                {R.id.Lin_message, MessageCenterActivity.class, -1},
                {R.id.tv_wenda, QuestionAnswerActivity.class, -1},
                {R.id.tv_customer_service, ChatActivity.class, -1},
                {R.id.my_h5_shop, WebActivity.class, -1},
                {R.id.tv_earnings, WebActivity.class, -1},
                {R.id.tv_my_team, WebActivity.class, -1},
                {R.id.tips_layout, WebActivity.class, -1},
                {R.id.jifen_click, WebActivity.class, -1},
                {R.id.tv_ttd, WalletActivity.class, -1},
                {R.id.ll_coupon, CouponActivity.class, -1},
                {R.id.tv_collect, MyCollectActivity.class, -1},
                {R.id.tv_jf_shop, MyStoreListActivity.class, -1},
                {R.id.my_address, AddressListActivity.class, -1},
                {R.id.ll_loginsetting, SettingActivity.class, -1},
                {R.id.update_img, SettingActivity.class, -1},
                {R.id.ll_my_order, OrderListActivity.class, 0},
                {R.id.layout_unpay, OrderListActivity.class, 1},
                {R.id.layout_payed, OrderListActivity.class, 2},
                {R.id.layout_delivered, OrderListActivity.class, 3},
                {R.id.layout_finished, OrderListActivity.class, 10},
                {R.id.layout_preparing, OrderRepealListActivity.class, 60},
        };
        // `getNextStartedActivity` removes the intent it returns, so each pass sees only the
        // intent from its own click. The expected -1 matches the default given to `getIntExtra`,
        // so those entries assert that no `status` extra was sent. For example, `layout_finished`
        // must open the order list with `status` 10.
        for (Object[] entry : entries) {
            my.findViewById((Integer) entry[0]).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), opened.getComponent().getClassName());
            assertEquals(entry[2], opened.getIntExtra("status", -1));
        }
        // The banner opens a page whose `url` extra is the `advertis_src` of the `advertisVo` in
        // the counters answer.
        my.findViewById(R.id.huiyaun_banner).performClick();
        assertEquals(counts.getJSONObject("advertisVo").getString("advertis_src"),
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void anExpiredSessionOnTheMyTabLogsOutAndEntriesAskForLogin() throws Exception {
        AppTestSupport.signIn();
        // Replaces the session token with a value the server is expected to reject, so the tab's
        // first requests fail as an expired session.
        SPUtils.putObject("token", "expired-token");
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        View my = myTab(main);

        AppTestSupport.waitUntil(() -> UserCache.getInstance().getUser() == null);
        // The default "x" is returned only when the key is absent, so this asserts that the token
        // was overwritten with an empty string rather than removed.
        assertEquals("", SPUtils.getObject("token", "x"));
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));

        // As a guest, the Q&A entry starts nothing and only shows the not-logged-in toast.
        my.findViewById(R.id.tv_wenda).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());

        // Signs in again with the rejected token so that the share entry's own request meets the
        // expired session.
        AppTestSupport.signIn();
        SPUtils.putObject("token", "expired-token");
        my.findViewById(R.id.share_url).performClick();
        // Besides the logout, this waits for the main screen's loading dialog to be gone, so the
        // failed request must also close its dialog.
        AppTestSupport.waitUntil(() -> UserCache.getInstance().getUser() == null && !loadingShown(main));
    }

    @Test
    public void questionsFromTheServerOpenTheirAnswers() throws Exception {
        AppTestSupport.signIn();
        // The questions shown on the Q&A screen are the `brandQuestionVos` of the `my` answer, and
        // the list must have the same count.
        JSONArray questions = data("c/api/my/my").getJSONArray("brandQuestionVos");
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        myTab(main).findViewById(R.id.tv_wenda).performClick();
        QuestionAnswerActivity qa = AppTestSupport.next(main, QuestionAnswerActivity.class);

        ListView list = qa.findViewById(R.id.recyclerView);
        AppTestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(questions.size(), list.getAdapter().getCount());
        // Clicks position 1, the second question, so the server must return at least two
        // questions.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        WenDaContextActivity answer = AppTestSupport.next(qa, WenDaContextActivity.class);
        JSONObject second = questions.getJSONObject(1);
        assertEquals(second.getString("brandTitle"), text(answer.getWindow().getDecorView(), R.id.tv_question));
        assertEquals(second.getString("brandContent"), text(answer.getWindow().getDecorView(), R.id.tv_answer));
    }

    @Test
    public void messageCentreShowsNoticesAndSystemMessagesAndOpensThem() throws Exception {
        AppTestSupport.signIn();
        // Each expected item is the first entry of the first page (page 1, size 10) of its list.
        JSONObject story = data("c/api/brandStory/getBrandStoryList?pageNum=1&pageSize=10").getJSONArray("data").getJSONObject(0);
        JSONObject message = data("c/api/members/msg/list?pageNum=1&pageSize=10").getJSONArray("data").getJSONObject(0);
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        myTab(main).findViewById(R.id.Lin_message).performClick();
        // the first answers may land before the pager has laid out its pages
        ActivityController<MessageCenterActivity> opening = Robolectric.buildActivity(MessageCenterActivity.class,
                shadowOf(main).getNextStartedActivity()).create();
        // The activity has only been created at this point; waiting for the network before
        // finishing its lifecycle covers the case where the answers land first.
        AppTestSupport.waitForNetwork();
        MessageCenterActivity centre = opening.start().postCreate(null).resume().visible().get();

        // The notices tab is the `ExpressMessageFragment`, found among the activity's fragments;
        // its list view id is `order_list1`.
        ListView notices = fragment(centre, ExpressMessageFragment.class).getView().findViewById(R.id.order_list1);
        AppTestSupport.waitUntil(() -> notices.getAdapter().getCount() > 0);
        View row = notices.getAdapter().getView(0, null, notices);
        assertEquals(story.getString("brand_title"), text(row, R.id.log_title));
        row.performClick();
        BrandStoryActivity detail = AppTestSupport.next(centre, BrandStoryActivity.class);
        assertEquals(story.getString("brand_title"), text(detail.getWindow().getDecorView(), R.id.brand_story_title));
        WebView content = detail.findViewById(R.id.brand_story_content);
        // The story body is loaded into the WebView through `loadDataWithBaseURL`, so the check
        // compares the data passed there with `brand_content`.
        assertEquals(story.getString("brand_content"), shadowOf(content).getLastLoadDataWithBaseURL().data);

        ((ViewPager) centre.findViewById(R.id.viewPager)).setCurrentItem(1);
        // After the pager moves to its second page, the `SystemMessageFragment` is looked up; it
        // uses the same list id as the notices tab.
        ListView system = fragment(centre, SystemMessageFragment.class).getView().findViewById(R.id.order_list1);
        AppTestSupport.waitUntil(() -> system.getAdapter().getCount() > 0);
        View first = system.getAdapter().getView(0, null, system);
        assertEquals(message.getString("title"), text(first, R.id.log_title));
        first.performClick();
        // A system message opens `DiscoverDetilsActivity` and passes its title as the `title`
        // extra.
        Intent opened = shadowOf(centre).getNextStartedActivity();
        assertEquals(DiscoverDetilsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(message.getString("title"), opened.getStringExtra("title"));

        // Started without an intent, the news screen's list must hold exactly 10 items.
        NewsActivity news = AppTestSupport.start(NewsActivity.class, null);
        RecyclerView newsList = news.findViewById(R.id.recyclerView);
        assertEquals(10, newsList.getAdapter().getItemCount());
    }

    @Test
    public void memberCentrePageGetsTheSessionAndItsBridgeOpensAppScreens() throws Exception {
        AppTestSupport.signIn();
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        // The member centre URL is stored under `userProfile` only after the signed-in app loads
        // it, so the entry is clicked only once that value is non-empty.
        AppTestSupport.waitUntil(() -> !SPUtils.getObject("userProfile", "").isEmpty());
        myTab(main).findViewById(R.id.my_h5_shop).performClick();
        WebActivity web = AppTestSupport.next(main, WebActivity.class);

        WebView page = web.findViewById(R.id.webView);
        String url = SPUtils.getObject("userProfile", "");
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The page must receive the session as cookies for its own URL: the current token and the
        // signed-in phone number.
        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies.contains("token=" + SPUtils.getObject("token", "")));
        assertTrue(cookies, cookies.contains("phone=" + AppTestSupport.PHONE));

        // The page's JavaScript bridge is registered under the name "android" and is called here
        // directly, as the page would call it.
        WebActivity.LoadImg bridge = (WebActivity.LoadImg) shadowOf(page).getJavascriptInterface("android");
        bridge.setNavbarText("会员权益");
        bridge.goWallet();
        // `peekNextStartedActivity` does not remove the intent, so the wallet check below can
        // still take it once the bridge call has landed.
        AppTestSupport.waitUntil(() -> shadowOf(web).peekNextStartedActivity() != null);
        assertEquals("会员权益", text(web.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(WalletActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // `openGoods` starts the goods detail screen with the given id, which `assertOpensGoods`
        // checks.
        bridge.openGoods("101");
        assertOpensGoods("101");
        // `CloseWeb` finishes the web screen.
        bridge.CloseWeb();
        assertTrue(web.isFinishing());
    }

    @Test
    public void webPagesThatNeedLoginSendAGuestToLoginWhileOpenPagesOpenGoodsAndShare() throws Exception {
        // The test runs as a guest, so `userProfile` may be unset; the default URL then stands for
        // the member centre page.
        Intent intent = new Intent().putExtra("url", SPUtils.getObject("userProfile", "http://127.0.0.1:8787/h5/userProfile"));
        WebActivity web = AppTestSupport.start(WebActivity.class, intent);
        // Without a session, `WebActivity` finishes itself at once and starts the login screen.
        assertTrue(web.isFinishing());
        assertEquals(MethodLoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // `NoLoginWebActivity` stays open for a guest, and its bridge still opens goods and
        // shares.
        NoLoginWebActivity open = AppTestSupport.start(NoLoginWebActivity.class, new Intent().putExtra("url", "http://127.0.0.1:8787/h5/invite"));
        assertFalse(open.isFinishing());
        NoLoginWebActivity.LoadImg bridge = (NoLoginWebActivity.LoadImg) shadowOf((WebView) open.findViewById(R.id.webView)).getJavascriptInterface("android");
        bridge.openGoods("102");
        assertOpensGoods("102");
        // WeChat must look installed before `share` is called so that the request reaches the
        // WeChat API.
        AppTestSupport.installWeChat(open);
        // Share type "2" selects the timeline scene; the invite test below shows type "1"
        // selecting the chat session scene.
        bridge.share("{\"type\":\"2\",\"title\":\"好物\",\"content\":\"看看\",\"url\":\"http://127.0.0.1:8787/h5/invite\",\"img\":\"\"}");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, AppTestSupport.sharedScene());
    }

    @Test
    public void invitePosterFromTheServerIsSavedAndAWeChatShareCountsOnTheServer() throws Exception {
        AppTestSupport.signIn();
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        View my = myTab(main);
        // The current growth value is read, and the test waits until the tab displays it, so both
        // server and screen share the baseline before the share.
        String growth = data("c/api/my/myInfo").getString("growthValue");
        AppTestSupport.waitUntil(() -> growth.contentEquals(text(my, R.id.tv_integral_num)));

        File saved = new File(Environment.getExternalStorageDirectory(), "tby_share");
        // `File.list` returns null while the folder does not exist, which counts as zero saved
        // posters.
        int savedBefore = saved.list() == null ? 0 : saved.list().length;
        my.findViewById(R.id.ll_share).performClick();
        AppTestSupport.waitUntil(() -> latestPopup() != null && latestPopup().isShowing());
        latestPopup().getContentView().findViewById(R.id.ll_copy).performClick();
        // The copy button saves the poster into `tby_share`; for example, 2 files before means
        // waiting for 3.
        AppTestSupport.waitUntil(() -> saved.list() != null && saved.list().length == savedBefore + 1);

        AppTestSupport.installWeChat(main);
        AppTestSupport.waitUntil(() -> !SPUtils.getObject("userProfile", "").isEmpty());
        my.findViewById(R.id.my_h5_shop).performClick();
        WebActivity web = AppTestSupport.next(main, WebActivity.class);
        WebActivity.LoadImg bridge = (WebActivity.LoadImg) shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("android");
        bridge.share("{\"type\":\"1\",\"title\":\"好物分享\",\"content\":\"一起来\",\"url\":\"http://127.0.0.1:8787/h5/invite\",\"img\":\"\"}");
        // Share type "1" selects the chat session scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, AppTestSupport.sharedScene());
        // WeChat answers the share through the SDK's callback screen
        WXEntryActivity weChatReply = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // the page's share thread hands WeChat the request before it sets its listener
        Object pageListener = AppTestSupport.field(web, WebActivity.class, "onResponseListener");
        // `onResp` is delivered only after `WXShare` holds the page's own listener; delivered
        // earlier, it could reach no listener or one left by another screen.
        AppTestSupport.waitUntil(() -> AppTestSupport.field(WXShare.getInstance(), WXShare.class, "mListener") == pageListener);
        weChatReply.onResp(resp);
        // The page's listener answers a successful share with the `share_success` toast.
        AppTestSupport.waitUntil(() -> getText(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));

        // A counted share raises the growth value by one; for example, "5" becomes "6". `parseInt`
        // requires the server to send the value as digits.
        String expected = String.valueOf(Integer.parseInt(growth) + 1);
        // Polls the server first, so the screen check that follows waits only on the refresh, not
        // on the server's count.
        AppTestSupport.waitUntil(() -> expected.equals(data("c/api/my/myInfo").getString("growthValue")));
        // Calls the fragment's `onResume` directly; the test then expects the tab to show the new
        // figure.
        fragment(main, MyFragment.class).onResume();
        AppTestSupport.waitUntil(() -> expected.contentEquals(text(my, R.id.tv_integral_num)));
    }

    @Test
    public void customerServiceChatSendsTypedText() throws Exception {
        AppTestSupport.signIn();
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        myTab(main).findViewById(R.id.tv_customer_service).performClick();
        ChatActivity chat = AppTestSupport.next(main, ChatActivity.class);
        ListView messages = chat.findViewById(R.id.chat_list);

        // Sending with an empty input starts no message and shows the input hint as a toast.
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals(chat.getString(R.string.chat_input_hint), ShadowToast.getTextOfLatestToast());

        // The chat list may already hold rows, so the new message is expected at index `before`
        // and the count at `before + 1`.
        int before = messages.getAdapter().getCount();
        ((EditText) chat.findViewById(R.id.chat_input)).setText("请问什么时候发货？");
        chat.findViewById(R.id.chat_send).performClick();
        AppTestSupport.waitUntil(() -> messages.getAdapter().getCount() == before + 1);
        // After a send, the input box is cleared.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
        View row = messages.getAdapter().getView(before, null, messages);
        assertEquals("请问什么时候发货？", text(row, R.id.chat_item_content));
    }

    @Test
    public void cartCountFromTheServerBadgesTheCartTabAndTheAppIcon() throws Exception {
        AppTestSupport.signIn();
        // Adds one unit of goods 101 (sku 1011) and keeps the id of the first returned cart entry
        // so that `finally` can remove it.
        String cartId = post("c/api/shop/cart/addCart",
                "{\"goodsList\":[{\"productId\":\"101\",\"buyNum\":1,\"skuId\":\"1011\"}]}").getJSONArray("data").getJSONObject(0).getString("id");
        try {
            // The cart may already hold other goods, so the expected badge is the size of the
            // whole list, not 1.
            int inCart = data("c/api/shop/cart/getList").getJSONArray("data").size();
            MainActivity main = AppTestSupport.start(MainActivity.class, null);
            ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_cart);

            TextView badge = main.findViewById(R.id.tv_badge);
            AppTestSupport.waitUntil(() -> String.valueOf(inCart).contentEquals(badge.getText()));
            assertEquals(View.VISIBLE, badge.getVisibility());
            // Updating the badge also starts `BadgeIntentService` with the count in `badgeCount`.
            Intent service = shadowOf(main).getNextStartedService();
            assertEquals(BadgeIntentService.class.getName(), service.getComponent().getClassName());
            assertEquals(inCart, service.getIntExtra("badgeCount", -1));

            // Robolectric only records the service start, so the service is built and given the
            // command here to see its effect.
            Robolectric.buildService(BadgeIntentService.class, service).create().startCommand(0, 1);
            NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            // The icon badge shows up as exactly one posted notification.
            AppTestSupport.waitUntil(() -> shadowOf(notifications).size() == 1);
        } finally {
            // Removes the added cart entry even when a check above fails, sending a JSON array of
            // cart ids.
            post("c/api/shop/cart/deleteCartGood", "[\"" + cartId + "\"]");
        }
    }

    // ---- helpers ----

    private static void assertOpensGoods(String goodsId) {
        // Reads the next started activity from the application's shadow, so callers need not pass
        // the screen that started it.
        Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommodityDetailsActicvity.class.getName(), goods.getComponent().getClassName());
        assertEquals(goodsId, goods.getStringExtra("goodsId"));
    }

    /**
     * Checking the radio button switches to the member tab; only after that is `MyFragment`
     * expected among the fragments.
     */
    private static View myTab(MainActivity main) {
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_my);
        return fragment(main, MyFragment.class).getView();
    }

    /**
     * Searches only the activity's top-level support fragments and returns the first of the type;
     * nested child fragments are not found.
     */
    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails the test with the fragment's name rather than returning null.
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Whether a loading dialog of this screen is showing (earlier tests' screens stay subscribed to the bus). */
    private static boolean loadingShown(Context screen) {
        // Dialog contexts are wrapped, so the wrapper's base context is compared with the screen.
        // The cast assumes the dialog's context is a `ContextWrapper`.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog && dialog.isShowing()
                    && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen) {
                return true;
            }
        }
        return false;
    }

    private static String text(View root, int id) {
        // Assumes the view exists and is a `TextView`; otherwise the call throws rather than
        // returning a value.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String getText(int id) {
        // Resolves a string resource, such as the share-success text, through the application.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static PopupWindow latestPopup() {
        // Returns the most recently shown popup, or null if none has been shown yet, which the
        // share test checks before using it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The data of a server answer for the signed-in member, as the app would get it. */
    private static JSONObject data(String path) {
        // Uses the same host as the app and sends the token currently in `SPUtils`; when no
        // session is stored, the default is an empty string.
        Request request = new Request.Builder().url("http://127.0.0.1:8787/" + path)
                .header("token", SPUtils.getObject("token", "")).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject body = JSONObject.parseObject(response.body().string());
            Object data = body.get("data");
            // Returns the `data` object when the answer has one; otherwise it returns the whole
            // body. List answers such as the cart list are used that way, with their `data` array
            // read by the caller.
            return data instanceof JSONObject ? (JSONObject) data : body;
        } catch (java.io.IOException e) {
            // The checked `IOException` is rethrown unchecked so that `data` can be called inside
            // `waitUntil` lambdas.
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject post(String path, String json) throws Exception {
        // Posts the JSON text with the current token, just as `data` does.
        Request request = new Request.Builder().url("http://127.0.0.1:8787/" + path)
                .header("token", SPUtils.getObject("token", ""))
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            // Unlike `data`, this returns the whole answer body; callers read the `data` array
            // themselves, as the cart test does for the new entry id.
            return JSONObject.parseObject(response.body().string());
        }
    }
}
