/*
 * Keeps a list of RadioDataEntity options and a shared value map in step. The checked flags on the
 * entities are the only record of the choice: every tap rewrites them, and saveValue() rebuilds
 * the stored string from them. The constructor calls saveValue() once, so the map reflects the
 * initial checks before any tap. Each tap ends with notifyDataSetChanged(), so every row redraws
 * from the updated flags.
 */
package com.dalmevio.chow.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dalmevio.chow.entity.RadioDataEntity;
import com.dalmevio.chow.util.DisplayUtil;

import java.util.List;
import java.util.Map;

/**
 * The options of a radio list, one row (height dp high) each: radio buttons, or check boxes when
 * is_mul. The chosen value is kept in the page's value map under the element id: in single mode
 * the tapped option's value, in multi mode all checked values joined by ';'.
 */
public class DetailRadioAdapter extends BaseAdapter {

    private Activity activity;
    private List<RadioDataEntity> data;
    private boolean isMul;
    private int height;
    private String id;
    private Map map;

    public DetailRadioAdapter(Activity activity, List<RadioDataEntity> data, boolean isMul, int height, String id,
                              Map map) {
        this.activity = activity;
        this.data = data;
        this.isMul = isMul;
        this.height = height;
        this.id = id;
        this.map = map;
        saveValue();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new button is built on every call and convertView is ignored, so the checked state
        // always comes from the entity and never from a recycled view.
        CompoundButton button = isMul ? new CheckBox(activity) : new RadioButton(activity);
        // A height of 0 or less lets the row wrap its content.
        button.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? DisplayUtil.dip2px(activity, height) : ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setTextColor(Color.parseColor("#333333"));
        button.setText(data.get(position).getValue());
        button.setChecked(data.get(position).isChecked());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMul) {
                    data.get(position).setChecked(!data.get(position).isChecked());
                } else {
                    // Single mode sets every flag in one pass, so at most one option stays
                    // checked, and tapping the checked option keeps it checked.
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setChecked(i == position);
                    }
                }
                saveValue();
                notifyDataSetChanged();
            }
        });
        return button;
    }

    private void saveValue() {
        String value = "";
        for (int i = 0; i < getCount(); i++) {
            if (data.get(i).isChecked()) {
                // For example, options A, B and C with A and C checked give "A;C"; with none
                // checked the empty string is stored.
                value = value.equals("") ? data.get(i).getValue() : value + ";" + data.get(i).getValue();
            }
        }
        // Overwrites any earlier entry under id, so the map holds only the latest joined value.
        map.put(id, value);
    }
}
