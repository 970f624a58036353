/*
 * A read-only income summary holding two totals and one page of SalesBean rows, filled through its
 * private fields.
 */
package com.talrerix.dms.domain.model;

import java.util.List;

/**
 * 分销收入: settled and pending totals (in cents, as text) and one page of sales.
 */
public class MyRetailBean {

    private String getTotal;
    private String noGetTotal;
    private List<SalesBean> sales;

    public String getGetTotal() {
        return getTotal;
    }

    public String getNoGetTotal() {
        return noGetTotal;
    }

    public List<SalesBean> getSales() {
        return sales;
    }

    /**
     * 一条销售记录, amount in cents.
     */
    public static class SalesBean {
        private String orderNo;
        private String goodsName;
        private String nickname;
        /**
         * amount is text, so summing rows needs parsing first. Example: "1990" parsed and divided
         * by 100 gives 19.90. createDate is a long number, not formatted text.
         */
        private String amount;
        private long createDate;

        public String getOrderNo() {
            return orderNo;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAmount() {
            return amount;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
