/*
 * Declares two requests, getBingAli with a user id and name and a no-argument getAliMsg, with view
 * callbacks taking a string BaseBean and an AliBean BaseBean.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.AliBean;
import com.talrerix.dms.domain.model.BaseBean;

public interface BingAliPayPresenter extends BasePresenter {
    void getBingAli(String u_id,String name);
    void getAliMsg();
    interface BingAliPayView{
        void result(BaseBean<String> worksBean);
        void result2(BaseBean<AliBean> aliBeanBaseBean);
    }
}
