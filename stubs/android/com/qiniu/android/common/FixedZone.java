package com.qiniu.android.common;

/**
 * Stand-in for the Qiniu SDK's fixed regions (only the one the app names).
 */
public final class FixedZone extends Zone {
    public static final Zone zone2 = new FixedZone("z2");

    private FixedZone(String name) {
        super(name);
    }
}
