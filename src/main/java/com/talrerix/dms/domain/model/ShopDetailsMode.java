/*
 * A response envelope whose DataBean carries the goods summary, the spec names with their values
 * (SkuTagsBean) and the sku list. DataBean and SkuTagsBean are Serializable so the data can go
 * into an Intent. Every object they hold must then be Serializable too, or writing the extra
 * fails.
 */
package com.talrerix.dms.domain.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情和规格 {code, message, data{goods fields, skuTags, skus}}. upperStatus 0 means the goods
 * is off the shelf.
 */
public class ShopDetailsMode {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String ids;
        private String goodsname;
        private String goodsdesc;
        private String supercoverpath;
        /**
         * secondsKillId has a setter and no getter here, so this class only lets code write it.
         */
        private String secondsKillId;
        private List<SkuTagsBean> skuTags;
        private List<SkusBean> skus;
        /**
         * upperStatus and enjoyMemberDiscount are public ints that stay 0 if the response leaves
         * them out. An absent upperStatus therefore reads as off the shelf.
         */
        public int upperStatus;
        public int enjoyMemberDiscount;

        /**
         * The no-arg constructor, plus the setters for ids, goodsname and supercoverpath, let code
         * build a DataBean locally instead of only from a response.
         */
        public DataBean() {
        }

        public String getIds() {
            return ids;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        public String getGoodsname() {
            return goodsname;
        }

        public void setGoodsname(String goodsname) {
            this.goodsname = goodsname;
        }

        public String getGoodsdesc() {
            return goodsdesc;
        }

        public String getSupercoverpath() {
            return supercoverpath;
        }

        public void setSupercoverpath(String supercoverpath) {
            this.supercoverpath = supercoverpath;
        }

        public void setSecondsKillId(String secondsKillId) {
            this.secondsKillId = secondsKillId;
        }

        public List<SkuTagsBean> getSkuTags() {
            return skuTags;
        }

        public List<SkusBean> getSkus() {
            return skus;
        }

        /**
         * 规格名和它的可选值
         */
        public static class SkuTagsBean implements Serializable {
            /**
             * tag is the spec name and tagValues lists its options in the order received. A null
             * tagValues needs a check before iterating.
             */
            private String tag;
            private List<String> tagValues;

            public String getTag() {
                return tag;
            }

            public List<String> getTagValues() {
                return tagValues;
            }
        }
    }
}
