/*
 * Declares the online cart's four requests: listing, deleting by a JSON string, clearing and
 * syncing from a fastjson object. Each is answered through the CartView callback with the matching
 * purpose. Only the list answer carries a typed payload; the others return a bare BaseBean.
 */
package com.talrerix.dms.presenter;

import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.OnLineCart;
import com.talrerix.dms.domain.netservice.response.BaseResponse;

import java.util.List;

public interface ShopCartPresenter extends BasePresenter {

    void getCartList();

    void deleteCartGood(String json);

    void clearCart();

    void syncCart(JSONObject obj);

    interface CartView {
        void cartList(BaseResponse<List<OnLineCart>> response);

        void delete(BaseBean bean);

        void clearCart(BaseBean bean);

        void syncCart(BaseBean bean);
    }
}
