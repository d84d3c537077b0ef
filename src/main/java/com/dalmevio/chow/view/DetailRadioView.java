/*
 * Inflates a list of options for one detail field and hands all selection handling to
 * DetailRadioAdapter. The adapter receives the options, the multi-select flag, row height, field
 * id and shared value map. This class itself only decides the container's background colour.
 */
package com.dalmevio.chow.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalmevio.chow.adapter.DetailRadioAdapter;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.util.Map;

public class DetailRadioView {

    private DetailDataEntity entity;
    private Activity mContext;
    private Map mMap;
    private DetailRadioAdapter adapter;

    public DetailRadioView(Activity mContext, DetailDataEntity entity, Map mMap) {
        this.mContext = mContext;
        this.entity = entity;
        this.mMap = mMap;
    }

    public View drawItemView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_detailradio, null);
        adapter = new DetailRadioAdapter(mContext,entity.getRadioData(),entity.is_mul(),entity.getHeight(),entity.getId(),mMap);
        final NoScrollListView lvDetailradio = (NoScrollListView) view.findViewById(R.id.lv_detailradio);
        lvDetailradio.setAdapter(adapter);
        final LinearLayout llRadiocontainer = (LinearLayout) view.findViewById(R.id.ll_radiocontainer);
        // The entity colour is used only if it is non-empty, starts with '#' and is longer than
        // six characters, e.g. "#ff0000" passes but "#fff" falls back to white.
        if (!IsNullOrEmpty.isEmpty(entity.getBackground_color()) && entity.getBackground_color().startsWith("#") && entity.getBackground_color().length() > 6) {
            llRadiocontainer.setBackgroundColor(Color.parseColor(entity.getBackground_color()));
        } else {
            llRadiocontainer.setBackgroundColor(Color.WHITE);
        }
        return view;
    }
}
