/*
 * Holds a list of coupon rows. Each row pairs the coupon's definition (CouponBean) with the user's
 * issued copy (CouponUserBean). Server fields have only getters. The local flags use, isUseNum and
 * cb_choose have setters, so screens can mark a selection or build extra rows without a reload.
 */
package com.talrerix.dms.domain.model;

import java.util.List;

/**
 * 优惠券列表. Each entry pairs the coupon with the user's copy of it.
 */
public class Coupon {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private CouponBean coupon;
        private CouponUserBean couponUser;
        private boolean use;
        /**
         * 100 marks a separator row in the coupon list.
         */
        private int isUseNum;

        /**
         * The public no-arg constructor leaves coupon and couponUser null, so a row made locally
         * has no coupon to read. Null-check before calling getCoupon().getName().
         */
        public ListBean() {
        }

        public CouponBean getCoupon() {
            return coupon;
        }

        public CouponUserBean getCouponUser() {
            return couponUser;
        }

        public boolean isUse() {
            return use;
        }

        public void setUse(boolean use) {
            this.use = use;
        }

        public int getIsUseNum() {
            return isUseNum;
        }

        public void setIsUseNum(int isUseNum) {
            this.isUseNum = isUseNum;
        }

        public static class CouponBean {
            /**
             * 类型 1优惠券 2抵邮券
             */
            private int type;
            private String name;
            private String rule;
            private String description;
            /**
             * Checkbox state kept on the coupon itself, separate from the row-level use flag.
             * Setting one does not change the other.
             */
            private boolean cb_choose;

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getRule() {
                return rule;
            }

            public String getDescription() {
                return description;
            }

            public boolean isCb_choose() {
                return cb_choose;
            }

            public void setCb_choose(boolean cb_choose) {
                this.cb_choose = cb_choose;
            }
        }

        public static class CouponUserBean {
            private String id;
            private String createDate;
            /**
             * createDate and endDate are held as text, so parse them before comparing or sorting
             * by expiry.
             */
            private String endDate;

            public String getId() {
                return id;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getEndDate() {
                return endDate;
            }
        }
    }
}
