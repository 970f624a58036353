/*
 * Builds the order confirmation screen and submits the order. onCreate reads the server's
 * PriceBean and the goods list from the intent and empties the shared CouponCart. It then draws
 * the goods rows and the price, and starts an asynchronous load of the default address. CouponCart
 * is static shared state: showPrice, goodsCouponUserId and orderJson all read it, and the coupon
 * screen's result triggers refreshPrice. refreshPrice posts orderJson to the price endpoint and
 * redraws from the PriceBean that comes back. submit sends that same orderJson, plus the address
 * and remark, to the create-order endpoint, then opens PayActivity.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.talrerix.dms.R;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.ShopYouhuiDialog;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.EventType;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.domain.cache.CouponCart;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.Address;
import com.talrerix.dms.domain.model.Coupon;
import com.talrerix.dms.domain.model.DiscountItem;
import com.talrerix.dms.domain.model.Goods;
import com.talrerix.dms.domain.model.PriceBean;
import com.talrerix.dms.domain.model.Sku;
import com.talrerix.dms.domain.model.SkuItem;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Order confirmation: the goods and the price the server worked out (extra "totalPrice", a
 * PriceBean, with the goods as "goodList" or "goodsList"), the delivery address, the coupons and a
 * remark. Submitting creates an unpaid order on the server and goes on to PayActivity.
 */
