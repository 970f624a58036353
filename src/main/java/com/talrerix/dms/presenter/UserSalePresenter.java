/*
 * Declares the sales-total and upgrade requests. The total arrives as a boxed Double, so a view
 * may receive null.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.netservice.response.BaseResponse;

public interface UserSalePresenter extends BasePresenter {

    void getTotalUserSale();

    void upgrade();

    interface UserSaleView {
        void TotalUserSale(Double total);

        void getUpgrade(BaseResponse<String> response);
    }
}
