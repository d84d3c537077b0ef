package com.dalmevio.chow.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalmevio.chow.activity.MapBaseActivity;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import mapview.MapView;

/**
 * DetailView's "map" element: the element's longitude/latitude as a marker (titled by its title or
 * text) on a map view, height dp high (200 when 0). The map views drawn stay alive until
 * clear() releases them, before a page is drawn again.
 */
class DetailMapView {
    private static final List<MapView> mapViews = new ArrayList<>();

    static View draw(Activity activity, DetailDataEntity element, Bundle savedInstanceState) {
        MapView mapView = new MapView(activity);
        mapView.onCreate(savedInstanceState);
        int height = DisplayUtil.dip2px(activity, element.getHeight() > 0 ? element.getHeight() : 200);
        mapView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        double[] at = MapBaseActivity.coordinates(element);
        if (at != null) {
            mapView.addMarker(at[0], at[1], element.getTitle() != null ? element.getTitle() : element.getText());
        }
        mapViews.add(mapView);
        return mapView;
    }

    static void clear() {
        for (MapView mapView : mapViews) {
            mapView.onDestroy();
        }
        mapViews.clear();
    }
}
