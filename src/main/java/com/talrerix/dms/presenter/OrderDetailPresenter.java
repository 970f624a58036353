/*
 * Declares the order page's requests, each taking an order id and an order date, along with the
 * OrderDetailView callbacks for their results. Cancel and delete report only a boolean, while
 * finishing hands back the whole BaseBean. onRefundOrder and onQueryLogistics have no matching
 * request here.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.netservice.common.model.OrderDetailResult;

public interface OrderDetailPresenter extends BasePresenter {

    interface OrderDetailView {
        void onLoadOrderDetail(OrderDetailResult order);

        void onRefundOrder(boolean result);

        void onCancelOrder(boolean result);

        void onDeleteOrder(boolean result);

        void onQueryLogistics(String data);

        void onfinishOrder(BaseBean<String> data);
    }

    void loadOrderDetail(String orderId, String orderDate);

    void cancelOrder(String orderId, String orderDate);

    void deleteOrder(String orderId, String orderDate);

    void orderfinish(String orderId, String orderDate);
}
