package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the kefu SDK's chat manager: sent messages are kept per conversation of the
 * signed-in user in memory and reported to the message listeners.
 */
public class ChatManager {

    public interface MessageListener {
        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageStatusUpdate();

        void onMessageSent();
    }

    private final ChatClient client;
    private final List<MessageListener> listeners = new ArrayList<>();
    private final Map<String, Conversation> conversations = new HashMap<>();

    ChatManager(ChatClient client) {
        this.client = client;
    }

    public synchronized void addMessageListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public synchronized Conversation getConversation(String username) {
        String key = client.currentUserName() + "/" + username;
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(username);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /**
     * No message goes over the network: it is only stored in this process, and the listeners and
     * callback run at once on the calling thread, whereas the SDK sends it to the server
     * asynchronously. Incoming messages never arrive, so onMessage is never called here.
     */
    public void sendMessage(Message message, Callback callback) {
        String from = client.currentUserName();
        if (from == null) {
            if (callback != null) {
                callback.onError(ChatClient.USER_NOT_LOGIN, "user not logged in");
            }
            return;
        }
        message.setFrom(from);
        getConversation(message.to()).addMessage(message);
        List<MessageListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        for (MessageListener listener : targets) {
            listener.onMessageSent();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
