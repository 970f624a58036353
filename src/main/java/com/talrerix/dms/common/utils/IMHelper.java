/*
 * Registers a single message listener with the chat client and posts a notification for each
 * non-empty batch of incoming messages. The listening flag, checked and set inside a synchronized
 * method, keeps repeated calls from adding a second listener that would post every batch twice.
 * Every notification uses the same id, so each batch replaces the previous one. Tapping it opens
 * the chat screen in a new task.
 */
package com.talrerix.dms.common.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.activity.ChatActivity;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;

import java.util.List;

/**
 * Customer-service chat messages arriving while the user is logged in to the chat: each batch is
 * announced in a notification that opens the chat.
 */
public class IMHelper {

    private static final String CHANNEL_ID = "customer_service";
    private static final int NOTIFICATION_ID = 2001;

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static IMHelper sInstance;
    private boolean listening;

    public static synchronized IMHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IMHelper();
        }
        return sInstance;
    }

    /**
     * Starts listening for messages; later calls change nothing.
     */
    public synchronized void addMessageListener() {
        if (listening) {
            return;
        }
        listening = true;
        ChatClient.getInstance().chatManager().addMessageListener(new ChatManager.MessageListener() {
            @Override
            public void onMessage(List<Message> messages) {
                if (messages != null && !messages.isEmpty()) {
                    // Only the last message gives the text, while the title takes the batch size;
                    // three messages give count 3 and the third one's body.
                    notifyNewMessage(messages.get(messages.size() - 1), messages.size());
                }
            }

            @Override
            public void onCmdMessage(List<Message> messages) {
            }

            @Override
            public void onMessageStatusUpdate() {
            }

            @Override
            public void onMessageSent() {
            }
        });
    }

    private void notifyNewMessage(Message last, int count) {
        Context context = BaseApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating the same channel id again does not add a
        // duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.im_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, ChatActivity.class);
        // The intent starts from the application context, outside any activity task, so it needs a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from Android M, and newer Android versions require
            // mutability to be stated for a PendingIntent.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // A message without a body gets an empty content text.
        String text = last.body() == null ? "" : last.body().getMessage();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.im_new_message, count))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));
        // The fixed id replaces the previous notification, so the count shows only the latest
        // batch, not a running total.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
