// Stands in for the Umeng analytics SDK (not published): counts the sessions of screens in the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static int sessions;

    public static synchronized void onResume(Context context) {
        sessions++;
        Log.d(TAG, "session " + sessions + " started: " + context.getClass().getSimpleName());
    }

    public static synchronized void onPause(Context context) {
        Log.d(TAG, "session " + sessions + " paused: " + context.getClass().getSimpleName());
    }
}
