/*
 * Shows the online shopping cart as a list with a recommendation grid below it, and keeps a footer
 * with the selected count, total price and saved amount. Cart data arrives in the cartList
 * callback and is stored through AddCarList, after which the views and carAdapter are refreshed.
 * Quantity changes are batched through a two-second timer whose onFinish sends the whole cart for
 * syncing, and the inSync and pendingSync flags make a new batch start only after the previous
 * answer. The fragment switches between a purchase mode, where the choosed flags drive prices and
 * checkout, and an edit mode, where the editChooed flags drive delete and move-to-favorites.
 * Checkout is a chain: a buy-number check, then isBuy, then an order total request, then
 * getTotalPrice opens the order screen.
 */
package com.talrerix.dms.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.activity.AddOrderActivity;
import com.talrerix.dms.activity.BaseActivity;
import com.talrerix.dms.activity.CommodityDetailsActicvity;
import com.talrerix.dms.activity.MainActivity;
import com.talrerix.dms.activity.WebActivity;
import com.talrerix.dms.adapter.ShoppingCarAdapter;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.EventType;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.db.RepositoryFactory;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.BuyNum;
import com.talrerix.dms.domain.model.ExclusiveGroups;
import com.talrerix.dms.domain.model.OnLineCart;
import com.talrerix.dms.domain.model.PriceBean;
import com.talrerix.dms.domain.model.ProductBean;
import com.talrerix.dms.domain.model.ShowDialogMsgBean;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.gg.ShoppingAdapter1;
import com.talrerix.dms.gg.url.AddCarList;
import com.talrerix.dms.presenter.BuyNumPresenter;
import com.talrerix.dms.presenter.ShopCartPresenter;
import com.talrerix.dms.presenter.impl.BuyNumPresenterimpl;
import com.talrerix.dms.presenter.impl.ShopCartPresenterImp;
import com.talrerix.dms.view.ShowHomeDialog;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as the callback target for both presenters, so their answers arrive through isBuy,
 * getTotalPrice, cartList, delete, syncCart and clearCart.
 */
