package com.dalmevio.chow.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.TextView;

import com.dalmevio.chow.service.XFService;

/**
 * 桌面: holds the screen's size in phonePoint, within which XFService places and snaps its
 * floating icon. The icon lives as long as this screen; a click on it ("xuanfuclick") brings this
 * screen back to the front.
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
        registerReceiver(xuanfuClick, new IntentFilter("xuanfuclick"));
        startService(new Intent(this, XFService.class));
    }

    @Override
    protected void onDestroy() {
        stopService(new Intent(this, XFService.class));
        unregisterReceiver(xuanfuClick);
        super.onDestroy();
    }

    private BroadcastReceiver xuanfuClick = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startActivity(new Intent(DeskTopActivity.this, DeskTopActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    };
}
