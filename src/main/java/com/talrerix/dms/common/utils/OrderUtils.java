package com.talrerix.dms.common.utils;

import android.content.Context;

import com.talrerix.dms.R;

/**
 * Text and colour of an order status. Status codes: 0 unpaid, 10 paid and waiting for shipping, 20
 * shipped, 30 received, -10 cancelled, 60 refund requested, 70 refunded, 80 refund refused.
 */
public class OrderUtils {

    public static String getStatusLabel(Context context, Integer status) {
        int resId;
        switch (status == null ? Integer.MIN_VALUE : status) {
            case 0:
                resId = R.string.order_status_wait_pay;
                break;
            case 10:
                resId = R.string.order_status_wait_send;
                break;
            case 20:
                resId = R.string.order_status_wait_receive;
                break;
            case 30:
                resId = R.string.order_status_finished;
                break;
            case -10:
                resId = R.string.order_status_cancelled;
                break;
            case 60:
                resId = R.string.order_status_refunding;
                break;
            case 70:
                resId = R.string.order_status_refunded;
                break;
            case 80:
                resId = R.string.order_status_refund_refused;
                break;
            default:
                resId = R.string.order_status_unknown;
                break;
        }
        return context.getString(resId);
    }

    /**
     * Background of the status banner: orange while the buyer has something to do, blue while
     * the order is on its way, green when done, grey when cancelled or refunded.
     */
    public static int getStatusBgResId(Context context, Integer status) {
        switch (status == null ? Integer.MIN_VALUE : status) {
            case 0:
            case 60:
                return R.drawable.order_status_bg_todo;
            case 10:
            case 20:
                return R.drawable.order_status_bg_going;
            case 30:
                return R.drawable.order_status_bg_done;
            default:
                return R.drawable.order_status_bg_closed;
        }
    }
}
