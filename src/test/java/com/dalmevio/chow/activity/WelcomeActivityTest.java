/*
 * Robolectric tests run WelcomeActivity against a local Backend and check the screen it opens
 * after the config reply, what the config request carries, what it stores in the "token" and
 * "version" preferences, and how failures are shown. Each test gets a fresh backend in setUp, and
 * tearDown settles pending work before stopping it. A test that stops the backend must start a new
 * one before it ends, so that tearDown still has a live server to stop. next is the shared way to
 * wait for and take the started intent.
 */
package com.dalmevio.chow.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.ActionEntity;
import com.sun.net.httpserver.HttpServer;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * Replaced by tests that stop and restart the server, so tearDown always stops whichever
     * instance is current.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // Settling comes before the stop, so whatever settle still lets run finds the server up.
        TestSupport.settle();
        backend.stop();
    }

    /** Starts the welcome screen and returns the intent it opens once the config reply is in. */
    private static Intent next(final WelcomeActivity activity) {
        // Polls until the splash and the config reply have led to a start. peek leaves the intent
        // queued and get then consumes it, so a later call on the same activity sees only a newer
        // start.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunStoresTheBaseAddressAndOpensTheGuideWithTheUpdate() {
        // Version 1.1 is newer than the app's own 1.0 (asserted below as b_v), so the guide is
        // handed an "update" action pointing at the served apk.
        backend.setLatestVersion("1.1", new byte[]{1});
        Intent intent = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());

        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        ActionEntity update = (ActionEntity) intent.getSerializableExtra("update");
        assertEquals("update", update.getType());
        assertTrue(update.getUri().endsWith("/files/app.apk"));
        // Parameters of the first recorded /config request, keyed by name.
        Map<String, String> asked = backend.requests("/config").get(0);
        assertEquals("999", asked.get("server_code"));
        assertEquals("1.0", asked.get("b_v"));
        assertEquals("android", asked.get("b_p"));
        for (String key : new String[]{"udid", "b_w", "b_m", "b_um"}) {
            assertTrue(key, asked.containsKey(key));
        }
        // Both keys hold the base address the backend gives for server code 999.
        SharedPreferences token = RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE);
        assertEquals(backend.baseUri("999"), token.getString("baseuri", null));
        assertEquals(backend.baseUri("999"), token.getString("baseuriA", null));
    }

    @Test
    public void requestsCarryThePushRegistrationId() {
        next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        // The push registration id must show up as b_um both in the config request and in
        // MainTabActivity's later page/index request.
        String id = PushAgent.getInstance(RuntimeEnvironment.getApplication()).getRegistrationId();
        assertEquals(id, backend.requests("/config").get(0).get("b_um"));
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // MainTabActivity asks for page/index by itself once set up; wait until that request has
        // been recorded.
        TestSupport.waitFor(() -> backend.requests("page/index").size() > 0);
        assertEquals(id, backend.requests("page/index").get(0).get("b_um"));
    }

    @Test
    public void secondStartSkipsTheGuideUntilTheVersionChanges() {
        // The first start records the running version, so a second start with that version
        // unchanged goes straight to MainTabActivity and carries no update.
        next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        Intent intent = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getSerializableExtra("update"));

        // Storing an older version makes the next start see a version change and show the guide
        // again.
        RuntimeEnvironment.getApplication().getSharedPreferences("version", Context.MODE_PRIVATE).edit().putString("version", "0.9").commit();
        intent = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void failedRequestShowsTheErrorAndRetryGoesOnOnceTheStandInRuns() {
        // The server is stopped before the activity is built, so its config request fails.
        backend.stop();
        final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final TextView retry = (TextView) activity.findViewById(R.id.tv_retry);
        TestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        // A failure shows both the alert dialog and the retry text.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("加载失败，点击重试", retry.getText().toString());

        // A new server must be up before retry is tapped so the retried request succeeds; success
        // then hides the retry text again.
        backend = TestSupport.startBackend();
        retry.performClick();
        assertEquals(GuideActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void otherCodeShowsItsDesc() {
        // Without code 999 the backend answers with a description that the activity toasts. It
        // starts nothing and stays open.
        backend.removeServerCode("999");
        final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("服务器编码不存在: 999", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void replyThatIsNotJsonLeavesRetryShown() throws Exception {
        backend.stop();
        // Binds the backend's default port so the config request gets an HTML page instead of
        // JSON.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Backend.DEFAULT_PORT), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html>proxy</html>".getBytes("UTF-8");
            // The body length is sent as a fixed content length in the header.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            final TextView retry = (TextView) activity.findViewById(R.id.tv_retry);
            TestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE);
            assertFalse(activity.isFinishing());
        } finally {
            // The finally block restores a backend even when an assertion fails, so tearDown's
            // stop still has a server to act on.
            TestSupport.settle();
            server.stop(0);
            backend = TestSupport.startBackend();
        }
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Back is pressed while the splash is still showing.
        activity.onBackPressed();
        // Waiting past the splash shows that, after back, no config request was sent and no screen
        // was opened.
        final long end = System.currentTimeMillis() + 4000; // the splash lasts three seconds
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        TestSupport.settle();
        assertTrue(backend.requests("/config").isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
