/*
 * Sizes and fills an image-upload grid inside a view passed in by the caller, and styles its title
 * label. The constructor makes the grid width five sixths of mWidth and sets the height from rows
 * of three images. drawView finds the title, grid and container in that passed view, sets the grid
 * height and attaches a DetailInputImageAdapter. It returns a separately inflated layout whose
 * minimum size is set.
 */
package com.dalmevio.chow.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.chow.adapter.DetailInputImageAdapter;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.InputImageEntity;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.util.DisplayUtil;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.util.List;

public class DetailInputImageView {

    private List<InputImageEntity> images;
    private WidgetEntity widgetEntity;
    private Activity activity;
    private int image_num;
    private int mWidth;
    private View view;
    private String title;
    private int height;
    private int width;

    public DetailInputImageView(Activity mContext, WidgetEntity widgetEntity, int image_num, int mWidth, View view, String title) {
        this.activity = mContext;
        this.widgetEntity = widgetEntity;
        this.image_num = image_num;
        this.mWidth = mWidth;
        this.view = view;
        this.title = title;
        // For example, mWidth 600 gives width 500.
        width = mWidth * 5 / 6;
        // three images per row; round the row count up
        int rows = image_num / 3;
        int remainder = image_num % 3;
        if (remainder > 0) {
            // Partial rows count as full rows, e.g. 7 images give 7 / 3 = 2 with remainder 1, so 3
            // rows.
            ++rows;
        }
        // Each row is one third of the width tall, so 3 rows at width 500 give height 500.
        // image_num of zero gives height 0.
        height = width * rows / 3;
    }

    public View drawView() {
        View mView = LayoutInflater.from(activity).inflate(R.layout.layout_detailimageview, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_container);
        TextView textVeiw = (TextView) view.findViewById(R.id.tv_title);
        drawTitle(textVeiw, title, widgetEntity);
        MyGridView gridView = (MyGridView) view.findViewById(R.id.gv_upimage);
        // Changes the grid's existing layout params in place, so the grid must already have params
        // from its inflated layout.
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        layoutParams.height = height;
        gridView.setLayoutParams(layoutParams);
        DetailInputImageAdapter adapter = new DetailInputImageAdapter(activity, images, mWidth, view, widgetEntity);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Minimum width is the computed width less 5 dp.
        mView.setMinimumWidth(width - DisplayUtil.dip2px(activity, 5));
        mView.setMinimumHeight(height);
        return mView;
    }

    public void drawTitle(TextView textView, String title, WidgetEntity widgetEntity) {
        // When the title is null or empty, the label is left unchanged.
        if (!IsNullOrEmpty.isEmpty(title)) {
            // Three-character titles get two spaces between each character, two-character titles
            // get eight spaces between them, and other lengths are shown as given.
            if (title.length() == 3) {
                title = title.substring(0, 1) + "  " + title.substring(1, 2) + "  " + title.substring(2, 3);
            } else if (title.length() == 2) {
                title = title.substring(0, 1) + "        " + title.substring(1);
            }
            textView.setText(title);
            textView.setGravity(Gravity.LEFT | Gravity.TOP);
            // Required fields use font_text3 and optional ones use font_text.
            if (widgetEntity.is_must()) {
                textView.setTextColor(activity.getResources().getColor(R.color.font_text3));
            } else {
                textView.setTextColor(activity.getResources().getColor(R.color.font_text));
            }
            textView.setPadding(0, 0, 20, 0);
        }
    }
}
