/*
 * Holds one product spec, with prices kept as text, together with its stock, purchase limit and
 * buy count. It is a plain Serializable bean with no parcel code, so it travels between components
 * only through Java serialization. skuAttr is only set and goodsSkus is only read within this
 * class.
 */
package com.talrerix.dms.domain.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品规格 as the goods detail and the spec dialogs read it (prices as text). goodsSkus holds the
 * spec values of this sku, one per spec tag; maxCount 0 means no purchase limit.
 */
public class SkusBean implements Serializable {

    private String skuId;
    private String skuAttr;
    private List<String> goodsSkus;
    /**
     * Both prices are strings here, so code that compares or adds them must parse them first. Sku
     * keeps the same prices as doubles.
     */
    private String uniformprice;
    private String marketprice;
    private int stocknum;
    private int maxCount;
    /**
     * buyNum starts at 0 until a caller sets it, so an untouched bean reports no units chosen.
     */
    private int buyNum;
    private String group;
    private String expressGroups;

    public SkusBean() {
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setSkuAttr(String skuAttr) {
        this.skuAttr = skuAttr;
    }

    public List<String> getGoodsSkus() {
        return goodsSkus;
    }

    public String getUniformprice() {
        return uniformprice;
    }

    public void setUniformprice(String uniformprice) {
        this.uniformprice = uniformprice;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }

    public int getStocknum() {
        return stocknum;
    }

    public void setStocknum(int stocknum) {
        this.stocknum = stocknum;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getExpressGroups() {
        return expressGroups;
    }

    public void setExpressGroups(String expressGroups) {
        this.expressGroups = expressGroups;
    }
}
