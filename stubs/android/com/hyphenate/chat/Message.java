package com.hyphenate.chat;

import java.util.UUID;

/**
 * Stand-in for the kefu SDK's chat message (text messages only).
 */
public class Message {
    private final String messageId = UUID.randomUUID().toString();
    private final long messageTime = System.currentTimeMillis();
    private final EMTextMessageBody body;
    private final String to;
    private String from;

    private Message(EMTextMessageBody body, String to) {
        this.body = body;
        this.to = to;
    }

    public static Message createTxtSendMessage(String content, String toChatUsername) {
        return new Message(new EMTextMessageBody(content), toChatUsername);
    }

    public String messageId() {
        return messageId;
    }

    public long messageTime() {
        return messageTime;
    }

    public EMTextMessageBody body() {
        return body;
    }

    public String to() {
        return to;
    }

    public String from() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }
}