public class ShopCartFragment extends TabFragment implements View.OnClickListener, BuyNumPresenter.BuyNumView,
        ShopCartPresenter.CartView {
    /**
     * Its getDatas list is what every selection, price, delete and sync loop below walks.
     */
    ShoppingCarAdapter carAdapter;
    private TextView btnDelete;
    private TextView btnCollect;
    Button btnConfirm;
    /**
     * Sum of buyNum times actual price over the chosen rows, recomputed by updatePrice; getMsg
     * sends it and branches on whether it is above zero.
     */
    private double allPrice;
    private BuyNumPresenter presenter;
    private ShopCartPresenterImp cartPrestener;
    ImageView stopping_back;
    ListView stopping_list;
    RecyclerView stoppinglike_grid;
    List<ProductBean> selectforyou;
    ShoppingAdapter1 shoppingAdapter;
    TextView tv_edit;
    TextView yixuan;
    /**
     * False means purchase mode; the value decides whether choosed or editChooed is read by
     * select-all, the counts and the totals.
     */
    Boolean isEditMode = false;
    LinearLayout jiage;
    ImageView img_select;
    TextView tv_heji;
    TextView tv_yisheng;
    View no_result;
    /**
     * Index of a row deleted through its own delete control; -1 means delete every editChooed row
     * instead.
     */
    private int singleDelete = -1;
    private SmartRefreshLayout refresh;
    private ScrollView scrollView;

    /**
     * True from the first quantity change until syncCart receives the server answer.
     */
    private boolean inSync = false;
    /**
     * Set when a quantity change arrives while a batch is already in flight, so that syncCart
     * starts another one.
     */
    private boolean pendingSync = false;
    /**
     * onFinish runs 2000 ms after start and the ticks are ignored, so every change made during
     * that window goes into one request, because onFinish reads the current quantities.
     */
    CountDownTimer timer = new CountDownTimer(2000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Changes made during the countdown are already in the snapshot built below, so a
            // pending flag set in that window must not trigger a second request.
            pendingSync = false;
            // Builds {"goodsList":[{productId, buyNum, skuId}, ...]} from every row, chosen or
            // not.
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            for (OnLineCart cart : carAdapter.getDatas()) {
                JSONObject json = new JSONObject();
                json.put("productId", cart.productId);
                json.put("buyNum", cart.buyNum);
                json.put("skuId", cart.skuId);
                array.add(json);
            }
            object.put("goodsList", array);
            cartPrestener.syncCart(object);
        }
    };
    private View coudan;
    private TextView coudanTips;
    private TextView cdBtn;
    private double hideAmount;
    private ShowHomeDialog showHomeDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the padding below adds the status bar
        // height so the content starts under it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_shoppingcart, null);
        //购买商品数量操作
        presenter = new BuyNumPresenterimpl(getActivity(), this);
        cartPrestener = new ShopCartPresenterImp(getActivity(), this);

        view.setPadding(0, ViewUtils.getStatusBarHeight(getActivity()), 0, 0);

        initView(view);//初始化界面
        // Registration routes bus events to onBusEvent; onDestroy unregisters it, and both calls
        // must stay paired.
        RxBus.getDefault().register(this);
        return view;
    }

    public void initView(View view) {
        stopping_back = findView(view, R.id.stopping_back);
        stopping_back.setOnClickListener(this);
        stopping_list = findView(view, R.id.stopping_list);
        stoppinglike_grid = findView(view, R.id.stoppinglike_grid);
        btnConfirm = findView(view, R.id.btn_confirm);
        btnCollect = findView(view, R.id.cart_collect);
        btnDelete = findView(view, R.id.cart_delete);
        tv_edit = findView(view, R.id.tv_edit);
        yixuan = findView(view, R.id.yixuan);
        jiage = findView(view, R.id.jiage);
        img_select = findView(view, R.id.img_select);
        tv_heji = findView(view, R.id.tv_heji);
        tv_yisheng = findView(view, R.id.tv_yisheng);
        no_result = findView(view,R.id.no_result);
        scrollView = findView(view,R.id.scroll_view);
        tv_edit.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // Stays disabled until updatePrice counts at least one selected row.
        btnConfirm.setEnabled(false);
        btnDelete.setOnClickListener(this);
        btnCollect.setOnClickListener(this);
        View chooseAll = findView(view, R.id.chooseAll);
        chooseAll.setOnClickListener(this);

        // The adapter starts in the current mode, which is purchase mode here; setMode changes it
        // later.
        carAdapter = new ShoppingCarAdapter(getActivity(), isEditMode);
        stopping_list.setAdapter(carAdapter);
        // The click listener below indexes this same list, so the adapter positions must match its
        // order.
        selectforyou = SPUtils.getselectForYouList("selectforyou");

        //您可能感兴趣
        shoppingAdapter = new ShoppingAdapter1((Activity) getContext(), selectforyou);
        stoppinglike_grid.setHasFixedSize(true);
        stoppinglike_grid.setNestedScrollingEnabled(false);
        stoppinglike_grid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        stoppinglike_grid.setAdapter(shoppingAdapter);
        // Opens the item details with the tapped item's goodsId and discount.
        shoppingAdapter.setItemClickListener(position -> {
            Intent intent = new Intent(getContext(), CommodityDetailsActicvity.class);
            intent.putExtra("goodsId", selectforyou.get(position).id);
            intent.putExtra("discount", selectforyou.get(position).discount);
            getContext().startActivity(intent);
        });
        coudan = findView(view, R.id.coudan_tips);
        coudanTips = findView(view, R.id.cd_tips_txt);
        cdBtn = findView(view, R.id.cd_btn);
        cdBtn.setOnClickListener(this);
        carAdapter.setChildClickListener(new ShoppingCarAdapter.OnChildClickListener() {
            @Override
            public void onAdd(OnLineCart cart) {
                // Reprices at once so the footer matches the new quantity before the server
                // confirms it.
                updatePrice();
                // inSync stays true until syncCart answers, success or failure. The timer is not
                // restarted while it is true, so clicks during the window add no extra requests;
                // a click after the timer fired sets pendingSync, and syncCart starts it again.
                if (!inSync) {
                    inSync = true;
                    timer.start();
                } else {
                    pendingSync = true;
                }
            }

            @Override
            public void onSub(OnLineCart cart) {
                // Uses the same batching as onAdd, so increases and decreases share one pending
                // sync.
                updatePrice();
                if (!inSync) {
                    inSync = true;
                    timer.start();
                } else {
                    pendingSync = true;
                }
            }

            @Override
            public void onDelete(int pos) {
                // The delete answer later removes this same index from AddCarList's list.
                singleDelete = pos;
                doDeleteAction();
            }
        });

        // Runs at view creation with whatever allPrice holds at that moment.
        getMsg();

        refresh = findView(view, R.id.refresh_layout);
        // Only pull-to-refresh is used; it reloads the list, and cartList ends the refresh
        // animation.
        refresh.setEnableLoadMore(false);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                cartPrestener.getCartList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so changes made on other screens appear.
        cartPrestener.getCartList();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Checkout starts with a buy-number check on the rows PlaceOrder returns; isBuy
                // continues the chain.
                presenter.buyNum(carAdapter.PlaceOrder());
                yixuan.setText("全选");
                break;
            case R.id.chooseAll:
                // Each branch toggles: if every row already has the mode's flag, all flags are
                // cleared, otherwise all are set.
                if (isEditMode) {
                    if (isSelectAll()) {
                        for (OnLineCart cart : carAdapter.getDatas()) {
                            cart.editChooed = false;
                        }
                    } else {
                        for (OnLineCart cart : carAdapter.getDatas()) {
                            cart.editChooed = true;
                        }
                    }
                } else {
                    if (isSelectAll()) {
                        for (OnLineCart cart : carAdapter.getDatas()) {
                            cart.choosed = false;
                        }
                    } else {
                        // Before selecting every row for purchase, the step is refused if the
                        // result would contain a full exclusive group; no flag changes in that
                        // case.
                        if(isExclusive(carAdapter.getDatas())){
                            ViewUtils.showToastError("已选择商品不可同时下单！");
                            return;
                        }
                        for (OnLineCart cart : carAdapter.getDatas()) {
                            cart.choosed = true;
                        }
                    }
                }
                // Flags changed above, so the counts, totals and rows are redrawn.
                updatePrice();
                carAdapter.notifyDataSetChanged();
                break;

            case R.id.cart_delete:
                // Setting -1 makes doDeleteAction collect every editChooed row rather than a
                // single index.
                singleDelete = -1;
                doDeleteAction();
                break;

            case R.id.cart_collect:
                collectGoods();
                break;
            case R.id.tv_edit:
                yixuan.setText("全选");
                // Entering edit mode hides the price row and checkout and shows the delete/collect
                // bar (btnDelete's parent); updatePrice below then writes 0.00 over these zero
                // texts, because edit mode adds no prices.
                if (!isEditMode) {
                    isEditMode = true;
                    tv_edit.setText("完成");
                    jiage.setVisibility(View.GONE);
                    ((View)btnDelete.getParent()).setVisibility(View.VISIBLE);
                    btnConfirm.setVisibility(View.GONE);
                    tv_heji.setText("合计:¥" + 0.0);
                    tv_yisheng.setText("已省:¥" + 0.0);
                } else {
                    isEditMode = false;
                    tv_edit.setText("编辑");
                    ((View)btnDelete.getParent()).setVisibility(View.GONE);
                    jiage.setVisibility(View.VISIBLE);
                    btnConfirm.setVisibility(View.VISIBLE);
                }
                updatePrice();
                // The adapter is told after the flags change so its rows redraw in the new mode.
                carAdapter.setMode(isEditMode);
                break;
            case R.id.cd_btn:
                // The button text picks the target: text containing "升级" opens the user center
                // page, anything else returns to MainActivity with needChange set.
                if (cdBtn.getText().toString().contains("升级")) {
                    toUserCenter();
                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("needChange", true);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Leaves edit mode only after the views exist (yixuan is non-null) and while edit mode is on;
     * cartList and an empty cart in updateView both call it.
     */
    public void resetModel() {
        if (yixuan != null && isEditMode) {
            yixuan.setText("全选");
            isEditMode = false;
            tv_edit.setText("编辑");
            ((View) btnDelete.getParent()).setVisibility(View.GONE);
            jiage.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);
            updatePrice();
            carAdapter.setMode(isEditMode);
        }
    }

    //初始化值
    private void getMsg() {
        ((BaseActivity) getActivity()).getDialogMsg(2, String.valueOf(allPrice), "", new DataCallBack() {
            @Override
            public void onSuccess(String json) {
                hideLoading();
                // With a positive allPrice, any result other than 5 goes on to checkout and result
                // 5 shows the dialog; with a zero total only result 5 matters, and it fills and
                // shows the tip bar.
                ShowDialogMsgBean bean = JSONObject.parseObject(json, ShowDialogMsgBean.class);
                if (allPrice > 0) {
                    if (bean.result != 5) {
                        presenter.buyNum(carAdapter.PlaceOrder());
                        yixuan.setText("全选");
                    } else {
                        showHomeDialog = new ShowHomeDialog(getContext(), R.style.showHomeDialog, bean);
                        showHomeDialog.show();
                    }
                } else {
                    if (bean.result == 5) {
                        hideAmount = bean.amount;
                        // The limit of -1 keeps trailing empty parts, so "abc$def$ghi" gives abc,
                        // def and ghi, the text becomes "abcdefghi" and the span covers offsets 3
                        // to 6; text with fewer than two "$" leaves the bar hidden.
                        if (bean.tips.split("\\$", -1).length >= 3) {
                            String[] split = bean.tips.split("\\$", -1);
                            String totalTips = split[0] + split[1] + split[2];
                            SpannableString span = new SpannableString(totalTips);
                            // The red color and the click target below cover the same range, the
                            // middle part of the tip.
                            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), split[0].length(), split[0].length() + split[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    toUserCenter();
                                }
                            }, split[0].length(), split[0].length() + split[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            coudanTips.setText(span);
                            // Without LinkMovementMethod the ClickableSpan would not receive taps.
                            coudanTips.setMovementMethod(LinkMovementMethod.getInstance());
                            coudan.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailed(String errMsg) {
                // Failures only close the loading view, so the tip bar stays as it was.
                hideLoading();
            }

            @Override
            public void onNetworkError(String e) {
                hideLoading();
            }
        });
    }

    private void toUserCenter() {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        // The page URL is read from SPUtils under "userProfile", with an empty default.
        intent.putExtra("url", SPUtils.getObject("userProfile", ""));
        intent.putExtra("hideTitle", false);
        intent.putExtra("title", "");
        startActivity(intent);
    }

    private void doDeleteAction() {
        JSONArray array = new JSONArray();
        if (singleDelete >= 0) {
            // The index refers to getDatas here, while delete() removes the same index from
            // AddCarList's list.
            OnLineCart cart = carAdapter.getDatas().get(singleDelete);
            array.add(cart.cartId);
        } else {
            for (OnLineCart cart : carAdapter.getDatas()) {
                if (cart.editChooed) {
                    array.add(cart.cartId);
                }
            }
        }
        // An empty id list sends nothing and only shows a hint.
        if (array.size() > 0) {
            new AlertView("提示", "确定要删除已选中的商品吗？", "再想想", new String[]{"删除"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Position 0 is the single entry of the others array, "删除"; any other position
                    // leaves the cart untouched.
                    if (position == 0) {
                        // The cart ids go out as a JSON array string; the answer arrives in
                        // delete().
                        cartPrestener.deleteCartGood(array.toString());
                    }
                }
            }).show();
        } else {
            ViewUtils.showToastInfo("请先勾选要删除的商品!");
        }
    }


    /**
     * Runs on the main thread: event 10087 reprices, SHOP_CART_BUY_SUCCESS starts an automatic
     * refresh that reloads the list, and 10086 starts checkout the same way the confirm button
     * does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent stickyEvent) {
        //修改优惠价
        if (stickyEvent.what == 10087) {
            updatePrice();
        } else if (stickyEvent.what == EventType.SHOP_CART_BUY_SUCCESS) {
            refresh.autoRefresh();
        } else if (stickyEvent.what == 10086) {
            presenter.buyNum(carAdapter.PlaceOrder());
            yixuan.setText("全选");
        }
    }

    /**
     * An empty cart never counts as all selected; otherwise the result is true only if every row
     * has the flag of the current mode.
     */
    private boolean isSelectAll() {
        if (carAdapter.getDatas().size() == 0) {
            return false;
        }
        if (isEditMode) {
            for (OnLineCart cart : carAdapter.getDatas()) {
                if (!cart.editChooed) {
                    return false;
                }
            }
            return true;
        } else {
            for (OnLineCart cart : carAdapter.getDatas()) {
                if (!cart.choosed) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Emptiness is judged by AddCarList's list, while the select-all icon is judged by the
     * adapter's rows.
     */
    public void updateView() {
        //判断是否是全选
        if ((isSelectAll())) {
            img_select.setImageResource(R.mipmap.btn_cart_xuanzhong);
        } else {
            img_select.setImageResource(R.mipmap.btn_choice);
        }
        //购物车为空时显示空页面
        if (AddCarList.getInstance().getCartList().size() <= 0) {
            no_result.setVisibility(View.VISIBLE);
            stopping_list.setVisibility(View.GONE);
            // An empty cart also drops edit mode, since there is nothing left to edit.
            resetModel();
        } else {
            no_result.setVisibility(View.GONE);
            stopping_list.setVisibility(View.VISIBLE);
            carAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects the comma-separated group ids of chosen rows and of every row in datas, then
     * returns true if any stored ExclusiveGroups value has all its ids in that set; e.g. rows
     * "A,B" and "C" with a stored value "A,C" give true, but "A,D" gives false, and empty values
     * are skipped.
     */
    private boolean isExclusive(List<OnLineCart> datas) {
        List<ExclusiveGroups> bankAll = RepositoryFactory.getInstance().getExclusiveGroupRepository().queryAllBank();
        Set<String> sets = new HashSet<>();
        for (OnLineCart goods : carAdapter.getDatas()) {
            if (goods.choosed && !TextUtils.isEmpty(goods.group)) {
                sets.addAll(Arrays.asList(goods.group.split(",")));
            }
        }
        for (OnLineCart goods : datas) {
            if (!TextUtils.isEmpty(goods.group)) {
                sets.addAll(Arrays.asList(goods.group.split(",")));
            }
        }
        Iterator<ExclusiveGroups> iterator = bankAll.iterator();
        while (iterator.hasNext()) {
            ExclusiveGroups exclusiveGroups = iterator.next();
            if (!TextUtils.isEmpty(exclusiveGroups.getValue())) {
                String[] groups = exclusiveGroups.getValue().split(",");
                boolean exclusive = true;
                for (String group : groups) {
                    if (!sets.contains(group)) {
                        exclusive = false;
                        break;
                    }
                }
                if (exclusive){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Example: one chosen row with buyNum 2, actual "9.50" and market "12.00" gives allPrice
     * 19.00, vipPrice 24.00, a count of 1, and shows 19.00 and 5.00 saved.
     */
    private void updatePrice() {
        allPrice = 0;
        double vipPrice = 0;
        int total = 0;
        for (OnLineCart cart : carAdapter.getDatas()) {
            if (isEditMode) {
                if (cart.editChooed) {
                    total++;
                }
            } else {
                if (cart.choosed) {
                    total++;
                    // Prices are stored as text and parsed on every call; edit mode only counts
                    // rows and leaves both sums at zero.
                    allPrice += cart.buyNum * Double.parseDouble(cart.actualPriceText);
                    vipPrice += cart.buyNum * Double.parseDouble(cart.marketPriceText);
                }
            }
        }
        // No selected row disables checkout and greys the button.
        if (total == 0) {
            btnConfirm.setEnabled(false);
            btnConfirm.setBackgroundResource(R.drawable.gray_round3);
            yixuan.setText("全选");
        } else {
            btnConfirm.setEnabled(true);
            btnConfirm.setBackgroundResource(R.drawable.red_round_3);
            yixuan.setText("已选(" + total + ")");
        }
        //是否全选
        if (total != 0 && total == carAdapter.getDatas().size()) {
            img_select.setImageResource(R.mipmap.btn_cart_xuanzhong);
        } else {
            img_select.setImageResource(R.mipmap.btn_choice);
        }
        tv_heji.setText("合计:¥" + String.format("%.2f", allPrice));
        // The saved amount is the market total minus the actual total.
        Double yishen = vipPrice - allPrice;
        tv_yisheng.setText("已省:¥" + String.format("%.2f", yishen));
    }


    @Override
    public void isBuy(BuyNum num) {
        if (num == null) {
            ViewUtils.showToastError(R.string.failed_load_data);
        } else {
            if (num.getCode() == 1) {
                presenter.getOrderTotalPrice(carAdapter.PlaceOrder());
            } else {
                ViewUtils.showToastError(num.getResult());
            }
        }
    }

    @Override
    public void getTotalPrice(BaseBean<PriceBean> priceBean) {
        if (priceBean == null) {
            ViewUtils.showToastError(R.string.failed_load_data);
        } else if (priceBean.getCode() < 0) {
            ViewUtils.showToastError(priceBean.getMessage());
        } else {//跳转
            Intent intent = new Intent(getActivity(), AddOrderActivity.class);
            intent.putExtra("totalPrice", priceBean.getData());
            // The cast requires PlaceOrder to return an ArrayList whose items are Parcelable.
            intent.putParcelableArrayListExtra("goodList", (ArrayList<? extends Parcelable>) carAdapter.PlaceOrder());
            intent.putExtra("expressGroup",(Serializable)carAdapter.getSelectSkus());
            startActivity(intent);
            // Redraws the list after the order screen is launched.
            updateView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void cartList(BaseResponse<List<OnLineCart>> response) {
        // Stopped first so the spinner ends even when the answer is null or an error.
        refresh.finishRefresh();
        if (response == null) return;
        if (response.getCode() > 0) {
            // The badge and the stored "cartNum" both take the new row count.
            if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).setBadge(response.getData().size());
            SPUtils.putObject("cartNum",response.getData().size());
            AddCarList.getInstance().setList(response.getData());
            // Mode is reset before the views and totals are rebuilt, so the totals are computed in
            // purchase mode against the new data.
            resetModel();
            updateView();
            updatePrice();
        } else {
            ViewUtils.showToastInfo(response.getMessage());
        }
    }

    @Override
    public void delete(BaseBean bean) {
        if (bean.getCode() == 1) {
            if (singleDelete >= 0) {
                // Removes by the index saved when the row's delete control was tapped.
                AddCarList.getInstance().getCartList().remove(singleDelete);
            } else {
                // Multi-delete removes the selected rows through AddCarList.
                AddCarList.getInstance().deleteSelect();
            }
            SPUtils.putObject("cartNum",AddCarList.getInstance().getCartList().size());
            if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).setBadge(AddCarList.getInstance().getCartList().size());
            updateView();
            carAdapter.notifyDataSetChanged();
            yixuan.setText("全选");
            updatePrice();
        } else {
            ViewUtils.showToastInfo(bean.getMessage());
        }
        // Reset whatever the outcome, so the next delete from the bar is treated as a
        // multi-delete.
        singleDelete = -1;
    }

    @Override
    public void syncCart(BaseBean bean) {
        // inSync is cleared first so that a pending change can restart the timer here, before the
        // result is checked; a failure still allows later batches.
        inSync = false;
        if (pendingSync) {
            pendingSync = false;
            inSync = true;
            timer.start();
        }
        if (bean.getCode() == 1) {
            updatePrice();
            carAdapter.notifyDataSetChanged();
        } else {
            ViewUtils.showToastInfo(bean.getMessage());
        }
    }

    @Override
    public void clearCart(BaseBean bean) {

    }

    /**
     * Collects the productId of each editChooed row and posts them as favoriteId with type 1; with
     * none selected only a hint is shown.
     */
    private void collectGoods() {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        for (OnLineCart cart : carAdapter.getDatas()) {
            if (cart.editChooed) {
                array.add(cart.productId);
            }
        }
        if (array.size() > 0) {
            object.put("favoriteId", array);
            object.put("type", 1);//收藏商品
            // The loading view opened here is closed in each of the three callbacks.
            showLoading();
            TBY.http().postString(ApiConfig.COLLECT_CART_GOODS, object.toString(), new DataCallBack() {
                @Override
                public void onSuccess(String json) {
                    hideLoading();
                    ViewUtils.showToastInfo("移入收藏成功");
                }

                @Override
                public void onFailed(String errMsg) {
                    hideLoading();
                    ViewUtils.showToastInfo(errMsg);
                }

                @Override
                public void onNetworkError(String e) {
                    hideLoading();
                    ViewUtils.showToastInfo(e);
                }
            });
        } else {
            ViewUtils.showToastInfo("请先勾选商品!");
        }
    }

    @Override
    public void onTabChecked(boolean isChecked) {
        if (isChecked) {
            StatService.onPageStart(BaseApplication.getContext(), "购物车");
        } else {
            StatService.onPageEnd(BaseApplication.getContext(), "购物车");
        }
        super.onTabChecked(isChecked);
    }
}
