package com.talrerix.dms.domain.netservice.common.token;

import com.talrerix.dms.common.utils.SPUtils;

/**
 * Holds the login token in memory. It starts from the one saved in preferences (key "token"),
 * which the login screens write together with setToken.
 */
public class TokenManager {

    private static TokenManager sInstance;

    private String token;

    private TokenManager() {
        token = SPUtils.getObject("token", "");
    }

    public static synchronized TokenManager getInstance() {
        if (sInstance == null) {
            sInstance = new TokenManager();
        }
        return sInstance;
    }

    public synchronized void setToken(String token) {
        this.token = token;
    }

    public synchronized String getToken() {
        return token;
    }
}
