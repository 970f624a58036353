package com.talrerix.dms.common.utils;

/**
 * Result codes that FingerprintDialog reports to its caller.
 */
public class Config {
    public static final int FINGERPRINT_SUCCESS = 1;
    public static final int FINGERPRINT_FAILE = 2;
    public static final int FINGERPRINT_ERROR = 3;
    public static final int FINGERPRINT_NOSUPORT = 4;
}
