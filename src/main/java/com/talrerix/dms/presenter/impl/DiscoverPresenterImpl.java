/*
 * Drives an article feed screen through a DiscoverView: paged article lists, single-article loads,
 * favourites, favouriting and liking, and posting comments. Every network method wraps one
 * synchronous ShopService call in a BaseAsyncTask registered with addDisposable. It stores the raw
 * response body and passes it to the matching view callback. The error path passes null to the
 * same callback. Commenting with an image takes two steps: a Qiniu upload runs first, and its
 * completion handler then sends the comment with the uploaded image URL.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.Article;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.CommentParam;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.ShopService;
import com.talrerix.dms.presenter.DiscoverPresenter;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DiscoverPresenterImpl extends BasePresenterImpl implements
        DiscoverPresenter {

    private boolean needDialog = true;
    DiscoverPresenter.DiscoverView discoverView;
    public String memberId;

    public DiscoverPresenterImpl(Activity mActivity,
                                 DiscoverPresenter.DiscoverView discoverView) {
        super(mActivity);
        this.discoverView = discoverView;
        this.memberId = null;
    }

    @Override
    public void getDiscoverList(final String type, final String topicId,
                                final String word, final int pageNum, final String sortBy, boolean needDialog) {
        // The needDialog parameter, not the field of the same name, decides whether this task
        // shows its loading dialog.
        addDisposable(new BaseAsyncTask<String, Void, BaseBean<List<Article>>>(mActivity, needDialog) {

            @Override
            protected RxOptional<BaseBean<List<Article>>> doInBackground(
                    String... params) {
                RxOptional rxOptional = new RxOptional();
                try {

                    // The page size is fixed at "10" and the order at "desc". The last argument is
                    // null here, whereas getCollectList passes a user id in that slot to the same
                    // endpoint.
                    retrofit2.Response<BaseBean<List<Article>>> typeBeanResponse = SaleServiceManager
                            .createGsonService(ShopService.class)
                            .newslist(
                                    type,
                                    topicId,
                                    word,
                                    pageNum + "",
                                    "10",
                                    sortBy,
                                    "desc",
                                    null).execute();
                    // The body is stored as received, with no status check. Any checking of
                    // success or failure is left to the view callback.
                    rxOptional.setResult(typeBeanResponse.body());

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return rxOptional;
            }

            @Override
            protected void onPostExecute(
                    BaseBean<List<Article>> discoverArticleBaseBean) {
                super.onPostExecute(discoverArticleBaseBean);
                if (discoverView != null) {
                    discoverView.result(discoverArticleBaseBean);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();

                if (discoverView != null) {
                    discoverView.result(null);
                }
            }


        }.execute());
    }

    @Override
    public void getListArticle(final String id, final int pos) {
        addDisposable(new BaseAsyncTask<String, Void, BaseBean<Article>>(mActivity, true) {

            @Override
            protected RxOptional<BaseBean<Article>> doInBackground(
                    String... params) {
                RxOptional rxOptional = new RxOptional();
                try {

                    retrofit2.Response<BaseBean<Article>> typeBeanResponse = SaleServiceManager
                            .createGsonService(ShopService.class)
                            .listarticle(id).execute();
                    rxOptional.setResult(typeBeanResponse.body());

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return rxOptional;
            }

            @Override
            protected void onPostExecute(
                    BaseBean<Article> discoverArticleBaseBean) {
                super.onPostExecute(discoverArticleBaseBean);
                if (discoverView != null) {
                    // The list position is passed back unchanged so the view can update the
                    // matching row.
                    discoverView.resultListArticle(discoverArticleBaseBean, pos);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();

                if (discoverView != null) {
                    discoverView.resultListArticle(null, pos);
                }
            }


        }.execute());
    }

    @Override
    public void getFavoritesList(final int pageNum, final String type) {
        addDisposable(new BaseAsyncTask<String, Void, BaseBean<List<Article>>>(mActivity, true) {

            @Override
            protected RxOptional<BaseBean<List<Article>>> doInBackground(
                    String... params) {
                RxOptional rxOptional = new RxOptional();
                try {

                    retrofit2.Response<BaseBean<List<Article>>> typeBeanResponse = SaleServiceManager
                            .createGsonService(ShopService.class)
                            .favoriteslist(type, pageNum + "", "10").execute();
                    rxOptional.setResult(typeBeanResponse.body());

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return rxOptional;
            }

            @Override
            protected void onPostExecute(
                    BaseBean<List<Article>> discoverArticleBaseBean) {
                super.onPostExecute(discoverArticleBaseBean);

                if (discoverView != null) {
                    // Favourites go to the same result callback as the main feed, so the view
                    // cannot tell the two replies apart by callback alone.
                    discoverView.result(discoverArticleBaseBean);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();

                if (discoverView != null) {
                    discoverView.result(null);
                }
            }


        }.execute());
    }




    @Override
    public void Collect(final boolean isCollect, final String favoriteId, final int position) {
        // The task is created with false, while the list loads pass true, so favouriting does not
        // show the loading dialog.
        addDisposable(new BaseAsyncTask<String, Void, BaseBean>(mActivity, false) {

            @Override
            protected RxOptional<BaseBean> doInBackground(
                    String... params) {
                RxOptional rxOptional = new RxOptional();

                try {

                    retrofit2.Response<BaseBean> typeBeanResponse = SaleServiceManager
                            .createGsonService(ShopService.class)
                            .collect(favoriteId).execute();
                    rxOptional.setResult(typeBeanResponse.body());

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return rxOptional;
            }

            @Override
            protected void onPostExecute(
                    BaseBean discoverArticleBaseBean) {
                super.onPostExecute(discoverArticleBaseBean);
                if (discoverView != null) {
                    // On success the view gets the opposite of isCollect as the new state. For
                    // example, isCollect true reports false. The same collect endpoint is called
                    // either way, so the server decides whether it adds or removes.
                    if (isCollect) {
                        discoverView.isCollect(discoverArticleBaseBean, position, false);
                    } else {
                        discoverView.isCollect(discoverArticleBaseBean, position, true);
                    }
                }

            }

            @Override
            protected void doOnError() {
                super.doOnError();

                if (discoverView != null) {
                    // On error the original isCollect is reported, so the view can put the row
                    // back to its previous state.
                    discoverView.isCollect(null, position, isCollect);
                }
            }


        }.execute());
    }

    @Override
    public void dianZan(final boolean dianZan, final String articleId, final int position) {
        addDisposable(new BaseAsyncTask<String, Void, BaseBean>(mActivity, false) {

            @Override
            protected RxOptional<BaseBean> doInBackground(
                    String... params) {
                RxOptional rxOptional = new RxOptional();
                try {
                    retrofit2.Response<BaseBean> typeBeanResponse = SaleServiceManager
                            .createGsonService(ShopService.class)
                            .dianZan(articleId).execute();
                    rxOptional.setResult(typeBeanResponse.body());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return rxOptional;
            }

            @Override
            protected void onPostExecute(
                    BaseBean discoverArticleBaseBean) {
                super.onPostExecute(discoverArticleBaseBean);
                if (discoverView != null) {
                    // Likes follow the same toggle rule as Collect: dianZan true reports false on
                    // success, and the original flag is reported on error.
                    if (dianZan) {
                        discoverView.dianZan(discoverArticleBaseBean, position, false);
                    } else {
                        discoverView.dianZan(discoverArticleBaseBean, position, true);
                    }
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();

                if (discoverView != null) {
                    discoverView.dianZan(null, position, dianZan);
                }
            }


        }.execute());
    }

    @Override
    public void getCollectList(final String type, final String topicId, final String word,
                               final int pageNum, final String sortBy, final String uid,boolean showBar) {
        addDisposable(new BaseAsyncTask<String, Void, BaseBean<List<Article>>>(mActivity, showBar) {

            @Override
            protected RxOptional<BaseBean<List<Article>>> doInBackground(
                    String... params) {
                RxOptional rxOptional = new RxOptional();
                try {
                    // This calls the same newslist endpoint as getDiscoverList, but with uid in
                    // the last slot. The caller's showBar decides whether the loading dialog is
                    // shown.
                    retrofit2.Response<BaseBean<List<Article>>> typeBeanResponse = SaleServiceManager
                            .createGsonService(ShopService.class)
                            .newslist(
                                    type,
                                    topicId,
                                    word,
                                    pageNum + "",
                                    "10",
                                    sortBy,
                                    "desc",
                                    uid).execute();
                    rxOptional.setResult(typeBeanResponse.body());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return rxOptional;
            }

            @Override
            protected void onPostExecute(
                    BaseBean<List<Article>> discoverArticleBaseBean) {
                super.onPostExecute(discoverArticleBaseBean);
                if (discoverView != null) {
                    discoverView.result(discoverArticleBaseBean);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();

                if (discoverView != null) {
                    discoverView.result(null);
                }
            }


        }.execute());
    }

    @Override
    public void postComment(String path, final CommentParam commentParam) {
        // With no image attached, the comment is sent at once and the path argument is not used.
        if (TextUtils.isEmpty(commentParam.imgPath)) {
            postComment(commentParam);
            return;
        }

        // Files above the 1 MiB put threshold are uploaded in 512 KiB chunks over HTTPS.
        // Connecting is limited to 10 seconds and waiting for a response to 60, and the upload
        // always targets FixedZone.zone2.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)
                .putThreshhold(1024 * 1024)
                .connectTimeout(10)
                .useHttps(true)
                .responseTimeout(60)
                .zone(FixedZone.zone2)
                .build();

        UploadManager uploadManager = new UploadManager(config);
        // The object key is the prefix followed by the current epoch milliseconds. Two uploads
        // within the same millisecond would therefore get the same key.
        String key = "comment_img" + new Date().getTime();
        // The path argument fills the upload-token position of UploadManager.put, and no upload
        // options are given.
        uploadManager.put(commentParam.imgPath, key, path, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    // On success, imgPath is overwritten in the shared CommentParam with the
                    // configured base URL plus the key. The comment is then sent with that URL in
                    // place of the local file path.
                    commentParam.imgPath = mActivity.getString(R.string.url_upload_head) + key;
                    postComment(commentParam);
                } else {
                    // If the upload fails, only a toast is shown. No comment is sent, and the view
                    // receives no doComment call.
                    ViewUtils.showToastInfo("图片上传失败");
                }
            }
        }, null);
    }

    /**
     * Sends the comment fields as they stand. It is reached either straight from the public method
     * or from the upload completion handler after the image URL has been filled in.
     */
    private void postComment(final CommentParam commentParam) {
        addDisposable(new BaseAsyncTask<String, Void, BaseBean>(mActivity, true) {

            @Override
            protected RxOptional<BaseBean> doInBackground(
                    String... params) {
                RxOptional rxOptional = new RxOptional();
                try {
                    retrofit2.Response<BaseBean> typeBeanResponse = SaleServiceManager
                            .createGsonService(ShopService.class)
                            .comment(commentParam.articleId, commentParam.commentId, commentParam.content, commentParam.imgPath).execute();
                    rxOptional.setResult(typeBeanResponse.body());

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return rxOptional;
            }

            @Override
            protected void onPostExecute(
                    BaseBean discoverArticleBaseBean) {
                super.onPostExecute(discoverArticleBaseBean);
                if (discoverView != null) {
                    // The same CommentParam object is returned to the view, so after an image
                    // upload it already holds the remote URL.
                    discoverView.doComment(discoverArticleBaseBean, commentParam);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (discoverView != null) {
                    discoverView.doComment(null, commentParam);
                }
            }

        }.execute());
    }
}
