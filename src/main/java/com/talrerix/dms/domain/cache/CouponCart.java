package com.talrerix.dms.domain.cache;

import com.talrerix.dms.domain.model.Coupon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The coupons chosen for the order being placed: at most one goods coupon (type 1) and one
 * postage coupon (type 2).
 */
public class CouponCart {

    private static final int TYPE_EXPRESS = 2;

    private static final List<Coupon.ListBean> couponlists = new ArrayList<>();

    public static List<Coupon.ListBean> getCouponlists() {
        return couponlists;
    }

    public static void removeGoodsCoupon() {
        removeType(false);
    }

    public static void removeExpressCoupon() {
        removeType(true);
    }

    /**
     * isChoosed tells whether the coupon was chosen before the tap: then it is removed, else it
     * replaces the chosen postage coupon.
     */
    public static void AddRemoveExpressCoupon(Coupon.ListBean coupon, boolean isChoosed) {
        removeType(true);
        if (!isChoosed) {
            couponlists.add(coupon);
        }
    }

    /**
     * Same as AddRemoveExpressCoupon, for goods coupons.
     */
    public static void AddRemoveGoodsCoupon(Coupon.ListBean coupon, boolean isChoosed) {
        removeType(false);
        if (!isChoosed) {
            couponlists.add(coupon);
        }
    }

    private static void removeType(boolean express) {
        Iterator<Coupon.ListBean> iterator = couponlists.iterator();
        while (iterator.hasNext()) {
            Coupon.ListBean bean = iterator.next();
            boolean isExpress = bean.getCoupon() != null && bean.getCoupon().getType() == TYPE_EXPRESS;
            if (isExpress == express) {
                iterator.remove();
            }
        }
    }
}
