/*
 * Builds the me screen with the token "expired" saved and the IM client signed in as u2. It
 * expects the screen to clear the token and both IM keys, sign the IM client out and start the
 * login page. It then signs in again, calls the screen's IM logout directly, and expects the
 * client signed out and the screen finishing.
 */
package com.dalmevio.chow.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.activity.DetailLoginActivity;
import com.dalmevio.chow.activity.MineActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static com.dalmevio.chow.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        EMClient.getInstance().logout(true, null);
        backend.stop();
    }

    /**
     * Creates and signs in IM user u2, matching the imUser saved below; the callbacks are ignored.
     */
    private static void signInIm() {
        EMClient.getInstance().createAccount("u2", "pw");
        EMClient.getInstance().login("u2", "pw", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    @Test
    public void aMinus999ReplyReturnsToTheLoginPageSignedOut() {
        final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE);
        // Token, IM key and IM user are all set so the test can see each of them cleared.
        prefs.edit().putString("baseuri", backend.baseUri("999")).putString("token", "expired")
                .putString("imKey", "key").putString("imUser", "u2").commit();
        signInIm();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The page request runs asynchronously; an empty token marks the sign-out as done.
        waitFor(() -> prefs.getString("token", "").isEmpty());
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(DetailLoginActivity.class.getName(), next.getComponent().getClassName());
        // With default x, the keys must be written as empty strings, not removed.
        assertEquals("", prefs.getString("imKey", "x"));
        assertEquals("", prefs.getString("imUser", "x"));
        assertFalse(EMClient.getInstance().isLoggedInBefore());

        // Signs in again so loginoutIm has a session to end.
        signInIm();
        mine.loginoutIm();
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        assertTrue(mine.isFinishing());
    }
}
