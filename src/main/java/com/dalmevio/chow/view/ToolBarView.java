/*
 * Builds two vertical columns from the same element list, one of icons and one of texts. Every row
 * is 48 dp high, so the nth icon lines up with the nth text. The constructor takes the action
 * handler and value map that DetailView keeps for the activity. Every row whose element has an
 * action gets a BottombarView.ActionClick listener that shares that handler and map.
 */
package com.dalmevio.chow.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.util.DisplayUtil;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The slide-out tool menu of a page (opened and closed by iv_menu): initToolBar gives the column
 * of icons (each element's uri), initTextView the column of their texts, row for row. A tap on
 * either runs the element's action with the page's values.
 */
public class ToolBarView {

    private Activity activity;
    private List<?> data;
    private Handler handler;
    private Map map;

    public ToolBarView(Activity activity, List<?> data) {
        this.activity = activity;
        this.data = data;
        handler = DetailView.actionHandler(activity);
        map = DetailView.screenMap(activity);
        // A null map is replaced by an empty one, so click listeners always receive a map.
        if (map == null) {
            map = new HashMap();
        }
    }

    public View initToolBar() {
        LinearLayout column = newColumn();
        // Icons with an empty or failing uri fall back to default_img. Loading goes through the
        // shared ImageLoader instance, with memory and disk caching turned on.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_img).showImageOnFail(R.drawable.default_img)
                .cacheInMemory(true).cacheOnDisc(true).build();
        int padding = DisplayUtil.dip2px(activity, 10);
        for (Object item : data) {
            // Every element of data is cast to DetailDataEntity, so an element of any other type
            // throws ClassCastException here.
            DetailDataEntity entity = (DetailDataEntity) item;
            ImageView icon = new ImageView(activity);
            icon.setPadding(padding, padding, padding, padding);
            ImageLoader.getInstance().displayImage(entity.getUri(), icon, options);
            addRow(column, icon, entity, DisplayUtil.dip2px(activity, 48));
        }
        return column;
    }

    public View initTextView() {
        LinearLayout column = newColumn();
        for (Object item : data) {
            DetailDataEntity entity = (DetailDataEntity) item;
            TextView text = new TextView(activity);
            text.setText(entity.getText());
            // Font size falls back to 15 sp when not positive, and colour falls back to #333333
            // when empty. A colour string that Color.parseColor cannot read throws
            // IllegalArgumentException.
            text.setTextSize(entity.getFont_size() > 0 ? entity.getFont_size() : 15);
            text.setTextColor(Color.parseColor(IsNullOrEmpty.isEmpty(entity.getFont_color())
                    ? "#333333" : entity.getFont_color()));
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setPadding(DisplayUtil.dip2px(activity, 10), 0, DisplayUtil.dip2px(activity, 10), 0);
            addRow(column, text, entity, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return column;
    }

    private LinearLayout newColumn() {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        return column;
    }

    private void addRow(LinearLayout column, View row, DetailDataEntity entity, int width) {
        // A row without an action gets no listener but still takes a 48 dp slot, which keeps the
        // two columns aligned.
        if (entity.getAction() != null) {
            row.setOnClickListener(new BottombarView.ActionClick(activity, entity, handler, map));
        }
        column.addView(row, new LinearLayout.LayoutParams(width, DisplayUtil.dip2px(activity, 48)));
    }
}
