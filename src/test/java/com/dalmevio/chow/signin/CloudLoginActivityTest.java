/*
 * Covers the phone login screen end to end against the test backend. The flow opens the screen and
 * waits for the captcha image. It reads the captcha text from the backend, requests an SMS code,
 * submits it and waits for the token to be saved. The tests then check what sign-in or logout
 * leaves in the token preferences, the IM client, the static Global flags and the me screen's next
 * page request. Those flags and the IM session are process-wide, so teardown resets them.
 */
package com.dalmevio.chow.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.activity.CloudLoginActivity;
import com.dalmevio.chow.activity.DetailLoginActivity;
import com.dalmevio.chow.activity.MineActivity;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.ActionsTest;
import com.hyphenate.chat.EMClient;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

import static com.dalmevio.chow.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudLoginActivityTest {
    private Backend backend;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE);
        prefs.edit().putString("baseuri", backend.baseUri("999")).commit();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        EMClient.getInstance().logout(true, null);
        Global.Back_Top = false;
        Global.Back_refresh = false;
        backend.stop();
    }

    /** Starts the screen and waits for its captcha; the captcha's text as the stand-in drew it. */
    static String openWithCaptcha(CloudLoginActivity[] screen, Backend backend) {
        // The activity goes back through the one-element array, because the return value is the
        // captcha text.
        final CloudLoginActivity activity = Robolectric.buildActivity(CloudLoginActivity.class).setup().get();
        screen[0] = activity;
        // The captcha image loads asynchronously; a non-null drawable means the backend has issued
        // a captcha.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.image_code)).getDrawable() != null);
        // The backend keys captchas by device id, so the id from UrlManager fetches the text this
        // screen was shown.
        return backend.captcha(new UrlManager(activity).getUdId());
    }

    /** Signs the phone in on the login screen, as a new user does; the screen. */
    private CloudLoginActivity signInByPhone(final String phone) {
        CloudLoginActivity[] screen = new CloudLoginActivity[1];
        openWithCaptcha(screen, backend);
        final CloudLoginActivity activity = screen[0];
        // Tapping the image asks for a new captcha; waiting for the second captcha request makes
        // sure the text read next is the refreshed one.
        activity.findViewById(R.id.image_code).performClick();
        waitFor(() -> backend.requests("captcha").size() == 2);
        String captcha = backend.captcha(new UrlManager(activity).getUdId());

        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_image_code)).setText(captcha);
        final Button send = activity.findViewById(R.id.bt_sendcode);
        send.performClick();
        // Waits both for the SMS to reach the backend and for the button's countdown label, so the
        // code field has been enabled by the time it is checked.
        waitFor(() -> backend.lastSms(phone) != null && send.getText().toString().startsWith("重新获取("));
        assertTrue(activity.findViewById(R.id.et_code).isEnabled());

        ((EditText) activity.findViewById(R.id.et_code)).setText(backend.lastSms(phone));
        activity.findViewById(R.id.login_btn_commit).performClick();
        // A non-empty saved token marks the end of sign-in.
        waitFor(() -> !prefs.getString("token", "").isEmpty());
        return activity;
    }

    @Test
    public void newUserSignsInByPhoneAndTheMeTabFollows() {
        // Before sign-in the service icon is hidden; this screen is then finished.
        MineActivity before = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(View.GONE, MineActivity.ivKefu.getVisibility());
        before.finish();

        final String phone = "13800001111";
        CloudLoginActivity activity = signInByPhone(phone);
        // The login request must carry the push registration id as u_deviceToken.
        assertEquals(PushAgent.getInstance(activity).getRegistrationId(), backend.requests("login").get(0).get("u_deviceToken"));
        String token = prefs.getString("token", "");
        assertTrue(backend.tokens().contains(token));
        // The IM user is u followed by the phone, e.g. u13800001111.
        assertEquals("u" + phone, prefs.getString("imUser", ""));
        assertFalse(prefs.getString("imKey", "").isEmpty());
        assertEquals("u" + phone, EMClient.getInstance().getCurrentUser());
        boolean refreshMe = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            refreshMe |= "refreshMe".equals(intent.getAction());
        }
        assertTrue(refreshMe);
        // After sign-in the screen finishes itself and sets Back_Top.
        assertTrue(activity.isFinishing());
        assertTrue(Global.Back_Top);

        Global.Back_Top = false; // the tabs below the login screen stay (isTop); a new one would close
        Robolectric.buildActivity(MineActivity.class).setup();
        assertEquals(View.VISIBLE, MineActivity.ivKefu.getVisibility());
        // Two page/mine requests in all: one from the screen built before sign-in and one from
        // this screen, which must send the new token.
        waitFor(() -> backend.requests("page/mine").size() == 2);
        assertEquals(token, backend.requests("page/mine").get(1).get("token"));
    }

    @Test
    public void logoutOnTheMeTabEndsTheSession() {
        signInByPhone("13800002222");
        String token = prefs.getString("token", "");
        Global.Back_Top = false;
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity mine = controller.get();
        ((View) ActionsTest.waitForText(mine, "退出登录").getParent()).performClick();
        waitFor(() -> prefs.getString("token", "").isEmpty());
        // The backend must have dropped the token, so the logout reached it.
        assertFalse(backend.tokens().contains(token));
        // With default x, a removed key would read x; the keys must be written as empty strings.
        assertEquals("", prefs.getString("imKey", "x"));
        assertEquals("", prefs.getString("imUser", "x"));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals(DetailLoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        // Pausing and resuming must hide the service icon again and ask for the page a second
        // time, now with an empty token.
        controller.pause().resume();
        assertEquals(View.GONE, MineActivity.ivKefu.getVisibility());
        waitFor(() -> backend.requests("page/mine").size() == 2);
        assertEquals("", backend.requests("page/mine").get(1).get("token"));
    }

    @Test
    public void pendingLogoutTokenIsLoggedOutFirst() throws Exception {
        // A token left from an earlier logout must be sent to logout when the login screen opens,
        // and then cleared to empty.
        Global.LogoutToken = "pending-token";
        openWithCaptcha(new CloudLoginActivity[1], backend);
        waitFor(() -> backend.requests("logout").size() == 1);
        assertEquals("pending-token", backend.requests("logout").get(0).get("token"));
        assertEquals("", Global.LogoutToken);
    }
}
