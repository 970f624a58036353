/*
 * Declares loading by a blog string, with the view receiving a list of Goods rather than blog
 * entries.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.Goods;

import java.util.List;

public interface BlogPresenter extends BasePresenter{
    void loadBlog(String blog);
    interface BlogView{
        void loadGoodList(List<Goods> goods);
    }
}
