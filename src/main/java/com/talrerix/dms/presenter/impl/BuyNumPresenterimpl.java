/*
 * Sends the chosen goods to the shop service, once for an order pre-check and once for a
 * total-price quote, and reports each answer to a BuyNumView. Both methods build the same JSON
 * payload: one entry per goods, taken from its first sku, plus the cached user's id. Each then
 * runs a blocking Retrofit POST of that JSON inside a BaseAsyncTask created with its dialog flag
 * set to true. onPostExecute passes the outcome to the view, and doOnError passes null, so the
 * view must accept a null result.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.BuyNum;
import com.talrerix.dms.domain.model.Goods;
import com.talrerix.dms.domain.model.PriceBean;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.ShopService;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.BuyNumPresenter;
import com.micky.logger.Logger;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class BuyNumPresenterimpl extends BasePresenterImpl implements BuyNumPresenter {

    /**
     * Target of both callbacks; when it is null, results are dropped.
     */
    private BuyNumView buyNumView;

    public BuyNumPresenterimpl(Activity activity, BuyNumView view) {
        super(activity);
        this.buyNumView = view;
    }


    /**
     * 下单前预检查所选商品
     *
     * @param goodsList 所选商品，每个商品取第一个 sku
     */
    @Override
    public void buyNum(List<Goods> goodsList) {
        // Declared final because the task below serialises this same object directly instead of
        // the parameter it receives.
        final JSONObject paramJsonObject = new JSONObject();
        JSONArray goodslist = new JSONArray();

        try {
            // Only the first sku of each goods is read, and an empty goodsList yields an empty
            // "goodslist" array. num and skuId are sent as strings, while goodsId and
            // secondKillGoodsId are sent as the getters return them.
            for (Goods goods : goodsList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodsId", goods.getIds());
                jsonObject.put("num", String.valueOf(goods.getSkus().get(0).getNumber()));
                jsonObject.put("skuId", String.valueOf(goods.getSkus().get(0).getSkuId()));
                jsonObject.put("secondKillGoodsId", goods.getSkus().get(0).getSecondKillGoodsId());
                goodslist.put(jsonObject);
            }
            paramJsonObject.put("goodslist", goodslist);
            paramJsonObject.put("userId", UserCache.getInstance().getUser().getIds());
        } catch (Exception e) {
            Logger.e(e, e.getMessage());
        }


        BaseAsyncTask<JSONObject, Void, BuyNum> task = new BaseAsyncTask<JSONObject, Void, BuyNum>(this.mActivity, true) {
            @Override
            protected RxOptional<BuyNum> doInBackground(JSONObject... params) {
                RxOptional<BuyNum> rx = new RxOptional<>();
                BuyNum buyNum = new BuyNum();
                try {
                    JSONObject param = params[0];
                    // Drops a regionId key, if present, before the payload is serialised.
                    if (param.has("regionId")) {
                        String regionId = param.getString("regionId");
                        param.remove("regionId");
                    }
                    RequestBody body =
                            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramJsonObject.toString());
                    ShopService shopService = SaleServiceManager.createGsonService(ShopService.class);
                    Call<BaseResponse<String>> call = shopService.preCheckOrder(body);
                    Response<BaseResponse<String>> response = call.execute();
                    // data 为空时返回 message
                    rx.setCode(response != null && response.body() != null ? response.body().getCode() : -1);
                    if (response != null && response.body() != null) {
                        buyNum.setCode(response.body().getCode());
                        // If data is null, the server's message becomes the result, so the view
                        // reads one string field either way.
                        buyNum.setResult((response.body().getData() == null) ? response.body().getMessage() : response.body().getData());
                        rx.setResult(buyNum);
                    }

                } catch (Exception e) {
                    // An exception from building or executing the call is logged, and rx goes back
                    // without a result, and without a code if it came before setCode.
                    Logger.e(e, e.getMessage());
                }
                return rx;
            }

            @Override
            protected void onPostExecute(BuyNum brandStoryBean) {
                super.onPostExecute(brandStoryBean);
                if (buyNumView != null)
                    buyNumView.isBuy(brandStoryBean);
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                // null tells the view that the pre-check did not complete.
                if (buyNumView != null)
                    buyNumView.isBuy(null);

            }
        };

        addDisposable(task.execute(paramJsonObject));
    }

    @Override
    public void getOrderTotalPrice(List<Goods> goodsList) {
        // Built exactly as in buyNum, with the same first-sku rule and the same log-and-continue
        // handling of errors.
        final JSONObject paramJsonObject = new JSONObject();
        JSONArray goodslist = new JSONArray();

        try {
            for (Goods goods : goodsList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodsId", goods.getIds());
                jsonObject.put("num", String.valueOf(goods.getSkus().get(0).getNumber()));
                jsonObject.put("skuId", String.valueOf(goods.getSkus().get(0).getSkuId()));
                jsonObject.put("secondKillGoodsId", goods.getSkus().get(0).getSecondKillGoodsId());
                goodslist.put(jsonObject);
            }
            paramJsonObject.put("goodslist", goodslist);
            paramJsonObject.put("userId", UserCache.getInstance().getUser().getIds());
        } catch (Exception e) {
            Logger.e(e, e.getMessage());
        }


        BaseAsyncTask<JSONObject, Void, BaseBean<PriceBean>> task = new BaseAsyncTask<JSONObject, Void, BaseBean<PriceBean>>(this.mActivity, true) {
            @Override
            protected RxOptional<BaseBean<PriceBean>> doInBackground(JSONObject... params) {
                RxOptional<BaseBean<PriceBean>> rx = new RxOptional<>();

                try {
                    JSONObject param = params[0];
                    if (param.has("regionId")) {
                        String regionId = param.getString("regionId");
                        param.remove("regionId");
                    }
                    RequestBody body =
                            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramJsonObject.toString());
                    ShopService shopService = SaleServiceManager.createGsonService(ShopService.class);
                    Call<BaseBean<PriceBean>> call = shopService.getOrderTotalPrice(body);
                    Response<BaseBean<PriceBean>> response = call.execute();
                    // Unlike buyNum, the body is handed on as it is and no code is set, so a
                    // missing body or an exception leaves rx with neither code nor result.
                    if (response != null && response.body() !=null) {
                        rx.setResult(response.body());
                    }
                } catch (Exception e) {
                    Logger.e(e, e.getMessage());
                }
                return rx;
            }

            @Override
            protected void onPostExecute(BaseBean<PriceBean> priceBean) {
                super.onPostExecute(priceBean);
                if (buyNumView != null)
                    buyNumView.getTotalPrice(priceBean);
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                // null tells the view that the price request did not complete.
                if (buyNumView != null)
                    buyNumView.getTotalPrice(null);

            }
        };

        addDisposable(task.execute(paramJsonObject));
    }
}
