package com.talrerix.dms.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting for prices and amounts.
 */
public class DecimalUtils {

    /**
     * Two decimals, rounded half up, e.g. 12.345 gives "12.35".
     */
    public static String doubleToString(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Two decimals, rounded half up, e.g. 1.2 gives "1.20".
     */
    public static String wodecimal(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
