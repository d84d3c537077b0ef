/*
 * Checks the red-dot badges on the main tabs. Each test builds the tab activity against the test
 * backend and raises a badge, either by starting the push service with a message or by writing a
 * preference flag and sending a broadcast. It waits for the badge view to show, then selects the
 * tab and expects the badge to hide and its flag to be written false.
 */
package com.dalmevio.chow.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.activity.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A push message and an IM message light the messages and me tabs' red dots; opening the tab clears them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Backend backend;
    private Context context;
    private TabHost tabHost;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0); // a free port: the pages are asked at its baseUri, not through the config server
        context = RuntimeEnvironment.getApplication();
        // The base URI is saved before the activity is built so the tab pages ask the test
        // backend.
        context.getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("baseuri", backend.baseUri("999")).commit();
        tabHost = Robolectric.buildActivity(MainTabActivity.class).setup().get().getTabHost();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        backend.stop();
    }

    /**
     * Visibility of the second child of a tab's indicator, which these tests treat as its red dot;
     * index 1 is the messages tab and 2 the me tab.
     */
    private int redDot(int tab) {
        return ((ViewGroup) tabHost.getTabWidget().getChildTabViewAt(tab)).getChildAt(1).getVisibility();
    }

    @Test
    public void pushMessageNotifiesAndLightsTheMessagesTab() {
        // The push payload is JSON in the body extra; its after_open value must come back as the
        // action extra of the notification's intent.
        Intent message = new Intent().putExtra("body", "{\"title\":\"通知\",\"text\":\"新公告\",\"after_open\":\"go_app\",\"custom\":\"{}\"}");
        // Starts the service with the message, as a delivery would, with start id 1.
        Robolectric.buildService(MyUMengService.class, message).create().startCommand(0, 1);
        TestSupport.waitFor(() -> redDot(1) == View.VISIBLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the first notification posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("通知", shadowOf(notification).getContentTitle().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainTabActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("go_app", opens.getStringExtra("action"));

        tabHost.setCurrentTab(1);
        TestSupport.waitFor(() -> redDot(1) == View.GONE);
        // Opening the tab must write umeng as false; with the default true, a flag that was never
        // written fails the check.
        assertFalse(context.getSharedPreferences("redimg", Context.MODE_PRIVATE).getBoolean("umeng", true));
    }

    @Test
    public void imMessageLightsTheMeTabUntilItOpens() {
        // as the IM message listener does
        context.getSharedPreferences("redimg", Context.MODE_PRIVATE).edit().putBoolean("huanxin", true).commit();
        // The broadcast is sent after the flag is committed, so whatever reacts to it reads the
        // flag as true.
        context.sendBroadcast(new Intent("MineRedImgShow"));
        TestSupport.waitFor(() -> redDot(2) == View.VISIBLE);

        tabHost.setCurrentTab(2);
        TestSupport.waitFor(() -> redDot(2) == View.GONE);
        // As above, only a written false passes against the default true.
        assertFalse(context.getSharedPreferences("redimg", Context.MODE_PRIVATE).getBoolean("huanxin", true));
    }
}
