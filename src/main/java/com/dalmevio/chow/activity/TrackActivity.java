package com.dalmevio.chow.activity;

import android.os.Bundle;

import com.dalmevio.chow.entity.DetailDataEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 轨迹: the "mapTrail" action's screen ("uri"): the track the uri gives, a line through its points
 * in their order.
 */
public class TrackActivity extends MapBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPoints(getIntent().getStringExtra("uri"), new HashMap<String, String>());
    }

    @Override
    protected String getMapTitle() {
        return "轨迹";
    }

    @Override
    protected void showPoints(List<DetailDataEntity> points) {
        List<double[]> track = new ArrayList<>();
        for (DetailDataEntity point : points) {
            double[] at = coordinates(point);
            if (at != null) {
                track.add(at);
            }
        }
        if (!track.isEmpty()) {
            mapView.addLine(track);
        }
    }
}
