/*
 * Declares loading bank types, with the view receiving them as a list of BankType.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.BankType;

import java.util.List;

public interface BankTypePresenter extends BasePresenter {

    void loadBankList();

    interface BankTypeView {
        void onLoadBankList(List<BankType> bankTypes);

    }
}
