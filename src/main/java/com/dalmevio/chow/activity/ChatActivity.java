/*
 * Shows the chat with the user named by the "userId" extra and sends text messages to them. The
 * message listener is added in onCreate and removed in onDestroy; while it is added, every
 * received message and every successful send redraws the whole conversation through
 * showConversation. Each redraw removes all message views and builds one TextView per message from
 * the client's conversation with userId, right-aligned for the signed-in user's own messages and
 * left-aligned for the other side.
 */
package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.im.EallEMHelper;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * 聊天: the chat with the IM user "userId" (ActionUtil's "im" action, MineActivity's service button):
 * shows the conversation, the signed-in user's messages under their nick name, and sends text messages.
 */
public class ChatActivity extends BaseActivity {

    private String userId;
    private LinearLayout llMessages;
    private EditText etMessage;
    /**
     * Held in a field so that onDestroy can remove the same listener object that onCreate added.
     */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(EMMessage message) {
            // showConversation changes views, which Android allows only on the main thread, so the
            // redraw is posted there rather than run inside the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The whole conversation is rebuilt rather than only the new message being
                    // appended.
                    showConversation();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = getIntent().getStringExtra("userId");
        initTitleBar(userId);
        llMessages = (LinearLayout) findViewById(R.id.ll_messages);
        etMessage = (EditText) findViewById(R.id.et_message);
        findViewById(R.id.bt_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // Removed again in onDestroy; without that, the chat manager would keep calling into this
        // screen after it has closed.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        showConversation();
    }

    private void send() {
        // Surrounding spaces are trimmed, so a message of only spaces trims to "" and is not sent.
        String text = etMessage.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        // When sending returns false, a toast is shown and the typed text is left in the field so
        // it can be sent again.
        if (!EMClient.getInstance().chatManager().sendTextMessage(userId, text)) {
            Toast.makeText(this, getString(R.string.chat_not_signed_in), Toast.LENGTH_SHORT).show();
            return;
        }
        // The field is cleared only after a send that returned true.
        etMessage.setText("");
        showConversation();
    }

    private void showConversation() {
        // Every call starts from an empty list, so calling it twice never shows a message twice.
        llMessages.removeAllViews();
        String me = EMClient.getInstance().getCurrentUser();
        String nick = EallEMHelper.getInstance().getUserProfileManager().getCurrentUserNick();
        for (EMMessage message : EMClient.getInstance().chatManager().getConversation(userId)) {
            boolean mine = message.getFrom().equals(me);
            TextView view = new TextView(this);
            view.setPadding(0, 12, 0, 12);
            view.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            // For example, with me = "u1", no nick name and userId = "u2", a message from u1 reads
            // "u1: hello" on the right and one from u2 reads "u2: hi" on the left.
            view.setText((mine ? (nick != null ? nick : me) : userId) + ": " + message.getText());
            llMessages.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }
}
