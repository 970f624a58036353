package com.talrerix.dms.common.utils;

import com.talrerix.dms.domain.model.Sku;

/**
 * The price shown for a goods item.
 */
public class GoodsPriceUitls {

    /**
     * The sale price of the sku.
     */
    public static double returnPrice(Sku sku) {
        return sku.getUniformprice();
    }
}
