/*
 * Keeps the cart lines in one static list shared by the whole process; getGoodsListSelected
 * filters it by each bean's choosed flag into a new list, so editing the result leaves the cart
 * unchanged.
 */
package com.talrerix.dms.domain.cache;

import com.talrerix.dms.domain.model.ShopCartBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The local cart lines; getGoodsListSelected gives those chosen for checkout.
 */
public class ShopCart {

    private static final List<ShopCartBean> goodsList = new ArrayList<>();

    public static List<ShopCartBean> getGoodsListSelected() {
        List<ShopCartBean> selected = new ArrayList<>();
        for (ShopCartBean bean : goodsList) {
            if (bean.choosed) {
                selected.add(bean);
            }
        }
        return selected;
    }
}
