/*
 * Shows one paid order and the actions allowed for its status. onCreate reads orderId, orderNo and
 * orderDate from the launching intent, builds the views, then starts two independent asynchronous
 * loads: a direct HTTP request for the latest logistics entry, and a presenter request for the
 * full order detail. The presenter answers through onLoadOrderDetail, which stores the order in
 * mOrder, fills every section and picks the visible buttons from the numeric status. Button taps
 * confirm through dialogs and then call the presenter or open another screen, and the presenter's
 * result callbacks post an integer event on RxBus and close the screen.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.R;
import com.talrerix.dms.adapter.OrderDetailGoodsAdapter;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.ShopYouhuiDialog;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.CommonHttpBo;
import com.talrerix.dms.common.utils.DateUtils;
import com.talrerix.dms.common.utils.JsonUtil;
import com.talrerix.dms.common.utils.OrderUtils;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.StringUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.BuyAgainGoodsBean;
import com.talrerix.dms.domain.model.DiscountItem;
import com.talrerix.dms.domain.model.LogisticsBean;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.domain.netservice.common.model.OrderDetailResult;
import com.talrerix.dms.presenter.OrderDetailPresenter;
import com.talrerix.dms.presenter.impl.OrderDetailPresenterImpl;
import com.talrerix.dms.view.ConfirmDialog;
import com.talrerix.dms.view.OrderBuyAgainDialog;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 已支付订单详情
 */
