/*
 * Declares deleting a bank entry by a single string, with a callback that takes a string result.
 */
package com.talrerix.dms.presenter;

public interface DelMyBankPresenter extends BasePresenter {
    interface DelBankView {
        void delBank(String delMyBankBeanBaseBean);
    }

    void delBank(String ais);

}
