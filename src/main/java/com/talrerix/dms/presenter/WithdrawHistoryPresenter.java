/*
 * Declares one paged history request whose two flags choose whether loading is shown and which
 * history is fetched. Results arrive as a plain list.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.WithdrawHistory;

import java.util.List;

public interface WithdrawHistoryPresenter extends BasePresenter {

    void getHistory(String ids, int page, boolean showLoading, boolean isWithdrawHistory);

    interface WithdrawHistoryView {
        void getHistory(List<WithdrawHistory> data);
    }
}
