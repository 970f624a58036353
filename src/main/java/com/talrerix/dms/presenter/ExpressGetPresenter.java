/*
 * Declares fetching logistics by a code and a number, with the view receiving LogisticsInfo
 * parameterised by ExpressInfo.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.ExpressInfo;
import com.talrerix.dms.domain.model.LogisticsInfo;

public interface ExpressGetPresenter extends BasePresenter {
    interface ExpressGetView{
        void loadExpress(LogisticsInfo<ExpressInfo> logistics);
    }

    void getExpress(String code,String number);
}
