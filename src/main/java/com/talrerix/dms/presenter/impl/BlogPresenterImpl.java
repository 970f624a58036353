/*
 * Runs a goods-list search for a BlogView through a BaseAsyncTask built with the no-argument
 * constructor, unlike the other presenters, which pass the activity and a loading flag. The
 * keyword goes to execute as the single param. Results reach blogView.loadGoodList, with null on
 * the error path.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.Goods;
import com.talrerix.dms.presenter.BlogPresenter;

import java.util.List;

public class BlogPresenterImpl extends BasePresenterImpl implements BlogPresenter {

    private BlogView blogView;

    public BlogPresenterImpl(Activity activity, BlogView view){
        super(activity);
        this.blogView = view;
    }

    @Override
    public void loadBlog(String keyword) {
        BaseAsyncTask<String, Void, List<Goods>> getBlogTask = new BaseAsyncTask<String, Void, List<Goods>>() {
            @Override
            protected RxOptional<List<Goods>> doInBackground(String... params) {
                return null;
            }

            @Override
            protected void onPostExecute(List<Goods> goodsBeans) {
                super.onPostExecute(goodsBeans);
                // Results are dropped when no view is attached; the error path applies the same
                // check.
                if (blogView != null) {
                    blogView.loadGoodList(goodsBeans);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (blogView != null) {
                    blogView.loadGoodList(null);
                }
            }
        };
        addDisposable(getBlogTask.execute(keyword));
    }
}
