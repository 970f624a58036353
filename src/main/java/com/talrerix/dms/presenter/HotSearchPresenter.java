/*
 * Declares a no-argument hot search fetch answered with a list of HotSearchBean, and a keyword
 * lookup whose callback takes an untyped BaseBean.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.HotSearchBean;

import java.util.List;

public interface HotSearchPresenter extends BasePresenter {
    void hotSearch();

    void inputGoods(String keyword);

    interface HotSearchView {
        void result(BaseBean<List<HotSearchBean>> msg);

        void getSearchTermAssociation(BaseBean msg);
    }
}
