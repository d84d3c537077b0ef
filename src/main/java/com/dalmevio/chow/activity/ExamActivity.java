package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 考试: the "exam" action's screen ("uri"). A skeleton for now: it shows its title and what it was
 * given; the exam page and sending its answers is still to be written.
 */
public class ExamActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uri = getIntent().getStringExtra("uri");
        TextView view = new TextView(this);
        view.setPadding(40, 40, 40, 40);
        String title = "考试";
        view.setText(title + "\n\n" + uri);
        setContentView(view);
    }
}
