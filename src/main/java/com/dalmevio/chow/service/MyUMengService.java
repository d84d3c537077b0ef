/*
 * Receives push messages from the Umeng service, parses the JSON body into a UMessage, broadcasts
 * a RedImgVisible action, shows a system notification that opens MainTabActivity, reports the
 * message as clicked, and finally reads a topic field from the custom payload. Every step runs
 * inside one try block, so any parse failure is only logged.
 */
package com.dalmevio.chow.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalmevio.chow.activity.MainTabActivity;
import com.dalmevio.chow.eallcloud.R;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyUMengService extends UmengMessageService {
    private static final String TAG = MyUMengService.class.getName();
    private NotificationManager notificationManager;

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String message = intent.getStringExtra("body");

            // If the body extra is missing or is not valid JSON, this throws and nothing below
            // runs; the catch only logs it.
            UMessage msg = new UMessage(new JSONObject(message));
            UmLog.d(TAG, "message=" + message); // 消息体
            UmLog.d(TAG, "custom=" + msg.custom); // 自定义消息的内容
            UmLog.d(TAG, "title=" + msg.title); // 通知标题
            UmLog.d(TAG, "text=" + msg.text); // 通知内容
            UmLog.d(TAG, "after_open=" + msg.after_open); // 之后动作
            Intent redImgIntent = new Intent();//发送广播判断小红点是否显示
            redImgIntent.setAction("RedImgVisible");
            sendBroadcast(redImgIntent);
            createNotify(msg.title, msg.text, msg.after_open);

            boolean isClickOrDismissed = true;
            if (isClickOrDismissed) {
                // 点击或忽略统计调用
                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            } else {
                // 点击或忽略统计调用
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
            }
            // The custom payload is parsed after the notification is already shown, so a custom
            // value that is not JSON or lacks a topic ends only in the log, not in a lost
            // notification.
            JSONObject myJson = new JSONObject(msg.custom);
            String topic = myJson.getString("topic");
            UmLog.d(TAG, "topic=" + topic);


        } catch (Exception e) {
            UmLog.e(TAG, e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void createNotify(String title, String content, String action) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder mBuilder = new Notification.Builder(this);
        mBuilder.setSmallIcon(R.drawable.icon_logo);
        mBuilder.setAutoCancel(true);
        mBuilder.setTicker("Ticker------您有一条新消息");
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(content);
        Intent notificationIntent = new Intent(this, MainTabActivity.class);
        // The after_open value rides along as the action extra for MainTabActivity to read when
        // the notification is tapped.
        notificationIntent.putExtra("action", action);
        // 设置通知栏点击意图
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);
        // Posting with the fixed id 0 replaces any earlier notification from this service, and
        // request code 0 with FLAG_UPDATE_CURRENT makes the reused PendingIntent carry the newest
        // action extra.
        notificationManager.notify(0, mBuilder.build());
    }
}
