/*
 * Checks that sign-in refuses bad input. On the phone login screen, an empty or malformed field
 * gets a toast and no login request is sent. A wrong captcha or SMS code, on that screen or on the
 * server-driven login page, gets a dialog with the backend's description and no token is saved.
 * Setup opens the login screen with its captcha loaded, using the helpers of the other sign-in
 * tests.
 */
package com.dalmevio.chow.signin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.activity.CloudLoginActivity;
import com.dalmevio.chow.eallcloud.R;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.dalmevio.chow.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInRefusalsTest {
    private Backend backend;
    private SharedPreferences prefs;
    private CloudLoginActivity activity;
    private String captcha;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE);
        prefs.edit().putString("baseuri", backend.baseUri("999")).commit();
        CloudLoginActivity[] screen = new CloudLoginActivity[1];
        // The returned text is the captcha issued for this screen, used below as the right answer.
        captcha = CloudLoginActivityTest.openWithCaptcha(screen, backend);
        activity = screen[0];
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        EMClient.getInstance().logout(true, null);
        backend.stop();
    }

    private void fill(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Scans every dialog shown so far for an alert whose message equals the text, so an earlier
     * dialog still counts.
     */
    private static boolean dialogShows(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void missingOrMalformedFieldsAreRefusedBeforeAnyRequest() {
        // Each row gives phone, image code, SMS code and the expected toast; each row empties or
        // breaks one field, and 12345 is the malformed phone.
        String[][] cases = {{"", "1234", "123456", "手机号不能为空"}, {"12345", "1234", "123456", "请输入正确的手机号"},
                {"13800001111", "", "123456", "图形验证码不能为空"}, {"13800001111", "1234", "", "短信验证码不能为空"}};
        for (String[] c : cases) {
            fill(R.id.et_phone, c[0]);
            fill(R.id.et_image_code, c[1]);
            fill(R.id.et_code, c[2]);
            activity.findViewById(R.id.login_btn_commit).performClick();
            // Only the latest toast is compared, so each row is checked right after its own tap.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the four taps may reach the backend's login.
        assertTrue(backend.requests("login").isEmpty());
    }

    @Test
    public void wrongCaptchaOrSmsCodeIsAnsweredWithItsDesc() {
        final String phone = "13800002222";
        fill(R.id.et_phone, phone);
        // Picks a code sure to differ from the real captcha: 0000, or 1111 when the captcha is
        // 0000.
        fill(R.id.et_image_code, captcha.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.bt_sendcode).performClick();
        waitFor(() -> dialogShows("图形验证码错误"));

        fill(R.id.et_image_code, captcha);
        activity.findViewById(R.id.bt_sendcode).performClick();
        waitFor(() -> backend.lastSms(phone) != null);
        // Same choice for the SMS code: 000000, or 111111 when that is the real code.
        fill(R.id.et_code, backend.lastSms(phone).equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.login_btn_commit).performClick();
        waitFor(() -> dialogShows("短信验证码错误"));
        // A refused code must leave no token saved.
        assertEquals("", prefs.getString("token", ""));
    }

    @Test
    public void loginPageRefusesAWrongSmsCode() throws Exception {
        backend.setPage("login", DetailLoginActivityTest.PAGE);
        String sms = DetailLoginActivityTest.sms(backend, "13900003333");
        // The same wrong-code choice, sent this time through the server-driven login page.
        DetailLoginActivityTest.submit("13900003333", sms.equals("000000") ? "111111" : "000000");
        waitFor(() -> dialogShows("短信验证码错误"));
        assertEquals("", prefs.getString("token", ""));
    }
}
