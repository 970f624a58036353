/*
 * Declares Retrofit GET calls for brand stories, brand questions and answers, and the home page
 * layout modules. Each method returns an unexecuted Call whose body is wrapped in BaseResponse.
 * Every call sends the header version: 3.0, and the paged calls pass pageNum and pageSize as query
 * values.
 */
package com.talrerix.dms.domain.netservice;

import com.talrerix.dms.domain.model.AdvModule;
import com.talrerix.dms.domain.model.BrandQuestion;
import com.talrerix.dms.domain.model.BrandStory;
import com.talrerix.dms.domain.netservice.common.model.PageResult;
import com.talrerix.dms.domain.netservice.response.BaseResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation from these annotations. getBrandStoryAll and getBrandQuestion
 * expect a PageResult, while getBrandStoryList and getModuleList expect a bare List, so callers
 * unwrap the data differently per method.
 */
public interface BrandStoryService {

    /**
     * 品牌故事列表
     */
    @Headers("version: 3.0")
    @GET("c/api/brandStory/getBrandStoryAll")
    Call<BaseResponse<PageResult<BrandStory>>> getBrandStoryAll(@Query("userId") String userId);

    /**
     * 品牌故事分页列表
     */
    @Headers("version: 3.0")
    @GET("c/api/brandStory/getBrandStoryList")
    Call<BaseResponse<List<BrandStory>>> getBrandStoryList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 首页版式数据
     */
    @Headers("version: 3.0")
    @GET("c/api/layout/template/getList")
    Call<BaseResponse<List<AdvModule>>> getModuleList();

    /**
     * 品牌问答分页列表
     */
    @Headers("version: 3.0")
    @GET("c/api/brandQuestion/getBrandQuestion")
    Call<BaseResponse<PageResult<BrandQuestion>>> getBrandQuestion(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 品牌问答详情
     */
    @Headers("version: 3.0")
    @GET("c/api/brandQuestion/getBrandQuestionDetail")
    Call<BaseResponse<BrandQuestion>> getBrandQuestionDetail(@Query("id") String id);
}
