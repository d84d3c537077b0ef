/*
 * Tests JsonPaser's parsing and reply-code handling. A page from stubs/backend/pages/index.json is
 * wrapped in a code/desc/data reply and passed to parseDetail, and its last data entry goes
 * through getKeys and parseListMap into row maps. Other tests feed code -1, code -999 and a
 * non-JSON reply, then check what each does to the calling screen. A plain Activity built in setUp
 * is the context of every call, and the tests check their results on it: finishing, toasts,
 * started screens, dialogs and preferences.
 */
package com.dalmevio.chow.pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.dalmevio.chow.activity.DetailLoginActivity;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.DetailEntity;
import com.dalmevio.chow.util.JsonPaser;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JsonPaser on the backend stand-in's page format, and CodeException's branches. */
@RunWith(RobolectricTestRunner.class)
public class JsonPaserTest {

    /**
     * The context handed to JsonPaser; its state after the call is what the tests check.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void parsesAPageAndItsListRows() throws Exception {
        // Read relative to the working directory and wrapped with code 0, so parseDetail takes the
        // path where the page parses.
        String page = new String(Files.readAllBytes(Paths.get("stubs/backend/pages/index.json")), "UTF-8");
        DetailEntity entity = JsonPaser.parseDetail(activity, "{\"code\":0,\"desc\":\"ok\",\"data\":" + page + "}");
        assertEquals("首页", entity.getNavigation().getTitle());
        assertTrue(entity.getNavigation().isLimit_back());
        assertEquals(2, entity.getBottomBar().size());
        assertEquals("[\"kind\"]", entity.getBottomBar().get(0).getAction().getParam());
        // The list is the page's last data entry.
        DetailDataEntity list = entity.getData().get(entity.getData().size() - 1);
        assertEquals("list", list.getType());
        // The keys come from both the row templates and the click action; the list prefix shows
        // the form some keys take.
        List<String> keys = JsonPaser.getKeys(list.getTemples(), list.getClick());
        assertTrue(keys.containsAll(java.util.Arrays.asList("list:background_color", "avatar", "title", "time", "id")));
        // Each row becomes a map holding every key, so rows can be read without null checks.
        List<Map<String, Object>> rows = JsonPaser.parseListMap(activity, new JSONArray(list.getData()), keys);
        assertEquals(2, rows.size());
        assertEquals("电梯检修", rows.get(1).get("title"));
        assertEquals("", rows.get(1).get("list:background_color")); // keys a row lacks read as ""
    }

    @Test
    public void codeMinusOneClosesTheScreenWithItsDesc() {
        // Code -1 gives no entity, closes the calling screen and shows desc as a toast.
        assertNull(JsonPaser.parseDetail(activity, "{\"code\":-1,\"desc\":\"已删除\"}"));
        assertTrue(activity.isFinishing());
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeMinus999SignsOutToTheLoginPage() {
        // A token is stored first, so the test can see it cleared to "" afterwards.
        activity.getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", "t1").commit();
        JsonPaser.CodeException(activity, "{\"code\":-999,\"desc\":\"登录已失效\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", activity.getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null));
        // Unlike -1, the calling screen stays open beneath the login page.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void textThatIsNoReplyShowsInTheErrorDialog() {
        // A reply that is not JSON gives null and shows the raw text in a dialog, without closing
        // the screen.
        assertNull(JsonPaser.parseLoginResult(activity, "<html>502</html>"));
        assertEquals("<html>502</html>", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
        assertFalse(activity.isFinishing());
    }
}
