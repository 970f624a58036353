/*
 * Declares loading brand stories filtered by brand name, with a loading-indicator flag; the view
 * receives the full BaseResponse around a PageResult of BrandStory rather than the bare list.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.BrandStory;
import com.talrerix.dms.domain.netservice.common.model.PageResult;
import com.talrerix.dms.domain.netservice.response.BaseResponse;

public interface BrandStoryPresenter extends BasePresenter {
    interface BrandStoryView{
        void onLoad(BaseResponse<PageResult<BrandStory>> response);
    }
    void loadList(String brandName,boolean showLoading);
}
