/*
 * Plain data holder for a goods entry with its first sku, category, status flags and timestamps.
 * It has no methods, so it is filled and read field by field.
 */
package com.talrerix.dms.domain.model;

public class CollectGoodBean {

    public FirstSkuBean firstSku;
    public String categoryId;
    /**
     * Typed as Object, so any value can land here, and readers must check its type before use.
     */
    public Object categoryName;
    public String converUrl;
    public String createBy;
    public long createDate;
    public int delFlag;
    public String description;
    public Object detail;
    public boolean favorite;
    public String goodsParam;
    public String hot;
    public String id;
    public String name;
    public int newStatus;
    public String productDescription;
    public String productId;
    public String productName;
    public int showOnLike;
    public int sort;
    public int spu;
    public String starPic;
    public int starStatus;
    public String updateBy;
    public long updateDate;
    public int upperStatus;
    public int discount;
    public int enjoyMemberDiscount;
    public int showStockStatus;
    public String uniformPriceText;
    public long favoriteDate;
    public int commentNum;

    /**
     * Nested sku summary referenced by firstSku. It holds market and trade prices as doubles plus
     * an integer sales count.
     */
    public static class FirstSkuBean {
        public String id;
        public double marketPrice;
        public String productExtendName;
        public String productId;
        public int skuSales;
        public double tradePrice;
    }
}
