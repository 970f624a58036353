/*
 * Declares loading the messages between two user ids and sending text or image messages to one
 * user; the image send also takes an isGroup flag, and the view gets a list of chat Message
 * objects.
 */
package com.talrerix.dms.presenter;

import com.hyphenate.chat.Message;

import java.util.List;

public interface ChatPresenter extends BasePresenter {
    interface ChatView{
        void onLoadMessageList(List<Message> messages);
    }
    void loadMessageList(String currentUserId,String toUserId);
    void sendTextMessage(String toUserId,String content);
    void sendImageMessage(String toUserId,String url,boolean isGroup);
}
