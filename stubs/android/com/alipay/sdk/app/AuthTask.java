package com.alipay.sdk.app;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's AuthTask (account sign-in / authorization; the vendor SDK is not
 * available). It grants the authorization without the Alipay app: the answer has the SDK's shape
 * (resultStatus "9000", result_code 200) and its auth_code and user_id are derived from the auth
 * info string, so the same request always gets the same code and user.
 */
public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must be called off the main thread, like the SDK's.
     */
    public synchronized Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        String digest = sha1(authInfo == null ? "" : authInfo);
        String authCode = digest.substring(0, 32);
        // Alipay user ids are 16 digits starting with 2088.
        String userId = "2088" + String.format("%012d", Long.parseLong(digest.substring(32, 40), 16) % 1000000000000L);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&auth_code=" + authCode + "&user_id=" + userId);
        result.put("memo", "");
        return result;
    }

    private static String sha1(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
