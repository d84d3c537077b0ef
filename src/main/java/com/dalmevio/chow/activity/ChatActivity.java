package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 聊天: the chat with the user "userId" (ActionUtil's "im" action, MineActivity's service button).
 * A skeleton for now: it shows its title and what it was given; the conversation and sending
 * messages is still to be written.
 */
public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("userId");
        TextView view = new TextView(this);
        view.setPadding(40, 40, 40, 40);
        String title = "聊天";
        view.setText(title + "\n\n" + userId);
        setContentView(view);
    }
}
