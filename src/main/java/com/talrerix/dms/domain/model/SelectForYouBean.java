/*
 * A read-only picked-goods entry. tradePrice, marketPrice and picUrl are public fields. The name,
 * description and the new, hot and recommend flags are private and read through getters.
 */
package com.talrerix.dms.domain.model;

/**
 * 为你精选的商品. Prices are text shown as given.
 */
public class SelectForYouBean {

    public String tradePrice;
    public String marketPrice;
    public String picUrl;
    private String goodsname;
    private String goodsdesc;
    private boolean newState;
    private boolean hot;
    private boolean recommend;

    public String getGoodsname() {
        return goodsname;
    }

    public String getGoodsdesc() {
        return goodsdesc;
    }

    public boolean isNewState() {
        return newState;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isRecommend() {
        return recommend;
    }
}
