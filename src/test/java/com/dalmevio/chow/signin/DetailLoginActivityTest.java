/*
 * Tests the server-driven login page. The backend serves a page whose one item posts tel and sms
 * to signin. The test puts those values into the activity's static map and clicks the item. It
 * then checks the saved token, the IM user, that the page finishes, and the token on the me
 * screen's first request.
 */
package com.dalmevio.chow.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.activity.DetailLoginActivity;
import com.dalmevio.chow.activity.MineActivity;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.NetTool;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import backend.Backend;

import static com.dalmevio.chow.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DetailLoginActivityTest {
    /** A login page whose button posts the page's values to the stand-in's "signin". */
    static final String PAGE = "{\"navigation\":{\"title\":\"登录\"},\"data\":[{\"type\":\"text\",\"text\":\"登录\","
            + "\"action\":{\"type\":\"post\",\"uri\":\"signin\",\"param\":[\"tel\",\"sms\"]}}]}";
    private Backend backend;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        backend.setPage("login", PAGE);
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

    /** Opens the login page and taps its button with tel and sms in the page's map. */
    static DetailLoginActivity submit(String phone, String sms) {
        // The page loads asynchronously; the container gets its first child once the page has
        // drawn.
        DetailLoginActivity activity = Robolectric.buildActivity(DetailLoginActivity.class).setup().get();
        final LinearLayout container = activity.findViewById(R.id.ll_detail_container);
        waitFor(() -> container.getChildCount() > 0);
        // The values go straight into the static map the page's post reads, so no input views are
        // filled.
        DetailLoginActivity.map.put("tel", phone);
        DetailLoginActivity.map.put("sms", sms);
        // The first child is the page's one text item, the one carrying the post action.
        container.getChildAt(0).performClick();
        return activity;
    }

    /** Asks the stand-in for an SMS code as a phone user would: captcha, then send code. */
    static String sms(Backend backend, String phone) throws Exception {
        // Uses the fixed device id t both to fetch the captcha and to look it up, so
        // backend.captcha("t") returns the text issued here.
        String base = backend.baseUri("999");
        // Fetching the captcha image makes the backend issue a captcha for udid t.
        NetTool.getHttpBitmap(base + "captcha?udid=t");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "sendcode").openConnection();
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        // A form body with the phone and the right captcha; digits need no URL encoding.
        out.write(("tel=" + phone + "&code=" + backend.captcha("t")).getBytes("UTF-8"));
        out.close();
        // Reading the response completes the request before the SMS code is looked up.
        connection.getInputStream().close();
        return backend.lastSms(phone);
    }

    @Test
    public void loginPageFormSignsInAndRunsTheNextAction() throws Exception {
        String phone = "13900002222";
        DetailLoginActivity activity = submit(phone, sms(backend, phone));
        waitFor(() -> !prefs.getString("token", "").isEmpty());
        String token = prefs.getString("token", "");
        assertEquals(phone, backend.requests("signin").get(0).get("tel"));
        assertTrue(backend.tokens().contains(token));
        assertEquals("u" + phone, prefs.getString("imUser", ""));
        assertEquals("u" + phone, EMClient.getInstance().getCurrentUser());
        // Once signed in, the activity must be finishing.
        assertTrue(activity.isFinishing());

        Global.Back_Top = false;
        Robolectric.buildActivity(MineActivity.class).setup();
        // Only one page/mine request is expected, since no me screen was built before sign-in, and
        // it must carry the new token.
        waitFor(() -> backend.requests("page/mine").size() == 1);
        assertEquals(token, backend.requests("page/mine").get(0).get("token"));
    }
}
