/*
 * Declares a paged question list request by page number and size, answered with a PageResult of
 * BrandQuestion, and a detail request by id answered with a single BrandQuestion.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.BrandQuestion;
import com.talrerix.dms.domain.netservice.common.model.PageResult;

public interface BrandQuestionPresenter extends BasePresenter {
    interface BrandQuestionView{
        void onGetBrandQuestion(PageResult<BrandQuestion> dataList);
        void onGetBrandQuestionDetail(BrandQuestion data);
    }

    void getBrandQuestion(int pageNum, int pageSize);
    void getBrandQuestionDetail(String id);
}
