/*
 * Declares three lookups of sale information, each taking a type and a page number. Each is
 * answered by the MyRetailView callback with the same suffix, carrying a BaseBean of MyRetailBean.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.MyRetailBean;

public interface MyRetailPresenter extends BasePresenter {

    void lookSaleInfo(int type, int page);

    void lookSaleInfo2(int type, int page);

    void lookSaleInfo3(int type, int page);

    interface MyRetailView {
        void getlookSaleInfo(BaseBean<MyRetailBean> data);

        void getlookSaleInfo2(BaseBean<MyRetailBean> data);

        void getlookSaleInfo3(BaseBean<MyRetailBean> data);
    }
}
