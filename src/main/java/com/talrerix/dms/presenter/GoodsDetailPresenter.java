/*
 * Declares loading one Goods by id, delivered to onLoadGoodsDetail.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.Goods;

public interface GoodsDetailPresenter extends BasePresenter{
    void loadGoodsDetail(String goodsId);

    interface  GoodsDetailView{
        void onLoadGoodsDetail(Goods good);
    }

}
