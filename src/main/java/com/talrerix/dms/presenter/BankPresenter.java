/*
 * Declares adding one Bank record, with a view callback taking an Object-typed BaseBean; it does
 * not extend BasePresenter, so it has no lifecycle hooks.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.Bank;
import com.talrerix.dms.domain.model.BaseBean;

public interface BankPresenter {

    interface AddBankView {
        void addBank(BaseBean<Object> objectBaseBean);
    }

    void addBank(Bank bankBean);


}
