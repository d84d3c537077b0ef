/*
 * Lists BoundEntity ranges as plain TextViews. Each row is a full-width cell 36 dp high, with
 * centred dark gray text on a gray-bordered background, showing the entry's name. A null list
 * counts as empty.
 */
package com.dalmevio.chow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.BoundEntity;
import com.dalmevio.chow.util.DisplayUtil;

import java.util.List;

/**
 * The preset ranges of the range picker, one bordered cell with its name each.
 */
public class BoundAdapter extends BaseAdapter {

    private Context context;
    private List<BoundEntity> bounds;

    public BoundAdapter(Context context, List<BoundEntity> bounds) {
        this.context = context;
        this.bounds = bounds;
    }

    @Override
    public int getCount() {
        return bounds == null ? 0 : bounds.size();
    }

    @Override
    public Object getItem(int position) {
        return bounds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView. Its layout, colour, background and
        // text are all set again below, so nothing from the previous row carries over.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(context, 36)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setBackgroundResource(R.drawable.bg_border_gray);
        // A null name shows as empty text.
        textView.setText(bounds.get(position).getName());
        return textView;
    }
}
