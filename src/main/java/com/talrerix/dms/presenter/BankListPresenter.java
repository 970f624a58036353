/*
 * Declares a no-argument bank list load and a view callback taking a list of Bank.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.Bank;

import java.util.List;

public interface BankListPresenter extends BasePresenter {

    interface BankListView{
        void loadBankList(List<Bank> bankList);
    }

    void loadBankList();
}
