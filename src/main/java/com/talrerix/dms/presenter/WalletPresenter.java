/*
 * Declares the fetch of the user's money, answered through WalletView.onGetMyMoney.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.Money;

public interface WalletPresenter extends BasePresenter {

    void getMyMoney();

    interface WalletView {
        void onGetMyMoney(Money money);
    }
}
