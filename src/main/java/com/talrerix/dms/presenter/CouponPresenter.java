/*
 * Declares two coupon queries: a paged one answered with Coupon, and one scoped to an order
 * answered with ChooseCoupon.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.Address;
import com.talrerix.dms.domain.model.ChooseCoupon;
import com.talrerix.dms.domain.model.Coupon;
import com.talrerix.dms.domain.model.Goods;

import java.util.List;

public interface CouponPresenter extends BasePresenter {

    void getCouponList(int pageNum, int pageSize);
    /**
     * Takes the goods list, the delivery address with a default-address flag, and the user, shop,
     * cateid and shelf ids as strings.
     */
    void getCouponList2(List<Goods> goodList, Address userAddress, boolean isDefaultAddress, String userId,String shopId, String cateid,String shelfid);
    interface CouponView{
        void CouponList(Coupon couponListResponse);

        void CouponList2(ChooseCoupon chooseCoupon);
    }

}
