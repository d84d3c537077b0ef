package com.dalmevio.chow.activity;

import android.os.Bundle;

import com.dalmevio.chow.util.IsNullOrEmpty;

import java.util.HashMap;

/**
 * 地图: the "map" action's screen ("title", "uri"): the points the uri gives, as markers.
 */
public class NearByMapActivity extends MapBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPoints(getIntent().getStringExtra("uri"), new HashMap<String, String>());
    }

    @Override
    protected String getMapTitle() {
        String title = getIntent().getStringExtra("title");
        return IsNullOrEmpty.isEmpty(title) ? "地图" : title;
    }
}
