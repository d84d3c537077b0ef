/*
 * Shows a draggable floating icon in its own window above other apps for as long as the service
 * lives. onCreate builds the window at the position held in DeskTopActivity.phonePoint, a touch
 * listener moves it with the finger and snaps it to the left or right edge on release, a click
 * sends a xuanfuclick broadcast, and onDestroy removes the window.
 */
package com.dalmevio.chow.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmevio.chow.activity.DeskTopActivity;
import com.dalmevio.chow.eallcloud.R;

public class XFService extends Service {
    private static final String TAG = "FxService";
    WindowManager.LayoutParams wmParams;
    WindowManager mWindowManager;
    LinearLayout mFloatLayout;
    ImageView mFloatView;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "oncreat");
        createFloatView();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);

        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input going to whatever window is underneath while the icon
        // stays on top.
        wmParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = DeskTopActivity.phonePoint.x;
        wmParams.y = DeskTopActivity.phonePoint.y;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.layout_xuanfu, null);
        mWindowManager.addView(mFloatLayout, wmParams);

        mFloatView = (ImageView) mFloatLayout.findViewById(R.id.iv_sign);
        // Measuring with UNSPECIFIED specs fills in the measured size right away, which the touch
        // handler needs to center the icon under the finger.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        mFloatView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                wmParams.x =(int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
                wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2;
                // Both coordinates are set before the action is checked, so every event,
                // ACTION_DOWN included, recomputes the position; only MOVE and UP apply it to the
                // window.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // 更新悬浮球控件位置
                        if (wmParams.y > DeskTopActivity.phonePoint.y) {
                            wmParams.y = DeskTopActivity.phonePoint.y;
                        }
                        // The clamp above keeps the icon from being dragged below phonePoint.y; x
                        // is not limited while dragging.
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 松手后贴靠到最近的屏幕边缘
                        if (wmParams.x < DeskTopActivity.phonePoint.x / 2) {
                            // Release snaps to the nearer side using half of phonePoint.x: with
                            // phonePoint.x at 1080, a release at x 400 goes to 0 and one at 700
                            // goes to 1080.
                            wmParams.x = 0;
                        } else {
                            wmParams.x = DeskTopActivity.phonePoint.x;
                        }
                        if (wmParams.y > DeskTopActivity.phonePoint.y) {
                            wmParams.y = DeskTopActivity.phonePoint.y;
                        }
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires on a tap.
                return false;
            }
        });

        mFloatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setAction("xuanfuclick");
                sendBroadcast(it);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the window here keeps it from outliving the service.
        if (mFloatLayout != null) {
            mWindowManager.removeView(mFloatLayout);
        }
    }
}
