package com.talrerix.dms.common.utils.rxbus;

/**
 * Named event codes for RxBus.
 */
public class EventType {
    /**
     * An order was placed from the cart, so the cart list reloads.
     */
    public static final int SHOP_CART_BUY_SUCCESS = 10090;
}
