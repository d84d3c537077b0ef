/*
 * Builds the bar in code as a horizontal LinearLayout 50dp tall, adding one vertical LinearLayout
 * per element. The handler and the page values do not come from the caller. DetailView looks them
 * up for the activity, and an empty HashMap stands in when it has no values. Each tappable button
 * gets an ActionClick, which hands the element's action to ActionUtil. The nested class is
 * package-visible, so other views in this package can reuse it.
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
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.DisplayUtil;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bottom bar of a page: one button per element (its icon uri above its text, in font_color
 * on background_color), sharing the width evenly. A tap runs the element's action with the
 * page's values.
 */
public class BottombarView {

    private Activity activity;
    /**
     * The list is untyped, but every item must be a DetailDataEntity; the cast in initBottomView
     * throws ClassCastException otherwise.
     */
    private List<?> data;

    public BottombarView(Activity activity, List<?> data) {
        this.activity = activity;
        this.data = data;
    }

    public View initBottomView() {
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(activity, 50)));
        Handler handler = DetailView.actionHandler(activity);
        Map map = DetailView.screenMap(activity);
        if (map == null) {
            // Actions then always receive a map, empty when the page has no values.
            map = new HashMap();
        }
        // One options object serves every icon. default_img shows when the uri fails to load, and
        // images are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_img).showImageOnFail(R.drawable.default_img)
                .cacheInMemory(true).cacheOnDisc(true).build();
        for (Object item : data) {
            DetailDataEntity entity = (DetailDataEntity) item;
            LinearLayout button = new LinearLayout(activity);
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            // An empty colour falls back to white. A colour text that Color.parseColor cannot read
            // throws IllegalArgumentException and stops the bar from being built.
            button.setBackgroundColor(Color.parseColor(IsNullOrEmpty.isEmpty(entity.getBackground_color())
                    ? "#ffffff" : entity.getBackground_color()));
            // With no uri, no ImageView is added, so the text sits centred alone.
            if (!IsNullOrEmpty.isEmpty(entity.getUri())) {
                ImageView icon = new ImageView(activity);
                int size = DisplayUtil.dip2px(activity, 22);
                button.addView(icon, new LinearLayout.LayoutParams(size, size));
                ImageLoader.getInstance().displayImage(entity.getUri(), icon, options);
            }
            TextView text = new TextView(activity);
            text.setText(entity.getText());
            // A font_size of 0 or less gives 15, in setTextSize's default unit of sp.
            text.setTextSize(entity.getFont_size() > 0 ? entity.getFont_size() : 15);
            text.setTextColor(Color.parseColor(IsNullOrEmpty.isEmpty(entity.getFont_color())
                    ? "#333333" : entity.getFont_color()));
            text.setGravity(Gravity.CENTER);
            button.addView(text);
            // Elements without an action get no listener, so tapping them does nothing.
            if (entity.getAction() != null) {
                button.setOnClickListener(new ActionClick(activity, entity, handler, map));
            }
            // Width 0 with weight 1 splits the bar evenly. For example, four elements each get a
            // quarter of its width.
            bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return bar;
    }

    /** Runs an element's action from the bar or the tool menu, with the page's values. */
    static class ActionClick implements View.OnClickListener {
        private Activity activity;
        private DetailDataEntity entity;
        private Handler handler;
        private Map map;

        ActionClick(Activity activity, DetailDataEntity entity, Handler handler, Map map) {
            this.activity = activity;
            this.entity = entity;
            this.handler = handler;
            this.map = map;
        }

        @Override
        public void onClick(View v) {
            // The same map is passed as both value arguments, the element's text serves as the
            // title, and v is the tapped view.
            new ActionUtil(activity, entity.getAction(), v, handler, map, map, entity.getText()).ActionClick();
        }
    }
}
