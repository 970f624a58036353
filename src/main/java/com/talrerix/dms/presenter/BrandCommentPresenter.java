/*
 * Declares adding a comment from content and a user id; the view callback receives a string.
 */
package com.talrerix.dms.presenter;

public interface BrandCommentPresenter extends BasePresenter {
    interface CommentView{
        void onAddComment(String content);
    }
    void addComment(String content,String userId);
}
