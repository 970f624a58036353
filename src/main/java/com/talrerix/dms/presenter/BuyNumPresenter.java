/*
 * Declares two requests that take the same list of Goods: buyNum, with a matching isBuy callback
 * carrying a BuyNum, and getOrderTotalPrice, with a matching getTotalPrice callback carrying a
 * PriceBean wrapped in BaseBean.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.BuyNum;
import com.talrerix.dms.domain.model.Goods;
import com.talrerix.dms.domain.model.PriceBean;

import java.util.List;

public interface BuyNumPresenter extends BasePresenter {
    void buyNum(List<Goods> goodList);

    void getOrderTotalPrice(List<Goods> goodList);

    interface BuyNumView{
        void isBuy(BuyNum buyNum);

        void getTotalPrice(BaseBean<PriceBean> priceBeanBaseBean);
    }
}
