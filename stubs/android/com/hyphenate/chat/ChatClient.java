package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * Stand-in for the Easemob customer-service (kefu) chat SDK (the vendor SDK is not available).
 * There is no chat server: login accepts any non-empty user and password, and the chat manager
 * keeps the messages sent in this process in memory.
 */
public class ChatClient {
    public static final int USER_NOT_LOGIN = 201;
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;

    private static final ChatClient instance = new ChatClient();

    private final ChatManager chatManager = new ChatManager(this);
    private String currentUser;

    public static ChatClient getInstance() {
        return instance;
    }

    public void login(String userName, String password, Callback callback) {
        if (userName == null || userName.isEmpty()) {
            callback.onError(INVALID_USER_NAME, "invalid user name");
            return;
        }
        if (password == null || password.isEmpty()) {
            callback.onError(INVALID_PASSWORD, "invalid password");
            return;
        }
        synchronized (this) {
            currentUser = userName;
        }
        callback.onSuccess();
    }

    public synchronized void logout(boolean unbindToken, Callback callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized String currentUserName() {
        return currentUser;
    }

    public ChatManager chatManager() {
        return chatManager;
    }
}
