/*
 * Declares a goods search by text and a sort key, whose answer comes back whole through
 * SearchGoodsView.result.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.SearchGoodsBean;

public interface SearchGoodsPresenter extends BasePresenter {

    void searchGoods(String search, String orderBy);

    interface SearchGoodsView {
        void result(BaseBean<SearchGoodsBean> result);
    }
}
