/*
 * Loads coupon lists from the server for a coupon screen and reports each result to a CouponView.
 * Both loaders run a synchronous Retrofit call inside a BaseAsyncTask that is registered through
 * addDisposable. The second loader also builds an order-style JSON body on the calling thread. In
 * the background it resolves the address region into province, city and area entries using
 * getCityList, then posts that body. Results reach the view through CouponList or CouponList2, and
 * an error reaches it as a null argument.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.db.RepositoryFactory;
import com.talrerix.dms.domain.db.repository.CityRepository;
import com.talrerix.dms.domain.model.Address;
import com.talrerix.dms.domain.model.ChooseCoupon;
import com.talrerix.dms.domain.model.City;
import com.talrerix.dms.domain.model.Coupon;
import com.talrerix.dms.domain.model.Goods;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.ShopService;
import com.talrerix.dms.domain.netservice.WalletService;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.CouponPresenter;
import com.micky.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class CouponPresenterimpl extends BasePresenterImpl implements CouponPresenter {

    private CouponView couponView;

    public CouponPresenterimpl(Activity mActivity, CouponView couponView) {
        super(mActivity);
        this.couponView = couponView;
    }

    @Override
    public void getCouponList(final int pageNum, final int state) {
        // The task is created with its second argument set to true, the same value the submitting
        // task uses, and it carries no parameters, since state and pageNum are captured from the
        // enclosing method.
        addDisposable(new BaseAsyncTask<String, Void, Coupon>(mActivity, true) {

            @Override
            protected RxOptional<Coupon> doInBackground(String... params) {
                RxOptional rxOptional = new RxOptional();
                try {
                    Response<BaseResponse<Coupon>> response = SaleServiceManager.createGsonService(WalletService.class).getCouponList(state, pageNum).execute();
                    // A result is stored only when the body and its data exist and the status
                    // string equals "success". Any other reply, or an IOException, leaves the
                    // RxOptional without a result.
                    if (response.body() != null && response.body().getData() != null && response.body().getStatus().equals("success")) {
                        rxOptional.setResult(response.body().getData());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return rxOptional;
            }

            @Override
            protected void onPostExecute(Coupon status) {
                super.onPostExecute(status);
                if (couponView != null) {
                    couponView.CouponList(status);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (couponView != null) {
                    // The view gets null on the error path, so CouponList must handle a null
                    // coupon.
                    couponView.CouponList(null);
                }
            }


        }.execute());
    }

    @Override
    public void getCouponList2(List<Goods> goodsList, Address address, boolean whetherSaveAddress,
                               String logisticsId, String logisticsName, String remark, String couponUserId
    ) {
        // The body is built on the calling thread before the task starts. Any exception thrown
        // while filling it is only logged, and the partly filled object is still sent.
        JSONObject paramJsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (Goods goods : goodsList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodsId", goods.getIds());
                // Only the first SKU of each goods item is read, so each item must carry at least
                // one SKU. The count and SKU id are sent as strings.
                jsonObject.put("num", String.valueOf(goods.getSkus().get(0).getNumber()));
                jsonObject.put("skuId", String.valueOf(goods.getSkus().get(0).getSkuId()));
                jsonArray.put(jsonObject);
            }
            paramJsonObject.put("goodslist", jsonArray);
            paramJsonObject.put("logisticsId", logisticsId);   /*物流ID*/
            paramJsonObject.put("logisticsName", logisticsName);   /*物流名字*/
            paramJsonObject.put("userId", UserCache.getInstance().getUser().getIds());//用户Id
            paramJsonObject.put("whetherSaveAddress", whetherSaveAddress ? "true" : "false");   /*是否保存地址*/
            // The couponUserIds array is added only for a non-empty coupon id and never holds more
            // than that one id.
            if (!TextUtils.isEmpty(couponUserId)) {
                JSONArray jsonCoupon = new JSONArray();
                jsonCoupon.put(couponUserId);
                paramJsonObject.put("couponUserIds", jsonCoupon);  //存入优惠券ID
            }
            // A saved address is sent by id alone. An unsaved one is sent in full as a nested
            // object with its own regionId and userId.
            if (!TextUtils.isEmpty(address.getId())) {
                paramJsonObject.put("addressId", address.getId());   /*地址ID*/
            } else {
                JSONObject json2 = new JSONObject();
                json2.put("shipTo", address.getName());
                json2.put("phone", address.getPhone());
                json2.put("address", address.getAddress());
                json2.put("regionId", address.getAreaId());
                json2.put("userId", address.getMemberId());
                json2.put("default", address.isDefault());
                paramJsonObject.put("address", json2);
            }

            paramJsonObject.put("remark", remark);   /*留言*/
            // This top-level regionId is temporary. The background step reads it and removes it,
            // then puts the resolved province, city and area keys in its place.
            paramJsonObject.put("regionId", address.getRegionid());
        } catch (Exception e) {
            Logger.e(e, e.getMessage());
        }


        addDisposable(new BaseAsyncTask<JSONObject, Void, ChooseCoupon>(mActivity, true) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setLoadingText(R.string.submitting);
            }

            @Override
            protected RxOptional<ChooseCoupon> doInBackground(JSONObject... params) {
                RxOptional optional = new RxOptional();
                try {
                    // params[0] is the same object as paramJsonObject, because execute receives it
                    // below. The keys removed and added here therefore show up in the serialized
                    // request body.
                    JSONObject json = params[0];
                    String regionId = "";
                    if (json.has("regionId")) {
                        regionId = json.getString("regionId");
                        json.remove("regionId");
                    }
                    List<City> cities = getCityList(regionId);//由regionId获取省市区等

                    // The request is sent only when the region chain resolves to at least one
                    // level. Each of the province, city and area keys is added only if its level
                    // exists.
                    if (cities != null && cities.size() > 0) {
                        City firstCity = cities.get(0);
                        if (firstCity != null) {
                            json.put("provinceId", firstCity.getId());//添加省id
                            json.put("province", firstCity.getName());//添加省名称
                        }

                        if (cities.size() > 1) {
                            City city = cities.get(1);
                            if (city != null) {
                                json.put("cityId", city.getId());//添加市id
                                json.put("city", city.getName());//添加市名称
                            }
                        }

                        if (cities.size() > 2) {
                            City city = cities.get(2);
                            if (city != null) {
                                json.put("areaId", city.getId());//添加区id
                                json.put("area", city.getName());//添加区域名称
                            }
                        }

                        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                        RequestBody body = RequestBody.create(JSON, paramJsonObject.toString());

                        Response<ChooseCoupon> response = SaleServiceManager.createGsonService(ShopService.class).getCouponList(body).execute();
                        // Unlike the first loader, this one keeps the whole ChooseCoupon response
                        // rather than only its data, and it applies the same success check.
                        if (response.body() != null && response.body().getData() != null && response.body().getStatus().equals("success")) {
                            optional.setResult(response.body());
                        }
                    } else {
                        // With no resolvable region, the method returns null instead of an
                        // RxOptional, and no request is made.
                        return null;
                    }

                } catch (Exception e) {
                    Logger.e(e, e.getMessage());
                }
                return optional;
            }

            @Override
            protected void onPostExecute(ChooseCoupon status) {
                super.onPostExecute(status);
                if (couponView != null) {
                    couponView.CouponList2(status);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (couponView != null) {
                    couponView.CouponList2(null);
                }
            }
        }.execute(paramJsonObject));
    }

    /**
     * Walks the parent links upward, starting at the given region id, and stops when a lookup
     * returns null. For example, a district whose parent is a city, whose parent is a province,
     * whose parent is not found, gives the list [district, city, province]. Any exception is
     * logged and the method returns null.
     */
    public List<City> getCityList(String currentArea) {
        try {
            CityRepository cityDao = RepositoryFactory.getInstance().getCityRepository();
            List<City> cities = new ArrayList<>();
            City current = cityDao.query(currentArea);
            while (current != null) {
                cities.add(current);
                current = cityDao.query(current.getParentId());
            }
            // After the reverse, index 0 is the top level, so the submit task can read the list as
            // province, then city, then area.
            Collections.reverse(cities);
            return cities;

        } catch (Exception e) {
            Logger.e(e, e.getMessage());
            return null;
        }
    }
}
