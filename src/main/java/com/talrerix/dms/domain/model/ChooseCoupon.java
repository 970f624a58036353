/*
 * Wraps the coupon-choice response: a status string and a DataBean with four lists of the same
 * Coupon.ListBean type. The lists split goods coupons from postage coupons, and usable coupons
 * from unusable ones.
 */
package com.talrerix.dms.domain.model;

import java.util.List;

/**
 * 下单时可选的优惠券: goods coupons and postage coupons, each usable or not.
 */
public class ChooseCoupon {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * None of the four lists has an initializer, so a list the response leaves out stays null.
     * Check each one before iterating.
     */
    public static class DataBean {
        private List<Coupon.ListBean> couponList;
        private List<Coupon.ListBean> unavailableCouponList;
        private List<Coupon.ListBean> expressCouponList;
        private List<Coupon.ListBean> unavailableExpressCouponList;

        public List<Coupon.ListBean> getCouponList() {
            return couponList;
        }

        public List<Coupon.ListBean> getUnavailableCouponList() {
            return unavailableCouponList;
        }

        public List<Coupon.ListBean> getExpressCouponList() {
            return expressCouponList;
        }

        public List<Coupon.ListBean> getUnavailableExpressCouponList() {
            return unavailableExpressCouponList;
        }
    }
}
