/*
 * Holds two lists of ProductBean: the search hits and the may-like goods. Each has no initializer,
 * so it stays null if the response leaves it out.
 */
package com.talrerix.dms.domain.model;

import java.util.List;

/**
 * 商品搜索结果和猜你喜欢
 */
public class SearchGoodsBean {

    private List<ProductBean> searchGoods;
    private List<ProductBean> mayLikeGoods;

    public List<ProductBean> getSearchGoods() {
        return searchGoods;
    }

    public List<ProductBean> getMayLikeGoods() {
        return mayLikeGoods;
    }
}
