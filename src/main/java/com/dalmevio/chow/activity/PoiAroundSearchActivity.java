package com.dalmevio.chow.activity;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 周边搜索: the "mapRound" action's screen ("latitude", "longitude"): the places around that point,
 * which the backend's place search ("places") gives nearest first, as markers.
 */
public class PoiAroundSearchActivity extends MapBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> point = new HashMap<>();
        for (String name : new String[]{"latitude", "longitude"}) {
            String value = getIntent().getStringExtra(name);
            point.put(name, value == null ? "" : value);
        }
        loadPoints(baseUri + "places", point);
    }

    @Override
    protected String getMapTitle() {
        return "周边搜索";
    }
}
