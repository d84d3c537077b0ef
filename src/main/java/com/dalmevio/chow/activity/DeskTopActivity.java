package com.dalmevio.chow.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 桌面: holds the screen's size in phonePoint, within which XFService places and snaps its
 * floating icon. A skeleton for now: it shows its title; starting and stopping the floating icon
 * is still to be written.
 */
public class DeskTopActivity extends BaseActivity {
    public static Point phonePoint = new Point();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindowManager().getDefaultDisplay().getSize(phonePoint);
        TextView view = new TextView(this);
        view.setPadding(40, 40, 40, 40);
        view.setText("桌面");
        setContentView(view);
    }
}
