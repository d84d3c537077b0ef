package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 周边搜索: the "mapRound" action's screen ("latitude", "longitude"). A skeleton for now: it shows
 * its title and what it was given; the places around the point is still to be written.
 */
public class PoiAroundSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String latitude = getIntent().getStringExtra("latitude");
        String longitude = getIntent().getStringExtra("longitude");
        TextView view = new TextView(this);
        view.setPadding(40, 40, 40, 40);
        String title = "周边搜索";
        view.setText(title + "\n\n" + longitude + "," + latitude);
        setContentView(view);
    }
}
