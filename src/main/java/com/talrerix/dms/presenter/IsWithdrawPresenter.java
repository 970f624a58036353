/*
 * Declares a no-argument withdraw check, with the view receiving a BaseBean that wraps WithBean.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.WithBean;

public interface IsWithdrawPresenter extends BasePresenter {
    void isWithdraw();
    interface IsWithDrawView{
        void result(BaseBean<WithBean> isWithBeanBaseBean);
    }
}
