package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalmevio.chow.util.IsNullOrEmpty;

/**
 * 地图: the "map" action's screen ("title", "uri"). A skeleton for now: it shows its title and
 * what it was given; the map with the points the uri gives is still to be written.
 */
public class NearByMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("title");
        String uri = getIntent().getStringExtra("uri");
        TextView view = new TextView(this);
        view.setPadding(40, 40, 40, 40);
        String title = !IsNullOrEmpty.isEmpty(name) ? name : "地图";
        view.setText(title + "\n\n" + uri);
        setContentView(view);
    }
}
