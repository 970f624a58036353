package com.talrerix.dms.domain.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.domain.model.User;

/**
 * The logged-in user, kept in memory and in preferences under "key_user" (as JSON), so it
 * survives a restart. getUser() is null when nobody is logged in.
 */
public class UserCache {

    private static final String KEY_USER = "key_user";
    private static final String KEY_ACCOUNT = "key_account";

    private static UserCache sInstance;

    private User user;
    private boolean createMainActivity;

    private UserCache() {
        String json = SPUtils.getObject(KEY_USER, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                user = JSON.parseObject(json, User.class);
            } catch (Exception e) {
                user = null;
            }
        }
    }

    public static synchronized UserCache getInstance() {
        if (sInstance == null) {
            sInstance = new UserCache();
        }
        return sInstance;
    }

    public User getUser() {
        return user;
    }

    /**
     * A null user logs out: the saved copy is removed too.
     */
    public void setUser(User user) {
        this.user = user;
        SPUtils.putObject(KEY_USER, user);
    }

    /**
     * Remembers the phone number of the last login.
     */
    public void setAccount(String cellphone) {
        SPUtils.putObject(KEY_ACCOUNT, cellphone == null ? "" : cellphone);
    }

    public boolean isCreateMainActivity() {
        return createMainActivity;
    }

    public void setCreateMainActivity(boolean createMainActivity) {
        this.createMainActivity = createMainActivity;
    }
}
