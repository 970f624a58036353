/*
 * Declares loading goods for one category id; the view callback shares the request's method name
 * but takes the Goods list.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.Goods;

import java.util.List;

public interface CategoryPresenter extends BasePresenter {

    void loadGoodList(String categoryId);

    interface CategoryView {
        void loadGoodList(List<Goods> goodsList);
    }
}
