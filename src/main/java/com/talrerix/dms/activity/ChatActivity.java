/*
 * Runs a text chat with a single service account. onCreate wires the list, the input and an inner
 * presenter that registers with the chat SDK, then logs in unless the SDK already has a session.
 * The login decrypts the stored chat password on a background executor and, on success, loads the
 * conversation on the UI thread. Sent and received messages reach the presenter's listener, which
 * reloads the whole conversation into the shared messages list that the adapter draws. The
 * listener is added in onCreate and removed in onDestroy through the presenter.
 */
package com.talrerix.dms.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.Constants;
import com.talrerix.dms.common.utils.IMHelper;
import com.talrerix.dms.common.utils.RSAEncryptor;
import com.talrerix.dms.common.utils.DateUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.presenter.ChatPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer-service chat (kefu): logs the user in to the chat when the login did not, shows the
 * conversation with the service account and sends typed text to it.
 */
public class ChatActivity extends BaseActivity implements ChatPresenter.ChatView {

    /**
     * Backing list for MessageAdapter. Each load replaces its whole contents rather than
     * appending, so it mirrors the conversation as last read.
     */
    private final List<Message> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private EditText input;
    private ChatPresenter presenter;
    private String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initToolBar();
        setTitle(R.string.chat_title);
        // Account of the service side, used both as the recipient of every send and as the key of
        // the conversation that is loaded.
        serviceId = getString(R.string.chat_service_im);
        presenter = new Presenter(this);
        // Registers the SDK message listener. presenter.onDestroy removes it, so the two calls
        // must stay paired.
        presenter.onCreate();
        adapter = new MessageAdapter();
        ((ListView) findView(R.id.chat_list)).setAdapter(adapter);
        input = findView(R.id.chat_input);
        findView(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, which shows the hint toast
                // instead of sending.
                String content = input.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(ChatActivity.this, R.string.chat_input_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                presenter.sendTextMessage(serviceId, content);
                // The field is cleared as soon as the send is handed off, before the SDK reports
                // back. A failed send only shows a toast and does not restore the text.
                input.setText("");
            }
        });
        // Runs last, after the adapter is attached, because a successful login fills that adapter
        // through loadMessages.
        login();
    }

    /**
     * The chat account comes with the app login (imuser, impwd RSA-encrypted with privateKey).
     */
    private void login() {
        // An SDK session from an earlier run is reused without reading or decrypting anything.
        if (ChatClient.getInstance().isLoggedInBefore()) {
            loadMessages();
            return;
        }
        final User user = UserCache.getInstance().getUser();
        // Without a user or a chat user name there is nothing to log in with, so the screen
        // closes.
        if (user == null || TextUtils.isEmpty(user.getImuser())) {
            Toast.makeText(this, R.string.chat_login_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Decryption and the SDK login run on the shared executor. Their results come back to the
        // screen through runOnUiThread.
        Constants.sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                String pwd;
                try {
                    RSAEncryptor encryptor = new RSAEncryptor();
                    encryptor.loadPrivateKey(user.getPrivateKey());
                    pwd = encryptor.decryptWithBase64(user.getImpwd());
                } catch (Exception e) {
                    // Any failure to load the key or to decrypt falls back to an empty password,
                    // and the login is still attempted, leaving the SDK to report the result.
                    pwd = "";
                }
                ChatClient.getInstance().login(user.getImuser(), pwd, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Once the session exists, the app-wide message listener kept by IMHelper
                        // is attached.
                        IMHelper.getInstance().addMessageListener();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadMessages();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, final String error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChatActivity.this, R.string.chat_login_failed, Toast.LENGTH_SHORT).show();
                                // A failed login closes the chat screen after the toast.
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
            }
        });
    }

    private void loadMessages() {
        // Presenter.loadMessageList reads only its second argument. The current user name is
        // passed but not used to pick the conversation.
        presenter.loadMessageList(ChatClient.getInstance().currentUserName(), serviceId);
    }

    @Override
    public void onLoadMessageList(List<Message> list) {
        // Copies the SDK's list into the adapter's own list before the redraw.
        messages.clear();
        messages.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Removes the SDK listener before the activity is torn down.
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Reads and sends through the chat SDK; a sent or received message reloads the conversation.
     */
    private class Presenter implements ChatPresenter, ChatManager.MessageListener {

        private final ChatView view;

        Presenter(ChatView view) {
            this.view = view;
        }

        @Override
        public void loadMessageList(String currentUserId, String toUserId) {
            // Reads every message the SDK holds for the service conversation, synchronously and on
            // the calling thread.
            view.onLoadMessageList(ChatClient.getInstance().chatManager().getConversation(toUserId).getAllMessages());
        }

        @Override
        public void sendTextMessage(String toUserId, String content) {
            // Builds an outgoing text message for the recipient. Only the error callback acts,
            // posting a toast through runOnUiThread.
            ChatClient.getInstance().chatManager().sendMessage(Message.createTxtSendMessage(content, toUserId), new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int code, String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ChatActivity.this, R.string.chat_send_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }

        @Override
        public void sendImageMessage(String toUserId, String url, boolean isGroup) {
            // Only text is typed on this screen.
        }

        /**
         * Listener callbacks hop to the UI thread. They skip the reload once the activity is
         * finishing, because loadMessages touches the adapter.
         */
        private void reload() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        loadMessages();
                    }
                }
            });
        }

        @Override
        public void onMessage(List<Message> list) {
            // Any incoming batch reloads the conversation, whichever conversation the messages
            // belong to.
            reload();
        }

        @Override
        public void onCmdMessage(List<Message> list) {
        }

        @Override
        public void onMessageStatusUpdate() {
        }

        @Override
        public void onMessageSent() {
            // A completed send also reloads, which is how the user's own message appears in the
            // list.
            reload();
        }

        @Override
        public void onCreate() {
            ChatClient.getInstance().chatManager().addMessageListener(this);
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onDestroy() {
            ChatClient.getInstance().chatManager().removeMessageListener(this);
        }
    }

    /**
     * One row per entry of messages, recycling views through convertView.
     */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id, since rows are rebuilt from the list on every
            // reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row layout is inflated only when no recycled view is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.activity_chat_item, parent, false);
            }
            // The row shows the message timestamp, turned into a string and formatted by
            // DateUtils, followed by the text of the message body.
            Message message = getItem(position);
            ((TextView) convertView.findViewById(R.id.chat_item_time)).setText(DateUtils.StingSimpleDateFormat(String.valueOf(message.messageTime())));
            ((TextView) convertView.findViewById(R.id.chat_item_content)).setText(message.body().getMessage());
            return convertView;
        }
    }
}
