/*
 * Pairs a ShopDetailsMode.DataBean with a SkusBean as one cart entry, plus choosed and editChooed
 * flags that start false. Java serialisation of an instance also requires good and skusBean, when
 * not null, to be serializable.
 */
package com.talrerix.dms.domain.model;

import java.io.Serializable;

/**
 * 购物车商品
 */
public class ShopCartBean implements Serializable {
    public ShopDetailsMode.DataBean good;
    public SkusBean skusBean;
    public boolean choosed;
    public boolean editChooed;

    public ShopCartBean() {
    }

    public ShopCartBean(ShopDetailsMode.DataBean good, SkusBean skusBean) {
        this.good = good;
        this.skusBean = skusBean;
    }
}
