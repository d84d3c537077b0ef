/*
 * Checks MainTabActivity: an "update" extra raises the upgrade confirm during setup, and each of
 * the three tabs hosts its own screen, which requests its page. On the home tab, back needs two
 * presses to finish. Each test starts a backend, stores its base uri in the "token" preferences,
 * and settles outstanding requests before stopping it.
 */
package com.dalmevio.chow.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.ActionEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).edit()
                .putString("baseuri", backend.baseUri("999")).commit();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        backend.stop();
    }

    @Test
    public void hostsTheThreeScreensAndRunsTheUpdate() {
        ActionEntity update = new ActionEntity();
        update.setType("update");
        update.setUri(backend.baseUri("999") + "app.apk");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("update", update);
        final MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        // The upgrade prompt is already showing after setup, before any tab is touched.
        assertEquals("检测到新版本，是否升级？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        TabHost host = tabs.getTabHost();
        Class<?>[] screens = {CloudDetailActivity.class, NoticeActivity.class, MineActivity.class};
        final String[] pages = {"page/index", "page/msg", "page/mine"};
        for (int i = 0; i < 3; i++) {
            host.getTabWidget().getChildTabViewAt(i).performClick();
            // The LocalActivityManager's current activity is the screen of the tab just clicked,
            // and isTop must be set on it.
            BaseActivity screen = (BaseActivity) tabs.getLocalActivityManager().getCurrentActivity();
            assertEquals(screens[i], screen.getClass());
            assertTrue(screen.isTop);
            final int page = i;
            // Each screen sends its own page request asynchronously, so the test waits for one
            // request under each page name.
            TestSupport.waitFor(() -> backend.requests(pages[page]).size() > 0);
        }

        host.getTabWidget().getChildTabViewAt(0).performClick();
        final BaseActivity home = (BaseActivity) tabs.getLocalActivityManager().getCurrentActivity();
        // Waiting for the home title ensures the page reply has been handled before back is
        // pressed.
        TestSupport.waitFor(() -> "首页".equals(((TextView) home.findViewById(R.id.tv_title)).getText().toString()));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit toast and leaves home running. The second
        // press, sent straight after, finishes it.
        tabs.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        tabs.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
    }
}
