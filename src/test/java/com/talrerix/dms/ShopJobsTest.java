/*
 * Exercises the shop flows under Robolectric: the home tab, category pages, quick add to cart,
 * search, goods detail and favourites. Each test starts signed out with the shared AddCarList cart
 * list emptied, and only tests that need a user call signIn. Direct server calls go through
 * call(), which returns the raw response text without checking its code. This lets favourites()
 * turn a failed answer into an empty list inside waitUntil polls. currentList() finds the visible
 * category page by matching each ShopDetailFragment's page argument against the ViewPager's
 * current item. goods() reads product names from that page's bound rows.
 */
package com.talrerix.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.activity.AddOrderActivity;
import com.talrerix.dms.activity.CommodityDetailsActicvity;
import com.talrerix.dms.activity.GoodsSearchActivity2;
import com.talrerix.dms.activity.GoodsSearchActivity2Reult;
import com.talrerix.dms.activity.MainActivity;
import com.talrerix.dms.activity.MethodLoginActivity;
import com.talrerix.dms.activity.MyCollectActivity;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.domain.model.PriceBean;
import com.talrerix.dms.fragment.ShopDetailFragment;
import com.talrerix.dms.gg.SelectMoreDialog;
import com.talrerix.dms.gg.ShopSelectMoreDialog;
import com.talrerix.dms.gg.url.AddCarList;
import com.talrerix.dms.gg.widgets.CustomListView;
import com.talrerix.dms.view.HomeOriginalDialog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The shop jobs: home tab, shop by category, quick add, search, goods detail and favourite goods. */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so every item of the short lists here is laid out
@Config(qualifiers = "w360dp-h2400dp")
public class ShopJobsTest {

    @Before
    public void setUp() {
        // AppTestSupport.server() is called before signOut on every test.
        AppTestSupport.server();
        AppTestSupport.signOut();
        // The cart list is held by a shared instance, so it is emptied here rather than assumed
        // new, and the size checks below count only this test's adds.
        AddCarList.getInstance().getCartList().clear();
    }

    // ---- job: home tab ----

