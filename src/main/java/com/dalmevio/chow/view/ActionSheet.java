/*
 * Builds a bottom sheet dialog in code, with no layout file. Calls must come in order: builder()
 * first, since it creates the dialog and the row container that every other method uses; the
 * setters and addSheetItem come next; show() comes last. addSheetItem does not add a row. It sets
 * the one colour and the one listener that every data row shares. show() builds the rows again
 * from the data list on each call and passes the tapped row's position back through
 * OnSheetItemClickListener.
 */
package com.dalmevio.chow.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.chow.entity.ActionDataEntity;
import com.dalmevio.chow.util.DisplayUtil;

import java.util.List;

/**
 * A dialog at the bottom of the screen listing one row per ActionDataEntity (labelled with its
 * title) and a cancel row. Tapping a row calls the listener with the row's 1-based
 * index; cancel only closes the sheet.
 */
public class ActionSheet {

    /**
     * There is only one colour constant. Its hex text is turned into a colour in show(), when the
     * rows are built.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private List<ActionDataEntity> data;
    private Dialog dialog;
    private LinearLayout content;
    private SheetItemColor color = SheetItemColor.Blue;
    private OnSheetItemClickListener listener;

    public ActionSheet(Context context, List<ActionDataEntity> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Must run before setCancelable, setCanceledOnTouchOutside and show, because until it runs
     * dialog and content are null and those methods would throw NullPointerException.
     */
    public ActionSheet builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#eeeeee"));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // A transparent window background lets only the rows and the container colour show. Bottom
        // gravity pins the sheet to the foot of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        return this;
    }

    public ActionSheet setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheet setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Overwrites any earlier colour and listener. A second call therefore changes every row; it
     * does not add one.
     */
    public ActionSheet addSheetItem(SheetItemColor color, OnSheetItemClickListener listener) {
        this.color = color;
        this.listener = listener;
        return this;
    }

    public void show() {
        // Clearing the container first means a second show() rebuilds the rows instead of adding
        // them twice.
        content.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            // Positions start at 1. For example, the third entry (i = 2) reports 3. The dialog is
            // dismissed before the listener runs.
            final int which = i + 1;
            TextView item = newRow(data.get(i).getTitle(), Color.parseColor(color.getColor()));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(which);
                    }
                }
            });
            content.addView(item);
        }
        TextView cancel = newRow("取消", Color.BLACK);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The cancel row's own layout params replace those set in newRow. Its 8dp top margin lets
        // the container's background show as a gap above it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        content.addView(cancel, lp);
        dialog.show();
        Window window = dialog.getWindow();
        // The window size is set after show(). This makes the sheet as wide as the screen in
        // pixels, with height wrapping the rows.
        window.setLayout(context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView newRow(String text, int textColor) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(textColor);
        row.setTextSize(17);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(0, dp(12), 0, dp(12));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 1px bottom margin under each white row leaves a thin line of the container
        // background between rows.
        lp.bottomMargin = 1;
        row.setLayoutParams(lp);
        return row;
    }

    /**
     * Turns dp into pixels for this context's display through DisplayUtil.dip2px.
     */
    private int dp(int value) {
        return DisplayUtil.dip2px(context, value);
    }
}
