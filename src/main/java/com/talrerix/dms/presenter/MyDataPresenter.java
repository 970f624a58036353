/*
 * Declares a no-argument fetch of MyDataResult, delivered to the view through onGetMyData.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.netservice.common.model.MyDataResult;

public interface MyDataPresenter extends BasePresenter {
    interface MyDataView{
        void onGetMyData(MyDataResult data);
    }
    void getMyData();
}
