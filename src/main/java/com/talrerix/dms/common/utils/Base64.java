package com.talrerix.dms.common.utils;

/**
 * Base64 text to bytes and back.
 */
public class Base64 {

    /**
     * Also takes a data URI ("data:image/png;base64,...") and decodes the part after the comma.
     */
    public static byte[] decode(String data) {
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }

    /**
     * One line, no line breaks.
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