    @Test
    public void homeTabShowsServedHomeOnceShownAdAndItsGridOpensACategory() {
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.home_grid_view).findViewById(R.id.recyclerView);
        AppTestSupport.waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        String home = AppTestSupport.texts(main.findViewById(R.id.fl_content));
        // The category names are expected consecutively in this order in the collected texts.
        assertTrue(home, home.contains("美妆护肤\n食品饮料\n家居日用\n发现"));
        assertTrue(home, home.contains("洁面乳直播专场"));
        assertTrue(home, home.contains("玻尿酸补水面膜"));
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.home_module_view)).getChildCount());
        // Starting the home tab stores the profile page link the server served under userProfile.
        assertEquals("http://127.0.0.1:8787/h5/userProfile", SPUtils.getObject("userProfile", ""));
        // On a first start the home ad dialog is shown, and its counter is stored under ad1 as 0.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HomeOriginalDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, (int) SPUtils.getObject("ad1", -1));

        // Tapping the second grid entry switches the bottom tab to the shop tab and opens that
        // category's goods.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppTestSupport.waitUntil(() -> goods(main).size() > 0);
        assertEquals(R.id.rb_shop, ((RadioGroup) main.findViewById(R.id.rg_tab)).getCheckedRadioButtonId());
        assertEquals(List.of("每日坚果混合装", "冻干柠檬片", "低糖燕麦脆", "挂耳咖啡组合"), goods(main));
    }

    @Test
    public void homeAdIsNotShownAgainOnceItsCountIsUsed() {
        // Presetting ad1 as the changed ad with a count of 0 is the stored state the previous test
        // leaves, so no ad dialog may appear this time.
        SPUtils.putObject("isChange", "ad1");
        SPUtils.putObject("ad1", 0);
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.home_grid_view).findViewById(R.id.recyclerView);
        AppTestSupport.waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- job: shop by category ----

    @Test
    public void shopTabPagesCategoriesTogglesListAndOpensTheGoods() {
        MainActivity main = openShopTab();
        assertEquals(List.of("玻尿酸补水面膜", "烟酰胺亮肤精华", "氨基酸洁面乳", "防晒隔离乳SPF50"), goods(main));

        // tv_change toggles the category page between grid and list layout.
        main.findViewById(R.id.tv_change).performClick();
        AppTestSupport.waitUntil(() -> currentList(main).getLayoutManager() instanceof LinearLayoutManager);

        main.findViewById(R.id.shop_type_ll).performClick();
        GridView types = main.findViewById(R.id.fenlei_lis);
        // The category picker offers three categories, and performItemClick with a null view picks
        // position 2, the third.
        assertEquals(3, types.getAdapter().getCount());
        types.performItemClick(null, 2, 0);
        AppTestSupport.waitUntil(() -> goods(main).contains("竹纤维洗碗巾"));
        // the unlisted 香薰蜡烛礼盒 (112) is not offered
        assertEquals(List.of("厨房多用途清洁剂", "真空压缩收纳袋", "竹纤维洗碗巾"), goods(main));

        // Row 1 is the second name in the list asserted just above, and it must open the detail
        // screen for goods id 110.
        currentList(main).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CommodityDetailsActicvity.class.getName(), detail.getComponent().getClassName());
        assertEquals("110", detail.getStringExtra("goodsId"));
    }

    @Test
    public void categoryWithNoGoodsShowsTheEmptyView() {
        MainActivity main = openShopTab();
        // A page is built for category id 99, which has no goods on the server, and added over the
        // main content so that only its empty view is checked.
        ShopDetailFragment page = ShopDetailFragment.newInstance(0, "99", "无商品");
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, page).commitNow();
        View empty = page.getView().findViewById(R.id.ll_empty);
        AppTestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
    }

    // ---- job: quick add to cart ----

    @Test
    public void quickAddFromTheGridAddsTheChosenSkuToTheServerCart() throws Exception {
        AppTestSupport.signIn();
        // The server cart is emptied first, so exactly one line can be expected after the single
        // add.
        call("c/api/shop/cart/clearShopCart", "{}");
        MainActivity main = openShopTab();

        // The quick-add button of the first product opens the spec dialog, which shows only after
        // a load, so the test waits for it.
        currentList(main).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.add_car).performClick();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectMoreDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Advancing the clock 600 ms lets delayed work queued when the dialog opened run before
        // the spec rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        CustomListView specs = dialog.findViewById(R.id.custom_list_view);
        // Picking the second spec shows that spec's remaining stock.
        specs.getChildAt(1).performClick();
        assertEquals("剩余80", ((TextView) dialog.findViewById(R.id.g_num)).getText().toString());
        ((ViewGroup) dialog.findViewById(R.id.number_button)).getChildAt(2).performClick();
        dialog.findViewById(R.id.Lin_addcar).performClick();

        // The local cart list fills only after the server answers, so its size is awaited before
        // the server cart is read.
        AppTestSupport.waitUntil(() -> AddCarList.getInstance().getCartList().size() == 1);
        // A null body makes call() send a GET.
        JSONArray cart = JSONObject.parseObject(call("c/api/shop/cart/getList", null)).getJSONArray("data");
        assertEquals(1, cart.size());
        assertEquals("1012", cart.getJSONObject(0).getString("skuId"));
        assertEquals(2, cart.getJSONObject(0).getIntValue("buyNum"));
        // The local list must hold the same cartId the server assigned.
        assertEquals(cart.getJSONObject(0).getString("cartId"), AddCarList.getInstance().getCartList().get(0).cartId);
    }

    @Test
    public void quickAddWhenSignedOutOpensTheLogin() {
        MainActivity main = openShopTab();
        currentList(main).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.add_car).performClick();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectMoreDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((CustomListView) dialog.findViewById(R.id.custom_list_view)).getChildAt(0).performClick();
        dialog.findViewById(R.id.Lin_addcar).performClick();
        // The login screen is started through the application context, so the application's shadow
        // is checked rather than the activity's.
        AppTestSupport.waitUntil(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MethodLoginActivity.class.getName(),
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // A signed-out add must not put anything into the local cart list.
        assertTrue(AddCarList.getInstance().getCartList().isEmpty());
    }

    // ---- job: search goods ----

    @Test
    public void searchSuggestsKeepsHistoryAndShowsResultsWithMayLike() {
        MainActivity main = openShopTab();
        main.findViewById(R.id.sousuo).performClick();
        GoodsSearchActivity2 search = AppTestSupport.next(main, GoodsSearchActivity2.class);
        // The search screen's suggestion area loads from the server, so the test waits for it
        // before typing.
        AppTestSupport.waitUntil(() -> AppTestSupport.texts(search.findViewById(R.id.ll_search)).contains("坚果"));

        EditText key = search.findViewById(R.id.et_goods_key);
        key.setText("面膜");
        // Typing alone shows the matching product names as suggestions; the IME search action on
        // the next lines opens the results screen.
        AppTestSupport.waitUntil(() -> AppTestSupport.texts(search.findViewById(R.id.ll_search)).contains("玻尿酸补水面膜"));
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GoodsSearchActivity2Reult result = AppTestSupport.next(search, GoodsSearchActivity2Reult.class);
        RecyclerView list = result.findViewById(R.id.recyclerView);
        AppTestSupport.waitUntil(() -> list.getAdapter() != null);
        String shown = AppTestSupport.texts(list);
        assertTrue(shown, shown.startsWith("玻尿酸补水面膜"));
        // the "may like" grid below the one match: the four best sellers among the others
        assertEquals(5, list.getAdapter().getItemCount());

        // Item 1 is the first of the may-like goods and opens a goods detail.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(CommodityDetailsActicvity.class.getName(), detail.getComponent().getClassName());
        // Adapter item 0 holds a nested RecyclerView with the matched goods, and its first entry
        // opens goods id 101.
        RecyclerView matched = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView);
        matched.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("101", shadowOf(result).getNextStartedActivity().getStringExtra("goodsId"));

        // A new search screen must list the earlier keyword, so search history outlives the screen
        // that recorded it.
        search.finish();
        GoodsSearchActivity2 again = AppTestSupport.start(GoodsSearchActivity2.class, null);
        assertTrue(AppTestSupport.texts(again.findViewById(R.id.ll_search)).contains("面膜"));
    }

    @Test
    public void searchWithoutMatchOrKeywordSaysSo() {
        GoodsSearchActivity2 search = AppTestSupport.start(GoodsSearchActivity2.class, null);
        ((EditText) search.findViewById(R.id.et_goods_key)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.input_tip_product_keyword), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // The results screen is opened directly with a keyword that matches nothing, and it shows
        // its no-results text.
        GoodsSearchActivity2Reult result = AppTestSupport.start(GoodsSearchActivity2Reult.class,
                new Intent().putExtra("search_text", "潜水艇"));
        RecyclerView list = result.findViewById(R.id.recyclerView);
        AppTestSupport.waitUntil(() -> list.getAdapter() != null);
        assertTrue(AppTestSupport.texts(list).contains("暂无搜索结果"));
    }

    // ---- job: goods detail ----

    @Test
    public void goodsDetailShowsMemberBadgeFavouritesAndBuysAtTheServersPrice() throws Exception {
        AppTestSupport.signIn();
        MainActivity main = openShopTab();
        currentList(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        CommodityDetailsActicvity detail = AppTestSupport.next(main, CommodityDetailsActicvity.class);
        // The detail fields fill in from a server response, so the name is awaited before any
        // field is compared.
        AppTestSupport.waitUntil(() -> text(detail, R.id.details_name).length() > 0);
        assertEquals("玻尿酸补水面膜", text(detail, R.id.details_name));
        assertEquals("59.90", text(detail, R.id.details_xj));
        assertEquals("已售2380件", text(detail, R.id.details_num));
        // the seed user is level 1: the VIP badge
        assertEquals(R.mipmap.icon_vip, shadowOf(((ImageView) detail.findViewById(R.id.details_sheng)).getDrawable()).getCreatedFromResId());

        // Tapping the favourite button must store goods 101 as a favourite on the server, which is
        // polled through favourites().
        detail.findViewById(R.id.shouchang).performClick();
        AppTestSupport.waitUntil(() -> favourites().contains("101"));

        detail.findViewById(R.id.share_btn).performClick();
        // The share poster is shown in a PopupWindow that appears after a load, so the test waits
        // for it.
        AppTestSupport.waitUntil(() -> shadowOf(detail.getApplication()).getLatestPopupWindow() != null);
        PopupWindow poster = shadowOf(detail.getApplication()).getLatestPopupWindow();
        assertTrue(poster.isShowing());
        assertNotNull(((ImageView) poster.getContentView().findViewById(R.id.share_image)).getDrawable());
        poster.dismiss();

        detail.findViewById(R.id.goumai).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The buy button opens the detail screen's own spec dialog, and confirming a spec goes
        // straight to checkout.
        assertTrue(dialog instanceof ShopSelectMoreDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((CustomListView) dialog.findViewById(R.id.custom_list_view)).getChildAt(1).performClick();
        dialog.findViewById(R.id.Lin_addcar).performClick();
        AppTestSupport.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddOrderActivity.class.getName(), order.getComponent().getClassName());
        PriceBean price = order.getParcelableExtra("totalPrice");
        // 10片装 at 109.00, less the level-1 member discount of 5%
        assertEquals("109.00", price.totalProductPrice);
        // 109.00 × 0.05 = 5.45.
        assertEquals("5.45", price.discountMemberPrice);
    }

    @Test
    public void goodsOffSaleSoldOutOrWithoutMemberDiscountSayWhyTheyCannotBeBought() throws Exception {
        AppTestSupport.signIn();
        // Goods 112 is off sale: its buy bar is hidden and the not-for-sale tips show instead.
        CommodityDetailsActicvity offSale = openDetail("112");
        assertEquals(View.GONE, offSale.findViewById(R.id.ll_button_buy).getVisibility());
        assertEquals(View.VISIBLE, offSale.findViewById(R.id.not_sale_tips).getVisibility());

        CommodityDetailsActicvity soldOut = openDetail("104");
        // For sold-out goods 104, picking a spec in the add-to-cart dialog shows the sold-out
        // toast.
        soldOut.findViewById(R.id.te_addcar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CustomListView) dialog.findViewById(R.id.custom_list_view)).getChildAt(0).performClick();
        assertEquals("该商品已售罄，请收藏等待后续补货", ShadowToast.getTextOfLatestToast());

        CommodityDetailsActicvity noDiscount = openDetail("108");
        // Goods 108 shows no member badge.
        assertEquals(View.GONE, noDiscount.findViewById(R.id.details_sheng).getVisibility());
    }

    // ---- job: favourite goods ----

    @Test
    public void favouritesListTheServersGoodsAndCancelOne() throws Exception {
        AppTestSupport.signIn();
        // Favourites are cleared and then only 105 and 102 are added, so the list below holds
        // exactly these two.
        clearFavourites();
        call("c/api/member/favorites/favorite?type=1&favoriteId=105", "");
        call("c/api/member/favorites/favorite?type=1&favoriteId=102", "");
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_my);
        main.findViewById(R.id.tv_collect).performClick();
        MyCollectActivity collect = AppTestSupport.next(main, MyCollectActivity.class);
        RecyclerView list = collect.findViewById(R.id.recyclerView);
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        String shown = AppTestSupport.texts(list);
        // The list is expected to start with that product and to show that price.
        assertTrue(shown, shown.startsWith("烟酰胺亮肤精华"));
        assertTrue(shown, shown.contains("129.00"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancel_btn).performClick();
        // The confirm dialog's views sit under its content view, and clickText taps the button
        // found by its label.
        ViewGroup alert = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        clickText(alert, "取消收藏");
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Only 105 may remain on the server after the first row is cancelled.
        assertEquals(List.of("105"), favourites());
    }

    @Test
    public void noFavouritesShowsTheEmptyView() throws Exception {
        AppTestSupport.signIn();
        clearFavourites();
        MyCollectActivity collect = AppTestSupport.start(MyCollectActivity.class, null);
        View empty = collect.findViewById(R.id.ll_empty);
        AppTestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
    }

    // ---- helpers ----

    private static MainActivity openShopTab() {
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_shop);
        // The shop tab's first category page loads from the server, so callers get it only once
        // goods are shown.
        AppTestSupport.waitUntil(() -> goods(main).size() > 0);
        return main;
    }

    private static CommodityDetailsActicvity openDetail(String goodsId) {
        CommodityDetailsActicvity detail = AppTestSupport.start(CommodityDetailsActicvity.class,
                new Intent().putExtra("goodsId", goodsId));
        AppTestSupport.waitUntil(() -> text(detail, R.id.details_name).length() > 0);
        return detail;
    }

    private static RecyclerView currentList(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Each ShopDetailFragment carries its page index under ARGS_PAGE, and the one matching
            // the pager's current item is the visible page.
            if (f instanceof ShopDetailFragment && f.getArguments().getInt(ShopDetailFragment.ARGS_PAGE) == pager.getCurrentItem()) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Returns null when no fragment matches, such as before the shop tab's pages exist.
        return null;
    }

    /** The names shown by the current category page, in order. */
    private static List<String> goods(MainActivity main) {
        // Without a ViewPager the result is an empty list, so waits in polls simply keep going
        // until the shop tab is built.
        RecyclerView list = main.findViewById(R.id.viewPager) == null ? null : currentList(main);
        List<String> out = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Rows that are not bound show as "?", so a list laid out only in part does not match
            // the expected names.
            out.add(holder == null ? "?" : ((TextView) holder.itemView.findViewById(R.id.like_name)).getText().toString());
        }
        return out;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> favourites() {
        // Reads only the first page of up to 10 favourites.
        JSONObject answer = JSONObject.parseObject(call("c/api/member/favorites/list?type=1&pageNum=1&pageSize=10", null));
        List<String> ids = new ArrayList<>();
        // Any code other than 1, such as when signed out, gives an empty list instead of failing.
        if (answer.getIntValue("code") == 1) {
            for (Object o : answer.getJSONArray("data")) {
                ids.add(((JSONObject) o).getString("id"));
            }
        }
        return ids;
    }

    private static void clearFavourites() {
        // Unfavourites every id from 101 to 112 in one call, whatever was stored before.
        call("c/api/member/favorites/unfavorite?type=1&favoriteIds=101,102,103,104,105,106,107,108,109,110,111,112", "");
    }

    private static void clickText(ViewGroup group, String text) {
        // Searches depth-first and taps a TextView whose whole text equals the label.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                child.performClick();
                return;
            }
            if (child instanceof ViewGroup) {
                clickText((ViewGroup) child, text);
            }
        }
    }

    private static String call(String path, String json) {
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:8787/" + path)
                .header("token", SPUtils.getObject("token", ""));
        // A non-null body makes this a JSON POST; null leaves the builder's default GET.
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            // IOException is wrapped in an unchecked exception so that callers such as
            // favourites() can run inside waitUntil lambdas, which cannot throw checked
            // exceptions.
            throw new IllegalStateException(e);
        }
    }
}
