package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 地图找房: the "mapSearch" action's screen ("url"). A skeleton for now: it shows its title and what
 * it was given; the houses the url gives, on a map is still to be written.
 */
public class MapHouseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        TextView view = new TextView(this);
        view.setPadding(40, 40, 40, 40);
        String title = "地图找房";
        view.setText(title + "\n\n" + url);
        setContentView(view);
    }
}
