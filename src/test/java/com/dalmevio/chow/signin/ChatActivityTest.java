/*
 * Exercises IM sign-in and chat against the test backend. The welcome screen must sign in the
 * saved IM user and take the nick from department data cached under the backend's base URI. The me
 * screen's service icon must open a chat with admin, where sent and received text messages show as
 * rows. An arriving message must also mark the me tab. The IM profile is process-wide, so setup
 * signs out first and teardown signs out again.
 */
package com.dalmevio.chow.signin;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.activity.ChatActivity;
import com.dalmevio.chow.activity.MineActivity;
import com.dalmevio.chow.activity.WelcomeActivity;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.im.EallEMHelper;
import com.dalmevio.chow.util.SHA;
import com.dalmevio.chow.util.Utils;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private Backend backend;
    private Context app;

    @Before
    public void setUp() {
        EallEMHelper.getInstance().logout(true, null); // the IM profile is process-wide: start signed out
        backend = TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("baseuri", backend.baseUri("999")).commit();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        EMClient.getInstance().logout(true, null);
        backend.stop();
    }

    @Test
    public void welcomeSignsInTheSavedImUserWithTheNickOfTheDepartmentData() {
        String user = "u13700003333";
        // The account's password is the SHA of the user name plus a fixed suffix; the welcome
        // screen must sign in with it from the saved user name alone.
        EMClient.getInstance().createAccount(user, SHA.encryptToSHA(user + "eallcloud"));
        app.getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("imUser", user).commit();
        // Department data is cached in preferences named by Utils.dealBaseUri from the base URI;
        // its user list maps the im_user to the nick checked below.
        app.getSharedPreferences(Utils.dealBaseUri(backend.baseUri("999")), Context.MODE_PRIVATE).edit()
                .putString("userinfo", "{\"user\":[{\"username\":\"王五\",\"im_user\":\"" + user + "\",\"avatar\":\"\"}]}").commit();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Sign-in happens asynchronously, so the test polls until the current user is the saved
        // one.
        waitFor(() -> user.equals(EMClient.getInstance().getCurrentUser()));
        assertEquals("王五", EallEMHelper.getInstance().getUserProfileManager().getCurrentUserNick());
    }

    @Test
    public void chatWithAdminShowsTheSentMessageAndAnArrivalMarksTheMeTab() {
        EMClient.getInstance().createAccount("u1", "pw");
        // The callbacks are ignored; the later steps rely on u1 being the current user, which
        // shows in the sent row's prefix.
        EMClient.getInstance().login("u1", "pw", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // ivKefu is a static field of MineActivity; its click must start an activity whose userId
        // extra is admin.
        MineActivity.ivKefu.performClick();
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals("admin", intent.getStringExtra("userId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.et_message)).setText("你好");
        chat.findViewById(R.id.bt_send).performClick();
        LinearLayout messages = chat.findViewById(R.id.ll_messages);
        // Rows read sender, colon, text; a sent message appears at once, with no wait.
        assertEquals("u1: 你好", ((TextView) messages.getChildAt(0)).getText().toString());
        assertEquals("admin", EMClient.getInstance().chatManager().getConversation("admin").get(0).getTo());

        // Delivers an incoming text from admin to u1; it arrives asynchronously, hence the wait
        // for a second row.
        EMClient.getInstance().chatManager().deliverTextMessage("admin", "u1", "您好");
        waitFor(() -> messages.getChildCount() == 2);
        assertEquals("admin: 您好", ((TextView) messages.getChildAt(1)).getText().toString());
        // An arrival must set the huanxin flag and broadcast MineRedImgShow, the same pair
        // PushTest uses to light the me tab.
        assertTrue(app.getSharedPreferences("redimg", Context.MODE_PRIVATE).getBoolean("huanxin", false));
        boolean shown = false;
        // Any one matching broadcast among all those sent is enough.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            shown |= "MineRedImgShow".equals(sent.getAction());
        }
        assertTrue(shown);
    }
}
