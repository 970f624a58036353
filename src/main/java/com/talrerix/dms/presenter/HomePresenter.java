/*
 * Declares the home page's four requests and the HomeView callbacks that receive their results,
 * one callback per request. getModuleList and loadLiveRooms appear on both sides, as a request
 * without arguments and as a callback taking the answer.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.AdvModule;
import com.talrerix.dms.domain.model.BrandStory;
import com.talrerix.dms.domain.model.LiveRoom;
import com.talrerix.dms.domain.netservice.common.model.HomeResult;
import com.talrerix.dms.domain.netservice.response.BaseResponse;

import java.util.List;

public interface HomePresenter extends BasePresenter {

    interface HomeView {
        void onLoadHomeData(HomeResult data);

        void getModuleList(BaseResponse<List<AdvModule>> data);

        void loadLiveRooms(BaseResponse<List<LiveRoom>> data);

        void onLoadBrandStory(BaseResponse<List<BrandStory>> data);
    }

    void loadHomeData();

    void getModuleList();

    void loadLiveRooms();

    /**
     * This is the only request with an argument, a page number.
     */
    void loadBrandStory(int pageNum);
}
