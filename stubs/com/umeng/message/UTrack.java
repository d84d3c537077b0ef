// Stands in for the Umeng push SDK (not published): records clicks and dismissals of messages in the log.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final String TAG = "UTrack";
    private static UTrack instance;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage message) {
        Log.d(TAG, "clicked: " + message.title);
    }

    public void trackMsgDismissed(UMessage message) {
        Log.d(TAG, "dismissed: " + message.title);
    }
}
