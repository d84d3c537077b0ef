package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.util.IsNullOrEmpty;

/**
 * 签名: the "signName" action's screen ("action"). A skeleton for now: it shows its title and what
 * it was given; drawing the signature and sending it is still to be written.
 */
public class SignNameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionEntity action = (ActionEntity) getIntent().getSerializableExtra("action");
        TextView view = new TextView(this);
        view.setPadding(40, 40, 40, 40);
        String title = action != null && !IsNullOrEmpty.isEmpty(action.getTitle()) ? action.getTitle() : "签名";
        view.setText(title + "\n\n" + action != null ? action.getUri() : "");
        setContentView(view);
    }
}
