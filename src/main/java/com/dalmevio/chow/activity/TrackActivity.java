package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 轨迹: the "mapTrail" action's screen ("uri"). A skeleton for now: it shows its title and what it
 * was given; the track the uri gives, drawn on a map is still to be written.
 */
public class TrackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uri = getIntent().getStringExtra("uri");
        TextView view = new TextView(this);
        view.setPadding(40, 40, 40, 40);
        String title = "轨迹";
        view.setText(title + "\n\n" + uri);
        setContentView(view);
    }
}