public class OrderPayedDetailActivity extends BaseActivity implements OrderDetailPresenter
        .OrderDetailView, View.OnClickListener {

    //顶部状态
    private TextView mTvStatus;
    private TextView mTvStatusDesc;
    private ImageView mIvStatus;

    //配送信息
    private TextView mTvTakeUser, mTvTakePhone, mTvTakeAddress;

    //支付详情
    private TextView mTvTotalPrice, mTvCouponPrice, mTvDiscountPrice, mTvExpressPrice;

    //订单信息
    private TextView mTvOrderNo, mTvExpressName, mTvOrderCreateTime;

    //物流
    private ImageView expresStatus;
    /**
     * Filled only by the logistics response in getOrderLogistics, not by fillView, so these keep
     * their layout defaults until that request succeeds.
     */
    private TextView mTvExpressMessage, mTvExpressUpdateTime;

    //订单备注
    private TextView mTvRemark;

    //底部
    private View mLlBottom, mLlRemark, mllReason;
    private TextView mTvReason, mTvCancelOrder, mTvRefundOrder, mTvDeleteOrder, mTvFinish,
            mTvContact, mTvBuyAgain;
    private TextView payedMoney,//实付款
            orderTotalMoney;//订单总金额

    /**
     * mConfirmDialog is shared by cancel, delete and finish: it is built on first use, and each
     * tap replaces its listener, so OK runs the action tapped last; refund has its own dialog.
     */
    private ConfirmDialog mConfirmDialog, mRefundConfirmDialog;

    private OrderDetailPresenter mOrderDetailPresenter;

    /**
     * Null until the presenter delivers the detail; several click actions dereference it, so they
     * depend on fillView having run.
     */
    private OrderDetailResult mOrder;

    private OrderDetailGoodsAdapter mOrderDetailGoodsAdapter;

    //物流信息和付款方式
    private TextView deliverTime, signTime;//发货日期，签收时间
    /**
     * layoutExpressMsg can be hidden either by an empty logistics response or by the status
     * branches in fillView, whichever runs.
     */
    private View layoutExpressMsg, layoutDeliverTime, layoutSignTime, layoutPayMethod;

    /**
     * Taken from the intent in onCreate and reused by the logistics request and by the extras
     * passed to ExpressDetailActivity.
     */
    private String orderNo, orderDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_payed);

        initToolBar();
        setTitle(R.string.order_detail);
        // Views must be bound before either asynchronous load starts, because both callbacks write
        // straight into these fields.
        initView();

        // getStringExtra returns null when an extra is absent, and that null is then passed on to
        // both requests unchanged.
        String orderId = getIntent().getStringExtra("orderId");
        orderNo = getIntent().getStringExtra("orderNo");
        orderDate = getIntent().getStringExtra("orderDate");
        mOrderDetailPresenter = new OrderDetailPresenterImpl(this, this);
        // The logistics request and the detail load run concurrently, and their responses may
        // arrive in either order; each one touches a different set of views.
        getOrderLogistics(orderDate);
        mOrderDetailPresenter.loadOrderDetail(orderId, orderDate);

    }

    //根据订单号及日期获取最新的物流信息
    private void getOrderLogistics(String orderDate) {
        // The phone header falls back to an empty string when no user is cached or the cached
        // phone is empty. The token falls back to the SPUtils default of "".
        User user = UserCache.getInstance().getUser();
        String token = SPUtils.getObject("token", "");
        OkHttpUtils.post().url(ApiConfig.getOrderLogitics)
                .addHeader("phone", user == null ? "" : TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone())
                .addHeader("token", token)
                .addHeader("device", "android")
                .addHeader("version", "3.0")
                .addParams("orderNo", orderNo)
                .addParams("orderDate", orderDate)
                .addParams("onlyLatest", "1") //是否只返回最新的一条
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored, so on a network error the express row keeps whatever
                    // the layout shows by default.
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // The body is parsed with fastjson. When the "data" string is null or
                        // empty, the whole express row is hidden instead of showing placeholder
                        // text.
                        JSONObject jsonObject = JSON.parseObject(s);
                        if (TextUtils.isEmpty(jsonObject.getString("data"))) {
                            layoutExpressMsg.setVisibility(View.GONE);
                        } else {
                            // "data" is decoded as an array of LogisticsBean. Only the first
                            // bean's first route track supplies the message and time.
                            List<LogisticsBean> beanList = JsonUtil.jsonToArray(jsonObject.getString("data"), LogisticsBean[].class);
                            if (beanList != null && beanList.size() > 0) {
                                LogisticsBean logistics = beanList.get(0);
                                if (logistics.routeTracks != null && logistics.routeTracks.size() > 0) {
                                    mTvExpressMessage.setText(logistics.routeTracks.get(0).remark);
                                    mTvExpressUpdateTime.setText(logistics.routeTracks.get(0).time);
                                } else {
                                    // A bean with no route tracks gets the placeholder message.
                                    // The update time is left unset in that case.
                                    mTvExpressMessage.setText("暂无物流记录信息");
                                }
                            } else {
                                // The same placeholder is used when the array decodes to null or
                                // to an empty list.
                                mTvExpressMessage.setText("暂无物流记录信息");
                            }
                        }
                    }
                });

    }

    private void initView() {

        //顶部状态
        mTvStatus = (TextView) findView(R.id.tv_status);
        mTvStatusDesc = (TextView) findView(R.id.tv_status_desc);
        mIvStatus = (ImageView) findView(R.id.iv_status);

        //配送信息
        mTvTakeUser = (TextView) findView(R.id.tv_take_user);
        mTvTakePhone = (TextView) findView(R.id.tv_take_phone);
        mTvTakeAddress = (TextView) findView(R.id.tv_take_address);

        //支付详情
        mTvTotalPrice = (TextView) findView(R.id.tv_good_total_price);
        mTvCouponPrice = (TextView) findView(R.id.tv_coupon_price);
        mTvDiscountPrice = (TextView) findView(R.id.tv_goods_total_price);
        mTvExpressPrice = (TextView) findView(R.id.tv_express_price);

        //订单信息
        mTvOrderNo = (TextView) findView(R.id.tv_order_no);
        mTvOrderCreateTime = (TextView) findView(R.id.tv_order_create_time);
        mTvExpressName = (TextView) findView(R.id.tv_express_name);

        //物流

        expresStatus = (ImageView) findView(R.id.iv_express_status);
        mTvExpressMessage = (TextView) findView(R.id.express_message);
        mTvExpressUpdateTime = (TextView) findView(R.id.express_update_time);

        //订单备注
        mTvRemark = (TextView) findView(R.id.tv_remark);

        //底部
        mTvReason = (TextView) findView(R.id.tv_reason);

        mTvCancelOrder = (TextView) findView(R.id.tv_cancel_order);
        mTvDeleteOrder = (TextView) findView(R.id.tv_delete);
        mTvContact = (TextView) findView(R.id.tv_contact_kefu);
        mTvBuyAgain = (TextView) findView(R.id.tv_buy_again);
        mTvRefundOrder = (TextView) findView(R.id.tv_refund);
        mTvFinish = (TextView) findView(R.id.tv_orderfinish);
        mLlRemark = findView(R.id.ll_remark);
        mllReason = findView(R.id.ll_reason);

        payedMoney = (TextView) findView(R.id.tv_payed_total_price);
        orderTotalMoney = (TextView) findView(R.id.tv_order_total_price);
        layoutDeliverTime = findView(R.id.ll_deliver_time);
        deliverTime = (TextView) findView(R.id.tv_deliver_time);
        layoutSignTime = findView(R.id.ll_signed_time);
        signTime = (TextView) findView(R.id.tv_signed_time);
        layoutPayMethod = findView(R.id.ll_pay_method);

        layoutExpressMsg = findView(R.id.ll_express_msg);
        // Tapping the express row opens the full tracking screen, keyed by the intent's orderNo
        // and orderDate rather than by the loaded order.
        layoutExpressMsg.setOnClickListener(this);

        mLlBottom = findViewById(R.id.ll_bottom);
        mTvFinish.setOnClickListener(this);
        mTvCancelOrder.setOnClickListener(this);
        mTvRefundOrder.setOnClickListener(this);
        mTvDeleteOrder.setOnClickListener(this);
        mTvBuyAgain.setOnClickListener(this);
        mTvContact.setOnClickListener(this);
        // btn_question opens the discount breakdown; see the guard in onClick.
        findViewById(R.id.btn_question).setOnClickListener(this);

        findView(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever text the order number view currently shows, which fillView sets
                // from mOrder.getOrderNo().
                ViewUtils.copy(OrderPayedDetailActivity.this, mTvOrderNo
                        .getText().toString().trim());
                ViewUtils.showToastSuccess(R.string.success_copy);
            }
        });

        RecyclerView rvGoods = (RecyclerView) findView(R.id.rv_goods);
        // Nested scrolling is turned off so the goods list does not take scroll gestures itself;
        // it scrolls together with the enclosing layout.
        rvGoods.setHasFixedSize(true);
        rvGoods.setNestedScrollingEnabled(false);
        rvGoods.setLayoutManager(new LinearLayoutManager(this));
        mOrderDetailGoodsAdapter = new OrderDetailGoodsAdapter(this);
        rvGoods.setAdapter(mOrderDetailGoodsAdapter);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that ViewUtils.isFastClick reports as too quick are dropped before any
        // dialog or screen opens.
        if (ViewUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {

            case R.id.btn_question:
                // The breakdown dialog opens only when the loaded order has at least one discount
                // item; otherwise the tap does nothing.
                if (mOrder != null && mOrder.discountItems != null && mOrder.discountItems.size() > 0) {
                    new ShopYouhuiDialog(this, mOrder.discountItems).show();
                }
                break;
            case R.id.ll_express_msg:
                Intent intent = new Intent(this, ExpressDetailActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("orderDate", orderDate);
                startActivity(intent);
                break;
            case R.id.tv_buy_again:
                // Buy-again needs mOrder for its id and creation time, so it is ignored until the
                // detail has loaded.
                if (mOrder != null) {
                    getBuyAgainGoods();
                }
                break;
            case R.id.tv_cancel_order:
                if (mConfirmDialog == null) {
                    mConfirmDialog = new ConfirmDialog(this, R.string.cancel_order_confirm);
                }
                mConfirmDialog.setOnConfirmDialogListener(new ConfirmDialog
                        .OnConfirmDialogListener() {
                    @Override
                    public void onOKClick(View v) {
                        mConfirmDialog.dismiss();
                        if (mOrderDetailPresenter != null) {
                            // The order date is derived from createTime, a millisecond timestamp
                            // held as a string. It is formatted as a six-digit year-month value
                            // and then passed through StringUtils.getOrderDate before cancelOrder
                            // is called.
                            mOrderDetailPresenter.cancelOrder(mOrder.getId(), StringUtils.getOrderDate(DateUtils.longToStr(Long.valueOf(mOrder.getCreateTime()), new SimpleDateFormat("yyyyMM"))));
                        }
                    }
                });
                mConfirmDialog.show();
                break;
            case R.id.tv_delete:
                if (mConfirmDialog == null) {
                    mConfirmDialog = new ConfirmDialog(this, R.string.delete_order_confirm);
                }
                mConfirmDialog.setOnConfirmDialogListener(new ConfirmDialog
                        .OnConfirmDialogListener() {
                    @Override
                    public void onOKClick(View v) {
                        mConfirmDialog.dismiss();
                        if (mOrderDetailPresenter != null) {
                            // Delete derives the order date the same way as cancel, using the
                            // year-month pattern.
                            mOrderDetailPresenter.deleteOrder(mOrder.getId(), StringUtils.getOrderDate(DateUtils.longToStr(Long.valueOf(mOrder.getCreateTime()), new SimpleDateFormat("yyyyMM"))));
                        }
                    }
                });
                mConfirmDialog.show();
                break;
            case R.id.tv_contact_kefu:
                startActivity(new Intent(OrderPayedDetailActivity.this, ChatActivity.class));
                break;
            case R.id.tv_refund:
                if (mRefundConfirmDialog == null) {
                    mRefundConfirmDialog = new ConfirmDialog(this, R.string.order_refund_confirm);
                }
                mRefundConfirmDialog.setOnConfirmDialogListener(new ConfirmDialog
                        .OnConfirmDialogListener() {
                    @Override
                    public void onOKClick(View v) {
                        mRefundConfirmDialog.dismiss();
                        Intent intent = new Intent(OrderPayedDetailActivity.this,
                                RefundReasonActivity.class);
                        // Refund opens RefundReasonActivity with request code 0, passing the order
                        // id, the raw createTime and type 1. onActivityResult closes this screen
                        // when that request returns result code 1.
                        intent.putExtra("orderId", mOrder.getId());
                        intent.putExtra("orderCreateTime", mOrder.getCreateTime());
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 0);
                    }
                });
                mRefundConfirmDialog.show();
                break;
            case R.id.tv_orderfinish:
                if (mConfirmDialog == null) {
                    mConfirmDialog = new ConfirmDialog(this, R.string.finish_order_confirm);
                }
                mConfirmDialog.setOnConfirmDialogListener(new ConfirmDialog
                        .OnConfirmDialogListener() {
                    @Override
                    public void onOKClick(View v) {
                        mConfirmDialog.dismiss();
                        if (mOrderDetailPresenter != null) {
                            // Finish formats createTime with an eight-digit year-month-day
                            // pattern, unlike cancel and delete, which use year-month.
                            mOrderDetailPresenter.orderfinish(mOrder.getId(), StringUtils.getOrderDate(DateUtils.longToStr(Long.valueOf(mOrder.getCreateTime()), new SimpleDateFormat("yyyyMMdd"))));
                        }
                    }
                });
                mConfirmDialog.show();
                break;
            case R.id.tv_pay:
                Intent pay = new Intent(OrderPayedDetailActivity.this, PayActivity.class);
                // Passes the order id, order number and raw creation time to PayActivity.
                pay.putExtra("orderId", mOrder.getId());
                pay.putExtra("orderNum", mOrder.getOrderNo());
                pay.putExtra("orderCreateDate", mOrder.getCreateTime());

                Double actualPrice = Double.valueOf(mOrder.getDiscountPrice() == null ? "0" : mOrder.getDiscountPrice());
                Double orderTotalPrice = Double.valueOf(mOrder.getTotalPrice()); //订单总额
                Double goodsTotalPrice = Double.valueOf(mOrder.getGoodsPrice());  //商品总额
                // The order's actual price is what PayActivity receives, under the key
                // orderTotalPrice.
                pay.putExtra("orderTotalPrice", Double.valueOf(mOrder.getActualPrice()));//支付金额
                startActivity(pay);
                break;
        }
    }

    private void getBuyAgainGoods() {
        // A loading indicator is shown here. Every callback path below hides it before showing a
        // result.
        showLoading();
        // The buy-again lookup uses the order id plus a year-month string built from createTime.
        // Here it is passed without going through StringUtils.getOrderDate.
        CommonHttpBo.getInstance().getBuyAgainInfo(mOrder.getId(), DateUtils.longToStr(Long.valueOf(mOrder.getCreateTime()), new SimpleDateFormat("yyyyMM")), new DataCallBack() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                // The response carries two arrays, "goodslist" and "netherGoodsList", and each is
                // decoded separately into BuyAgainGoodsBean lists.
                JSONObject jsonObject = JSONObject.parseObject(data);
                List<BuyAgainGoodsBean> goodsBeans = JsonUtil.jsonToArray(jsonObject.getString
                        ("goodslist"), BuyAgainGoodsBean[].class);
                List<BuyAgainGoodsBean> netherGoodsList = JsonUtil.jsonToArray(jsonObject
                        .getString("netherGoodsList"), BuyAgainGoodsBean[].class);

                // When goodslist is missing or empty, a one-button alert tells the user there is
                // nothing to buy again. Its item listener does nothing beyond letting the alert
                // close.
                if (goodsBeans == null || goodsBeans.size() == 0) {
                    AlertView alertView = new AlertView("", "   订单中暂无可购买的商品，去商城看看其他商品吧   ", null,
                            new String[]{"确定"},
                            null, OrderPayedDetailActivity.this, AlertView.Style
                            .Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {

                        }
                    });
                    alertView.show();
                } else {
                    // A null netherGoodsList is replaced with an empty list, so
                    // OrderBuyAgainDialog always receives two non-null lists.
                    if (netherGoodsList == null) {
                        new OrderBuyAgainDialog(OrderPayedDetailActivity.this, goodsBeans,
                                new ArrayList<BuyAgainGoodsBean>()).show();
                    } else {
                        new OrderBuyAgainDialog(OrderPayedDetailActivity.this, goodsBeans,
                                netherGoodsList).show();
                    }
                }

            }

            @Override
            public void onFailed(String data) {
                // Server-side failures show the message returned by the call; connection failures
                // show a fixed string resource instead.
                hideLoading();
                ViewUtils.showToastError(data);
            }

            @Override
            public void onNetworkError(String data) {
                hideLoading();
                ViewUtils.showToastError(R.string.connect_server_failed);
            }
        });
    }


    @Override
    public void onLoadOrderDetail(OrderDetailResult order) {
        fillView(order);
    }

    private void fillView(OrderDetailResult order) {
        // mOrder is assigned before the check, so a null order or missing goods list leaves mOrder
        // unusable, shows an error and closes the screen.
        mOrder = order;
        if (mOrder == null || mOrder.getGoodsList() == null) {
            ViewUtils.showToastError(R.string.failed_load_order_info);
            finish();
            return;
        }

        mOrderDetailGoodsAdapter.setData(mOrder.getGoodsList());
        // The adapter gets the goods list and a full refresh, because setData alone is not
        // followed by a notify call inside this class.
        mOrderDetailGoodsAdapter.notifyDataSetChanged();

        // The status string must parse as an integer, and it is parsed again at each use. The
        // label and the background both come from OrderUtils lookups on that number.
        mTvStatus.setText(OrderUtils.getStatusLabel(this, Integer.valueOf(mOrder.getStatus())));
        mIvStatus.setBackgroundResource(OrderUtils.getStatusBgResId(this, Integer.valueOf(mOrder.getStatus())));

        mTvTakeUser.setText(mOrder.getConsigneeName());
        mTvTakePhone.setText(mOrder.getConsigneePhone());

        payedMoney.setText(String.valueOf('\u00A5') + mOrder.getActualPrice());
        orderTotalMoney.setText(String.valueOf('\u00A5') + mOrder.getTotalPrice());
        mTvTotalPrice.setText(String.valueOf('\u00A5') + mOrder.getGoodsPrice());
        // An empty or null coupon price is shown as "0.00".
        mTvCouponPrice.setText(String.valueOf('\u00A5') + (TextUtils.isEmpty(mOrder.couponPrice) ? "0.00" : mOrder.couponPrice));
        //折扣金额
        double totalDisCountPrice = 0;

        if (mOrder.discountItems != null) {
            for (DiscountItem discountItem : mOrder.discountItems) {
                // Discount amounts are summed as hundredths and divided by 100 for display. For
                // example, amounts "150" and "50" sum to 200.0 and display as ¥2.0; the default
                // double formatting gives one decimal place, not two.
                totalDisCountPrice += Double.parseDouble(discountItem.amount);
            }
            String price = String.valueOf(totalDisCountPrice / 100);
            mTvDiscountPrice.setText(String.valueOf('\u00A5') + price);
        } else {
            // With no discount items at all, the value shown is ¥0.0.
            mTvDiscountPrice.setText(String.valueOf('\u00A5') + String.valueOf(0.0));
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        deliverTime.setText(DateUtils.longToStr(mOrder.sendDate, format));
        // signTime is filled here, before the status branches below, because the signed-status
        // description reads its text back.
        signTime.setText(DateUtils.longToStr(mOrder.receiveDate, format));
        mTvExpressPrice.setText(String.valueOf('\u00A5') + mOrder.getExpressPrice());
        mTvOrderNo.setText(mOrder.getOrderNo());
        mTvOrderCreateTime.setText(DateUtils.longToStr(Long.valueOf(mOrder.getCreateTime()), format));
        mTvExpressName.setText(mOrder.getExpressName());
        mTvTakeAddress.setText(mOrder.getConsigneeAddress());
        mTvRemark.setText(mOrder.getRemark());

        int status = Integer.valueOf(mOrder.getStatus());
        // resetView must run before the status branches, so visibility set for an earlier status
        // does not carry over into this one.
        resetView();
        // Status 0 offers only cancel. Status 10 hides the express row because nothing has shipped
        // yet, and offers buy-again, contact and refund.
        if (status == 0) {
            mTvCancelOrder.setVisibility(View.VISIBLE);
        } else if (status == 10) { //待发货
            mTvStatusDesc.setText("系统已收到您的订单，将尽快为您发货");
            layoutExpressMsg.setVisibility(View.GONE);
            mTvBuyAgain.setVisibility(View.VISIBLE);
            mTvContact.setVisibility(View.VISIBLE);
            mTvRefundOrder.setVisibility(View.VISIBLE);

        } else if (status == 20) { //待收货
            expresStatus.setImageResource(R.drawable.icon_logistics_sendout);
            // The remaining time is inserted exactly as the server sends it.
            mTvStatusDesc.setText("剩余" + mOrder.orderRemainReceiveTime + "自动确认收货");
            layoutDeliverTime.setVisibility(View.VISIBLE);
            mTvBuyAgain.setVisibility(View.VISIBLE);
            mTvContact.setVisibility(View.VISIBLE);
            mTvFinish.setVisibility(View.VISIBLE);
        } else if (status == 30) { //已签收
            expresStatus.setImageResource(R.drawable.icon_logistics_signfor);
            // Reads back the signing time already formatted into signTime above.
            mTvStatusDesc.setText("签收时间: " + signTime.getText().toString());
            mTvBuyAgain.setVisibility(View.VISIBLE);
            mTvContact.setVisibility(View.VISIBLE);
            layoutDeliverTime.setVisibility(View.VISIBLE);
            layoutSignTime.setVisibility(View.VISIBLE);
        } else if (status == -10) {
            layoutExpressMsg.setVisibility(View.GONE);
            layoutPayMethod.setVisibility(View.GONE);
            mTvDeleteOrder.setVisibility(View.VISIBLE);
            mTvBuyAgain.setVisibility(View.VISIBLE);
        } else if (status == 60 ||
                status == 70 ||
                status == 80) { //退货
            // Statuses 60, 70 and 80 show the refund reason and turn on no action buttons, so the
            // bottom bar ends up hidden.
            expresStatus.setImageResource(R.drawable.icon_logistics_signfor);
            mTvReason.setText(mOrder.getRefundReason());
            mllReason.setVisibility(View.VISIBLE);
        }

        // The bottom bar is hidden only when all six action buttons are GONE. Any single visible
        // button keeps the bar shown.
        mLlBottom.setVisibility(mTvCancelOrder.getVisibility() == View.GONE &&
                mTvFinish.getVisibility() == View.GONE &&
                mTvDeleteOrder.getVisibility() == View.GONE &&
                mTvBuyAgain.getVisibility() == View.GONE &&
                mTvContact.getVisibility() == View.GONE &&
                mTvRefundOrder.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
    }


    /**
     * This sets the baseline before each status branch: the pay-method row is visible, while the
     * deliver and sign rows, the status text and all six buttons are off. The express row, the
     * reason row and the express icon are not touched here, so they keep their current state.
     */
    private void resetView() {
        layoutPayMethod.setVisibility(View.VISIBLE);
        layoutDeliverTime.setVisibility(View.GONE);
        mTvCancelOrder.setVisibility(View.GONE);
        mTvFinish.setVisibility(View.GONE);
        mTvDeleteOrder.setVisibility(View.GONE);
        mTvBuyAgain.setVisibility(View.GONE);

        layoutSignTime.setVisibility(View.GONE);
        mTvStatusDesc.setText("");

        mTvContact.setVisibility(View.GONE);
        mTvRefundOrder.setVisibility(View.GONE);
    }

    @Override
    public void onRefundOrder(boolean result) {
        // On success, event 5 is posted on RxBus and the screen closes; on failure, an error toast
        // is shown and the screen stays open.
        if (result) {
            ViewUtils.showToastSuccess(R.string.success_refund_order);
            //成功之后应该终止当前订单退货页面（订单页面点击进入的需刷新订单）
            RxBus.getDefault().post(5);
            finish();
        } else {
            ViewUtils.showToastError(R.string.failed_refund_order);
        }
    }

    @Override
    public void onCancelOrder(boolean result) {
        if (result) {
            ViewUtils.showToastSuccess(R.string.success_cancel_order);
            // A successful cancel posts event 6 before closing.
            RxBus.getDefault().post(6);
            finish();
        } else {
            ViewUtils.showToastError(R.string.failed_cancel_order);
        }
    }

    @Override
    public void onDeleteOrder(boolean result) {
        if (result) {
            ViewUtils.showToastSuccess("删除订单成功");
            // A successful delete posts the same event 6 as cancel.
            RxBus.getDefault().post(6);
            finish();
        } else {
            ViewUtils.showToastError("删除订单失败");
        }
    }

    @Override
    public void onQueryLogistics(String data) {
        // An empty result is treated as a failed logistics query.
        if (TextUtils.isEmpty(data)) {
            ViewUtils.showToastError(R.string.failed_query_logistics);
            return;
        }

        // A result that is a network URL opens in LogisticsWebActivity. Any other text is assumed
        // to be an error message and is shown as a toast.
        if (StringUtils.isNetUrl(data)) { // 查物流
            Intent intent = new Intent(this, LogisticsWebActivity.class);
            intent.putExtra("url", data);
            intent.putExtra("title", getString(R.string.logistic_info));
            startActivity(intent);
        } else {
            ViewUtils.showToastError(data);
        }
    }

    @Override
    public void onfinishOrder(BaseBean<String> data) {
        // A null result counts as failure. Otherwise a non-negative code means success: event 17
        // is posted and the screen closes, while a negative code shows the server's message.
        if (data == null) {
            ViewUtils.showToastError(R.string.failed_finish_order);
            return;
        }
        if (data.getCode() >= 0) {
            RxBus.getDefault().post(17);
            finish();
        } else {
            ViewUtils.showToastError(data.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //退款成功
        if (requestCode == 0 && resultCode == 1) {
            finish();
        }
    }
}
