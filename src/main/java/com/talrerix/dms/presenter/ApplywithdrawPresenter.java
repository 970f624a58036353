/*
 * Declares a money request that takes a user id, a name, an amount string, an int type and a
 * loading flag, answered through OngetMyMoney.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.BaseBean;

public interface ApplywithdrawPresenter extends BasePresenter {

    void getMyMoney(String u_id,String name, String money,int type,boolean showLoading);

    interface Applywithdraw{
        void OngetMyMoney(BaseBean<String> balanceResponse);
    }
}
