/*
 * Declares a no-argument load of the list of Express choices, delivered to onLoadExpress.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.Express;

import java.util.List;

public interface ExpressSelectorPresenter extends BasePresenter {
    interface  ExpressView{
        void onLoadExpress(List<Express> expressList);
    }
    void loadExpress();
}
