/*
 * Turns the raw map from an authorization call into four text fields. The keys resultStatus,
 * result and memo are copied as they come. The result text is then split on & and the result_code
 * pair is read from it. With a null map, every field stays null.
 */
package com.talrerix.dms.domain.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果, read from the Map that AuthTask.authV2 returns. result holds
 * "key=value&key=value" pairs, of which result_code is taken out.
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;

    /**
     * Keys other than the three named ones are ignored, and a key that is missing leaves its field
     * null. removeBrackets is passed on to getValue, where it decides whether surrounding quotes
     * are stripped.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
        if (result != null) {
            // If several pairs start with result_code, the last one wins. Example: result
            // a=1&result_code="200" with removeBrackets true gives resultCode 200.
            for (String value : result.split("&")) {
                if (value.startsWith("result_code")) {
                    resultCode = getValue("result_code=", value, removeBrackets);
                }
            }
        }
    }

    /**
     * Drops the header by its length alone, so data must begin with it. Quotes are removed only
     * when both ends carry one and the value has at least two characters, so a lone " is kept as
     * it is.
     */
    private String getValue(String header, String data, boolean removeBrackets) {
        String value = data.substring(header.length());
        if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }
}
