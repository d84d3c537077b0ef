/*
 * After the base class builds the map, this registers the marker tap handler and then loads the
 * houses from the "url" extra. addMarkers tags each marker with its DetailDataEntity, and the tap
 * handler casts the tag back to run that house's action.
 */
package com.dalmevio.chow.activity;

import android.os.Bundle;

import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.view.DetailView;

import java.util.HashMap;

import mapview.MapView;

/**
 * 地图找房: the "mapSearch" action's screen ("url"): the houses the url gives, as markers; tapping
 * one runs its action.
 */
public class MapHouseActivity extends MapBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before loadPoints so that markers added when the reply arrives are already handled.
        mapView.setOnMarkerClickListener(new MapView.OnMarkerClickListener() {
            @Override
            public void onMarkerClick(MapView.Marker marker) {
                // The tag is the point that addMarkers used to build this marker.
                DetailDataEntity house = (DetailDataEntity) marker.tag;
                if (house.getAction() != null) {
                    // Runs the action with empty value maps and the house's title as the label.
                    new ActionUtil(MapHouseActivity.this, house.getAction(), mapView, DetailView.actionHandler(MapHouseActivity.this),
                            new HashMap<String, Object>(), new HashMap(), house.getTitle()).ActionClick();
                }
            }
        });
        loadPoints(getIntent().getStringExtra("url"), new HashMap<String, String>());
    }

    @Override
    protected String getMapTitle() {
        return "地图找房";
    }
}
