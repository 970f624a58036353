package com.talrerix.dms.common.utils;

import com.talrerix.dms.common.DataCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Server calls shared by several screens.
 */
public class CommonHttpBo {

    private static final CommonHttpBo sInstance = new CommonHttpBo();

    public static CommonHttpBo getInstance() {
        return sInstance;
    }

    /**
     * What of an order can be bought again. orderDate is the order's "yyyyMM" month. The answer's
     * data holds goodslist (still on sale) and netherGoodsList (no longer available).
     */
    public void getBuyAgainInfo(String orderId, String orderDate, DataCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("orderDate", orderDate);
        TBY.http().post(ApiConfig.buy_again_info, params, callBack);
    }
}
