/*
 * Declares the article-feed operations: a paged list fetch by user, type and key, likes, comments,
 * collecting, collected and favorites lists, and a fetch of a single article.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.Article;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.CommentParam;

import java.util.List;

public interface DiscoverPresenter extends BasePresenter {

    void getDiscoverList(String userId, String pageNum, String pageSize, int type, String key, boolean showLoading);

    void dianZan(boolean isLiked, String id, int type);

    interface DiscoverView {
        void result(BaseBean<List<Article>> msg);

        /**
         * The callback carries the same type and isLiked values as the request, so a view can tell
         * which like or unlike request a response belongs to.
         */
        void dianZan(BaseBean msg, int type, boolean isLiked);

        void doComment(BaseBean msg, CommentParam param);

        void isCollect(BaseBean msg, int type, boolean isCollect);

        void resultListArticle(BaseBean<Article> msg, int type);
    }

    //发表评论
    void postComment(String loginId, CommentParam comment);

    void Collect(boolean isCollect, String articleId, int type);

    void getCollectList(String pageNum, String pageSize, String userId, int type, String brand, String number, boolean showLoading);

    void getFavoritesList(int type, String userId);

    void getListArticle(String id, int type);
}