public class AddOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These two paths are relative and are joined to the end_point resource by url().
     * ApiConfig.getOrderTotalPrice is passed to the HTTP call as it stands.
     */
    private static final String ADDRESS_DEFAULT = "c/api/address/getDefault";
    private static final String CREATE_ORDER = "shop/api/scOrder/createOrder";
    /**
     * The request codes let onActivityResult tell the address picker's result from the coupon
     * screen's result.
     */
    private static final int REQUEST_ADDRESS = 1;
    private static final int REQUEST_COUPON = 2;

    /**
     * This field is null when the "totalPrice" extra is missing; showGoods and showPrice then draw
     * nothing. Each successful refreshPrice replaces it.
     */
    private PriceBean priceBean;
    /**
     * This list is never null after onCreate. It is what orderJson sends to the server, while the
     * rows on screen come from priceBean.skuItemVos.
     */
    private ArrayList<Goods> mGoodsList;
    /**
     * The address stays null until the default address loads or the user picks one. While it is
     * null, both the coupon row and submit stop with a toast.
     */
    private Address address;
    private TextView tv_order_no_address;
    private TextView tv_order_consignee;
    private TextView tv_order_address;
    private LinearLayout ll_order_goods;
    private TextView tv_order_coupon;
    private TextView tv_order_goods_price;
    private TextView tv_order_express_price;
    private TextView tv_order_discount_price;
    private TextView tv_order_total_price;
    private EditText et_order_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        initToolBar();
        setTitle("确认订单");
        priceBean = getIntent().getParcelableExtra("totalPrice");
        // Both extra names are accepted, and "goodList" is read first. The empty-list fallback
        // below means orderJson never meets a null list.
        mGoodsList = getIntent().getParcelableArrayListExtra("goodList");
        if (mGoodsList == null) {
            mGoodsList = getIntent().getParcelableArrayListExtra("goodsList");
        }
        if (mGoodsList == null) {
            mGoodsList = new ArrayList<>();
        }
        // A new order starts with no coupon chosen.
        CouponCart.removeGoodsCoupon();
        CouponCart.removeExpressCoupon();

        tv_order_no_address = findView(R.id.tv_order_no_address);
        tv_order_consignee = findView(R.id.tv_order_consignee);
        tv_order_address = findView(R.id.tv_order_address);
        ll_order_goods = findView(R.id.ll_order_goods);
        tv_order_coupon = findView(R.id.tv_order_coupon);
        tv_order_goods_price = findView(R.id.tv_order_goods_price);
        tv_order_express_price = findView(R.id.tv_order_express_price);
        tv_order_discount_price = findView(R.id.tv_order_discount_price);
        tv_order_total_price = findView(R.id.tv_order_total_price);
        et_order_remark = findView(R.id.et_order_remark);
        findView(R.id.ll_order_address).setOnClickListener(this);
        findView(R.id.ll_order_coupon).setOnClickListener(this);
        findView(R.id.ll_order_discount).setOnClickListener(this);
        findView(R.id.tv_order_submit).setOnClickListener(this);

        // CouponCart was just emptied, so showPrice labels the coupon row with the prompt. The
        // address arrives later through the asynchronous call.
        showGoods();
        showPrice();
        loadDefaultAddress();
    }

    private String url(String path) {
        // The path is appended as is, with no separator added between it and end_point.
        return getString(R.string.end_point) + path;
    }

    private void showGoods() {
        // The old rows are cleared first, so calling this again does not duplicate them.
        ll_order_goods.removeAllViews();
        if (priceBean == null) {
            return;
        }
        for (SkuItem item : priceBean.skuItemVos) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_add_order_goods, ll_order_goods, false);
            ((TextView) row.findViewById(R.id.tv_order_goods_name)).setText(item.productName);
            ((TextView) row.findViewById(R.id.tv_order_goods_sku)).setText(item.skuName);
            ((TextView) row.findViewById(R.id.tv_order_goods_price_item)).setText("¥" + item.tradePrice);
            ((TextView) row.findViewById(R.id.tv_order_goods_num)).setText("x" + item.num);
            // When the picture is empty, no load is started and the row keeps its layout's default
            // image.
            if (!TextUtils.isEmpty(item.productPic)) {
                Glide.with(this).load(item.productPic).placeholder(R.mipmap.place_holder)
                        .into((ImageView) row.findViewById(R.id.iv_order_goods));
            }
            ll_order_goods.addView(row);
        }
    }

    private void showPrice() {
        if (priceBean == null) {
            return;
        }
        tv_order_goods_price.setText("¥" + priceBean.totalProductPrice);
        tv_order_express_price.setText("¥" + priceBean.expressPrice);
        // Discount items are cents, as ShopYouhuiDialog shows them.
        BigDecimal discount = BigDecimal.ZERO;
        // The amounts are summed exactly as BigDecimal and then shifted two places. For example,
        // amounts 150 and 250 give 400; movePointLeft(2) makes that 4.00, which is shown as
        // "-¥4.00".
        for (DiscountItem item : priceBean.discountItems) {
            discount = discount.add(new BigDecimal(item.amount));
        }
        tv_order_discount_price.setText("-¥" + discount.movePointLeft(2).setScale(2).toPlainString());
        tv_order_total_price.setText("实付款:¥" + priceBean.totalPrice);
        // The chosen coupons' names are joined with "、". With an empty cart, the row shows the
        // prompt text instead.
        StringBuilder coupons = new StringBuilder();
        for (Coupon.ListBean coupon : CouponCart.getCouponlists()) {
            if (coupons.length() > 0) {
                coupons.append("、");
            }
            coupons.append(coupon.getCoupon().getName());
        }
        tv_order_coupon.setText(coupons.length() > 0 ? coupons.toString() : "选择优惠券 >");
    }

    private void showAddress() {
        // Without an address, the placeholder text is shown and the consignee and address lines
        // are hidden.
        if (address == null) {
            tv_order_no_address.setVisibility(View.VISIBLE);
            tv_order_consignee.setVisibility(View.GONE);
            tv_order_address.setVisibility(View.GONE);
            return;
        }
        tv_order_no_address.setVisibility(View.GONE);
        tv_order_consignee.setVisibility(View.VISIBLE);
        tv_order_address.setVisibility(View.VISIBLE);
        tv_order_consignee.setText(address.getName() + "  " + address.getPhone());
        // The region part of the address is resolved from the local city table, not taken from the
        // server's reply.
        tv_order_address.setText(AddressListActivity.fullAddress(address));
    }

    private void loadDefaultAddress() {
        // All three outcomes end in showAddress. If the load fails, address stays as it was and
        // the placeholder remains visible.
        TBY.http().get(url(ADDRESS_DEFAULT), null, new DataCallBack() {
            @Override
            public void onSuccess(String data) {
                address = JSON.parseObject(data, Address.class);
                showAddress();
            }

            @Override
            public void onFailed(String errMsg) {
                showAddress();
            }

            @Override
            public void onNetworkError(String e) {
                showAddress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_order_address:
                Intent choose = new Intent(this, AddressListActivity.class);
                // "choose" makes the address list return the tapped address as the "address" extra
                // with RESULT_OK.
                choose.putExtra("choose", true);
                startActivityForResult(choose, REQUEST_ADDRESS);
                break;
            case R.id.ll_order_coupon:
                if (address == null) {
                    ViewUtils.showToastInfo("请先选择收货地址");
                    return;
                }
                // These are the keys the coupon screen receives. The express fields go as empty
                // strings and the frequent-address flag as false. couponUserId carries the id of
                // the first chosen coupon whose type is not 2.
                Bundle msg = new Bundle();
                msg.putParcelableArrayList("mGoodsList", mGoodsList);
                msg.putParcelable("address", address);
                msg.putBoolean("mCbAddFreqAddr", false);
                msg.putString("expressValue", "");
                msg.putString("expressId", "");
                msg.putString("mEtRemark", et_order_remark.getText().toString());
                msg.putString("couponUserId", goodsCouponUserId());
                Intent coupon = new Intent(this, ChooseCouponActivity.class);
                coupon.putExtra("bundleOrdermsg", msg);
                startActivityForResult(coupon, REQUEST_COUPON);
                break;
            case R.id.ll_order_discount:
                // The dialog opens only when the server's price lists at least one discount item.
                if (priceBean != null && priceBean.discountItems.size() > 0) {
                    new ShopYouhuiDialog(this, priceBean.discountItems).show();
                }
                break;
            case R.id.tv_order_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An address is taken only on RESULT_OK with data. A coupon result refreshes the price
        // whatever its result code, reading whatever CouponCart holds now.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
            address = data.getParcelableExtra("address");
            showAddress();
        } else if (requestCode == REQUEST_COUPON) {
            refreshPrice();
        }
    }

    /**
     * This returns the user-coupon id of the first coupon in CouponCart whose type is not 2, or ""
     * when there is none.
     */
    private String goodsCouponUserId() {
        for (Coupon.ListBean coupon : CouponCart.getCouponlists()) {
            if (coupon.getCoupon().getType() != 2) {
                return coupon.getCouponUser().getId();
            }
        }
        return "";
    }

    /**
     * The goods, the user and the chosen coupons, as getCheckoutInfo and createOrder take them.
     */
    private JSONObject orderJson() {
        JSONObject json = new JSONObject();
        JSONArray goodslist = new JSONArray();
        for (Goods goods : mGoodsList) {
            // Each goods must carry at least one Sku, because get(0) throws on an empty list. Only
            // that first Sku's number, id and second-kill id are sent.
            Sku sku = goods.getSkus().get(0);
            JSONObject item = new JSONObject();
            item.put("goodsId", goods.getIds());
            item.put("num", String.valueOf(sku.getNumber()));
            item.put("skuId", sku.getSkuId());
            item.put("secondKillGoodsId", sku.getSecondKillGoodsId());
            goodslist.add(item);
        }
        json.put("goodslist", goodslist);
        // userId is sent as "" when no user is cached.
        json.put("userId", UserCache.getInstance().getUser() == null ? "" : UserCache.getInstance().getUser().getIds());
        JSONArray couponUserIds = new JSONArray();
        // The ids of every coupon in CouponCart are sent, in cart order.
        for (Coupon.ListBean coupon : CouponCart.getCouponlists()) {
            couponUserIds.add(coupon.getCouponUser().getId());
        }
        json.put("couponUserIds", couponUserIds);
        return json;
    }

    /**
     * Asks the server for the price with the coupons now chosen. A refused coupon is dropped and
     * the price asked again without it.
     */
    private void refreshPrice() {
        showLoading();
        TBY.http().postString(ApiConfig.getOrderTotalPrice, orderJson().toString(), new DataCallBack() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                priceBean = JSON.parseObject(data, PriceBean.class);
                showPrice();
            }

            @Override
            public void onFailed(String errMsg) {
                hideLoading();
                ViewUtils.showToastError(errMsg);
                // When the server refuses and coupons are chosen, the cart is emptied and the
                // price is asked again. The retry runs with an empty cart, so a second failure
                // does not pass this size check and the retries stop after one.
                if (CouponCart.getCouponlists().size() > 0) {
                    CouponCart.removeGoodsCoupon();
                    CouponCart.removeExpressCoupon();
                    refreshPrice();
                }
            }

            @Override
            public void onNetworkError(String e) {
                hideLoading();
                // A network error leaves priceBean and the displayed price as they were.
                ViewUtils.showToastError(R.string.connect_server_failed);
            }
        });
    }

    private void submit() {
        if (address == null) {
            ViewUtils.showToastInfo("请先选择收货地址");
            return;
        }
        // Reusing orderJson means the created order carries the same goods, user and coupons that
        // the last price request sent.
        JSONObject json = orderJson();
        json.put("addressId", address.getId());
        json.put("remark", et_order_remark.getText().toString().trim());
        // The logistics fields are sent empty, and the address is not saved as a frequent one.
        json.put("logisticsId", "");
        json.put("logisticsName", "");
        json.put("whetherSaveAddress", "false");
        showLoading();
        TBY.http().postString(url(CREATE_ORDER), json.toString(), new DataCallBack() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                // getString gives null for a missing key. getLongValue and getDoubleValue give 0,
                // so a reply without those fields still opens PayActivity.
                JSONObject order = JSON.parseObject(data);
                // The used coupons are cleared so that they do not carry over into the next
                // order's cart state.
                CouponCart.removeGoodsCoupon();
                CouponCart.removeExpressCoupon();
                // The cart reloads: the server has taken the bought lines out of it.
                RxBus.getDefault().post(EventType.SHOP_CART_BUY_SUCCESS);
                Intent pay = new Intent(AddOrderActivity.this, PayActivity.class);
                pay.putExtra("orderId", order.getString("orderId"));
                pay.putExtra("orderNum", order.getString("orderNum"));
                pay.putExtra("orderCreateDate", order.getLongValue("orderCreateDate"));
                pay.putExtra("orderTotalPrice", order.getDoubleValue("orderTotalPrice"));
                startActivity(pay);
                // Finishing here means going back from PayActivity does not return to an order
                // that was already submitted.
                finish();
            }

            @Override
            public void onFailed(String errMsg) {
                hideLoading();
                ViewUtils.showToastError(errMsg);
            }

            @Override
            public void onNetworkError(String e) {
                hideLoading();
                ViewUtils.showToastError(R.string.connect_server_failed);
            }
        });
    }
}
