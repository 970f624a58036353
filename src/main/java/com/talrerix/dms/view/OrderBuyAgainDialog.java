/*
 * Shows the goods from an old order in two lists built from copies of the given lists. Goods that
 * can be bought again appear at full opacity, and the rest at half opacity in a section shown only
 * when that list is non-empty. OK sends every available good with its old quantity to the
 * add-to-cart endpoint as one JSON body. On success the dialog closes and the cart screen opens;
 * on either failure path OK is re-enabled so the user can retry. Cancel just dismisses.
 */
package com.talrerix.dms.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.R;
import com.talrerix.dms.activity.ShopPingCarActivity;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.BuyAgainGoodsBean;
import com.talrerix.dms.domain.model.User;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

/**
 * "Buy again" for an order: lists the goods that can be bought again and those that cannot. OK
 * puts the available ones into the cart with their old quantities and opens the cart.
 */
public class OrderBuyAgainDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Both lists are new ArrayLists filled from the constructor's arguments, so later adds or
     * removes on the caller's lists do not reach the dialog; a null argument leaves the list
     * empty.
     */
    private List<BuyAgainGoodsBean> goodsList = new ArrayList<>();
    private List<BuyAgainGoodsBean> netherGoodsList = new ArrayList<>();
    private TextView tv_ok;

    public OrderBuyAgainDialog(@NonNull Context context, List<BuyAgainGoodsBean> goodsList, List<BuyAgainGoodsBean> netherGoodsList) {
        super(context, R.style.ConfirmDialog);
        this.mContext = context;
        if (goodsList != null) {
            this.goodsList.addAll(goodsList);
        }
        if (netherGoodsList != null) {
            this.netherGoodsList.addAll(netherGoodsList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_order_buy_again);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // 85% of the screen width in whole pixels, e.g. 1080 px wide gives 918.
        params.width = getContext().getResources().getDisplayMetrics().widthPixels * 85 / 100;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        ListViewInScollView lv_goods = (ListViewInScollView) findViewById(R.id.buy_again_goods);
        lv_goods.setAdapter(new GoodsAdapter(goodsList, true));
        View ll_nether = findViewById(R.id.buy_again_nether_area);
        // The unavailable-goods section exists in the layout always and is only hidden when there
        // is nothing to show.
        if (netherGoodsList.size() > 0) {
            ll_nether.setVisibility(View.VISIBLE);
            ListViewInScollView lv_nether = (ListViewInScollView) findViewById(R.id.buy_again_nether_goods);
            lv_nether.setAdapter(new GoodsAdapter(netherGoodsList, false));
        } else {
            ll_nether.setVisibility(View.GONE);
        }
        tv_ok = (TextView) findViewById(R.id.buy_again_ok);
        tv_ok.setOnClickListener(this);
        findViewById(R.id.buy_again_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buy_again_cancel) {
            dismiss();
        } else if (id == R.id.buy_again_ok) {
            // Taps that ViewUtils.isFastClick reports as too close together are dropped before any
            // request is built.
            if (ViewUtils.isFastClick()) {
                return;
            }
            addCart();
        }
    }

    private void addCart() {
        JSONArray array = new JSONArray();
        for (BuyAgainGoodsBean bean : goodsList) {
            JSONObject object = new JSONObject();
            object.put("productId", bean.goodsId);
            // A quantity of 0 or less is sent as 1, and the number goes as a string, so num 3
            // becomes "3".
            object.put("buyNum", (bean.num > 0 ? bean.num : 1) + "");
            object.put("skuId", bean.skuId);
            array.add(object);
        }
        JSONObject obj = new JSONObject();
        // Body shape: {"goodsList":[{"productId":…,"buyNum":"…","skuId":…}, …]}, one entry per
        // available good.
        obj.put("goodsList", array);

        // OK stays disabled while the request is in flight. Only the two failure callbacks turn it
        // back on, since success dismisses the dialog.
        tv_ok.setEnabled(false);
        User user = UserCache.getInstance().getUser();
        String token = SPUtils.getObject("token", "");
        // The phone header is empty when no user is cached or the cached user has no cellphone.
        // The token is read from SPUtils with "" as the default.
        OkHttpUtils.postString()
                .url(ApiConfig.ADD_GOOD_CART)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("phone", user == null ? "" : TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone())
                .addHeader("token", token)
                .addHeader("device", "android")
                .addHeader("version", "3.0")
                .content(obj.toString())
                .build()
                .execute(new DataCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        ViewUtils.showToastSuccess("已加入购物车");
                        dismiss();
                        // The cart activity is started from the context passed to the constructor,
                        // after the dialog is dismissed.
                        mContext.startActivity(new Intent(mContext, ShopPingCarActivity.class));
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        // Shows the server's own error message, unlike the network path, which
                        // shows a fixed string resource.
                        tv_ok.setEnabled(true);
                        ViewUtils.showToastError(errMsg);
                    }

                    @Override
                    public void onNetworkError(String errMsg) {
                        tv_ok.setEnabled(true);
                        ViewUtils.showToastError(R.string.connect_server_failed);
                    }
                });
    }

    /**
     * One adapter class serves both lists; the available flag only changes row opacity.
     */
    private class GoodsAdapter extends BaseAdapter {

        private List<BuyAgainGoodsBean> datas;
        private boolean available;

        GoodsAdapter(List<BuyAgainGoodsBean> datas, boolean available) {
            this.datas = datas;
            this.available = available;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public BuyAgainGoodsBean getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id; the rows carry no stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView supplies one and inflates only when it does
            // not.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_buy_again, parent, false);
            }
            BuyAgainGoodsBean bean = datas.get(position);
            ImageView iv_pic = (ImageView) convertView.findViewById(R.id.buy_again_item_pic);
            TextView tv_name = (TextView) convertView.findViewById(R.id.buy_again_item_name);
            TextView tv_sku = (TextView) convertView.findViewById(R.id.buy_again_item_sku);
            TextView tv_num = (TextView) convertView.findViewById(R.id.buy_again_item_num);
            // Shows the placeholder until the picture loads; dontAnimate skips Glide's fade-in.
            Glide.with(mContext).load(bean.goodPic).placeholder(R.mipmap.place_holder).dontAnimate().into(iv_pic);
            tv_name.setText(bean.goodsName);
            tv_sku.setText(bean.skuName);
            // Shows the stored quantity as is, e.g. "x2"; unlike the request body, 0 is shown as
            // "x0".
            tv_num.setText("x" + bean.num);
            // Alpha is set on every bind, so a recycled row never keeps the other list's opacity.
            convertView.setAlpha(available ? 1f : 0.5f);
            return convertView;
        }
    }
}
