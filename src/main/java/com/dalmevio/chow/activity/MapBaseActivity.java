package com.dalmevio.chow.activity;

import android.os.Bundle;

import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.util.JsonPaser;
import com.dalmevio.chow.util.NetTool;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mapview.MapView;

/**
 * The map screens (map, mapRound, mapTrail, mapSearch): a title bar over a map view, and the points
 * an address gives. Such a reply's data is a list of elements holding longitude and latitude (and a
 * title, and an action where a tap runs one), as DetailDataEntity does.
 */
public abstract class MapBaseActivity extends BaseActivity {
    protected MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        initTitleBar(getMapTitle());
        initSharePrefrence();
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    protected abstract String getMapTitle();

    /** Shows the points of the reply, as markers unless a screen shows them otherwise. */
    protected void showPoints(List<DetailDataEntity> points) {
        addMarkers(points);
    }

    /** Asks url for its points with the token, the common parameters and extra. */
    protected void loadPoints(String url, Map<String, String> extra) {
        HashMap<String, String> params = DetailActivity.pageParams(this, new UrlManager(this), token);
        params.putAll(extra);
        dialog.show();
        OkhttpFactory.getInstance().start(4098, url, params, new SuccessfulCallback() {
            @Override
            public void success(String str) {
                dialog.dismiss();
                List<DetailDataEntity> points = str == null ? null : JsonPaser.parseNewDetailData(MapBaseActivity.this, str);
                if (points != null) {
                    showPoints(points);
                }
            }

            @Override
            public void success(InputStream ism, long conentLength) {
            }
        }, new FailCallback() {
            @Override
            public void fail(String str) {
                dialog.dismiss();
                NetTool.showExceptionDialog(MapBaseActivity.this, str);
            }
        });
    }

    /** {latitude, longitude} of a point, or null when either is missing or not a number. */
    public static double[] coordinates(DetailDataEntity point) {
        try {
            return new double[]{Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude())};
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    /** Each point with coordinates as a marker titled by its title (or text); the markers' tags are the points. */
    protected void addMarkers(List<DetailDataEntity> points) {
        for (DetailDataEntity point : points) {
            double[] at = coordinates(point);
            if (at != null) {
                String title = point.getTitle() != null ? point.getTitle() : point.getText();
                mapView.addMarker(at[0], at[1], title).tag = point;
            }
        }
    }
}
