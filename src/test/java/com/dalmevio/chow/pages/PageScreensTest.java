/*
 * Opens MainTabActivity and its tab screens against a Backend, then checks the drawn texts and
 * views and what the Backend received. The screens take the Backend's address from "baseuri" in
 * the "token" preferences, so tests point them at other codes or paths by rewriting that entry, or
 * replace a page with backend.setPage before opening. tab and waitDrawn wait until
 * ll_detail_container has children. tap finds a shown TextView by its text and climbs to the
 * nearest ancestor that takes clicks. pull calls the refresh listener directly.
 */
package com.dalmevio.chow.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.activity.CloudDetailActivity;
import com.dalmevio.chow.activity.DetailActivity;
import com.dalmevio.chow.activity.DetailLoginActivity;
import com.dalmevio.chow.activity.MainTabActivity;
import com.dalmevio.chow.activity.MineActivity;
import com.dalmevio.chow.activity.NoticeActivity;
import com.dalmevio.chow.activity.PickerActivity;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.util.DisplayUtil;
import com.dalmevio.chow.view.CircularImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four page screens, started as the app starts them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PageScreensTest {

    /**
     * Reassigned in the refresh-failure test after it is stopped, so tearDown always stops a
     * running instance.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0); // a free port: the screens take the backend's address from the preferences
        // The screens build their page URLs from this entry; some tests rewrite it with "nope" to
        // reach the error path.
        prefs("baseuri", backend.baseUri("999"));
    }

    @After
    public void tearDown() {
        // Settles before stopping, so requests still under way meet a live Backend.
        TestSupport.settle();
        backend.stop();
        CloudDetailActivity.supperVideoView = null; // the screens keep the video of their page in static fields
        CloudDetailActivity.actionVideo = null;
    }

    @Test
    public void homeTabDrawsIndexPage() {
        Activity home = tab(0);
        assertTrue(home instanceof CloudDetailActivity);
        // Home reads its own page: it may not have a title bar.
        assertEquals(View.GONE, home.findViewById(R.id.rl_topcontainer).getVisibility()); // the home tab has no title bar
        assertShows(home, "今日待办 3 项", "欢迎使用云平台", "物业费", "明细", "全部", "已办",
                "停水通知", "12-17", "报修电话 400-000-0000", "服务时间 8:00-20:00", "报修", "缴费", "刷新", "客服");
        // At least two circular images: the page draws more than one.
        assertTrue(all(home.getWindow().getDecorView(), CircularImageView.class) >= 2);
    }

    @Test
    public void messagesTabDrawsMsgPage() {
        Activity messages = tab(1);
        assertTrue(messages instanceof NoticeActivity);
        assertEquals(View.GONE, messages.findViewById(R.id.ll_back).getVisibility()); // limit_back
        assertShows(messages, "消息", "公告", "通知", "私信", "最近消息", "系统通知", "您的报修已受理", "昨天", "写私信", "清空");
    }

    @Test
    public void meTabDrawsMinePage() {
        Activity me = tab(2);
        assertTrue(me instanceof MineActivity);
        assertShows(me, "访客", "积分", "120", "我的报修", "我的缴费", "接收推送", "关于我们",
                "意见反馈", "客服热线 400-000-0000", "版本 1.0", "退出登录", "分享");
        assertEquals(View.GONE, me.findViewById(R.id.rl_topcontainer).getVisibility()); // the me tab has no title bar
        assertEquals(View.GONE, me.findViewById(R.id.tv_line).getVisibility()); // hidden_line
    }

    @Test
    public void staleTokenOpensLoginPage() {
        // A stale token makes the page request end on the login page.
        prefs("token", "stale");
        // open rather than tab, because the tab's page is never drawn here.
        open(0);
        // The login page is started through the application context, so it is looked up there.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailLoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(DetailLoginActivity.class, intent).setup().get();
        waitDrawn(login);
        assertShows(login, "登录", "请使用手机号登录", "客服热线", "400-000-0000");
        assertEquals(1, all(login.getWindow().getDecorView(), CircularImageView.class));
        // The login page was requested with an empty token, so the stored token was cleared before
        // the request.
        assertEquals("", backend.requests("page/login").get(0).get("token"));
    }

    @Test
    public void tapsRunActionsWithThePageValues() {
        Activity home = tab(0);
        tap(home, "欢迎使用云平台");
        // The tapped text posts to welcome, and the toast follows the reply.
        TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.posts("welcome").size());

        tap(home, "已办"); // the radio list keeps its value under its id
        tap(home, "报修"); // the bottom bar sends it
        TestSupport.waitFor(() -> backend.posts("repair").size() == 1);
        assertEquals("已办", backend.posts("repair").get(0).get("kind"));

        tap(home, "电梯检修"); // a list row runs click with the row's values
        // The row tap starts DetailActivity at once, with the row's id in the page URI.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("uri").contains("page/msg?id=2"));
    }

    @Test
    public void imageRadiosVideosAndStripsKeepValuesAndRunActions() throws Exception {
        // The page is replaced before the tab opens, so the first request already gets
        // pages_kinds.json.
        backend.setPage("index", new String(Files.readAllBytes(Paths.get("stubs/backend/pages/pages_kinds.json")), "UTF-8"));
        Activity home = tab(0);
        ViewGroup container = home.findViewById(R.id.ll_detail_container);
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick(); // checks 1F as well
        tap(home, "提交");
        TestSupport.waitFor(() -> backend.posts("floors").size() == 1);
        // Both checked floors are sent, joined by ';'.
        assertEquals("1F;2F", backend.posts("floors").get(0).get("floor"));
        tap(home, "西区"); // a strip item runs hclick with its own values
        TestSupport.waitFor(() -> backend.posts("area").size() == 1);
        assertEquals("西区", backend.posts("area").get(0).get("n"));
        // The page's video view sits in the container's second child, and its action is kept in
        // the static field that tearDown clears.
        assertEquals(container.getChildAt(1), CloudDetailActivity.supperVideoView.getParent());
        assertEquals("post/played", CloudDetailActivity.actionVideo.getUri());
    }

    @Test
    public void menuButtonClosesAndOpensToolMenu() {
        Activity home = tab(0);
        // The tool menu starts visible; the menu icon toggles it between VISIBLE and INVISIBLE,
        // never GONE.
        View menu = home.findViewById(R.id.fl_toolbar);
        assertEquals(View.VISIBLE, menu.getVisibility());
        home.findViewById(R.id.iv_menu).performClick();
        assertEquals(View.INVISIBLE, menu.getVisibility());
        home.findViewById(R.id.iv_menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        tap(home, "刷新");
        TestSupport.waitFor(() -> backend.posts("refresh").size() == 1);
    }

    @Test
    public void pullToRefreshFetchesThePageAgain() throws Exception {
        Activity home = tab(0);
        // The page changes only after the first drawing, so the old texts show until the refresh.
        backend.setPage("index", "{\"navigation\":{\"title\":\"首页\"},\"data\":[{\"type\":\"text\",\"text\":\"已更新\"}]}");
        pull(home);
        // Two requests: the first load and the refresh.
        assertEquals(2, backend.requests("page/index").size());
        assertShows(home, "已更新");
        // The refresh replaces the old content instead of adding to it.
        assertTrue(!texts(home.getWindow().getDecorView()).contains("欢迎使用云平台"));
    }

    @Test
    public void pullToRefreshStopsWhenThereIsNoPageOrTheRequestFails() throws Exception {
        // No assertion: each pull must return, which means the spinner was turned off in every
        // case.
        prefs("baseuri", backend.baseUri("nope"));
        Activity home = open(0);
        // A login screen started with no intent has no page to refresh either.
        Activity login = Robolectric.buildActivity(DetailLoginActivity.class).setup().get();
        TestSupport.settle();
        pull(home); // no page came, so there is nothing to refresh
        pull(login);
        // The address is restored before the messages tab opens, so that tab draws its page.
        prefs("baseuri", backend.baseUri("999"));
        Activity messages = tab(1);
        // Stopping the Backend makes the refresh request fail.
        backend.stop();
        pull(messages); // the request fails
        // A new Backend, so tearDown has a running one to settle against and stop.
        backend = Backend.start(0);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bottomListButtonsShareTheRowAndRunTheirActions() {
        backend.setPage("mine", "{\"navigation\":{\"title\":\"我的\"},\"data\":[{\"type\":\"gap\"}],\"bottomListBar\":{\"temples\":[[{\"type\":\"text\","
                + "\"rows\":[{\"type\":\"button\",\"units\":[{\"text\":\"办理\",\"font_color\":\"#333333\",\"action\":{\"type\":\"post\",\"uri\":\"post/handle\"}}]}]}]],"
                + "\"data\":[{\"id\":\"1\"}]}}");
        Activity me = tab(2);
        TextView button = (TextView) find(me.getWindow().getDecorView(), "办理");
        // Worked example: with a 640 px display and 20 px of padding each side, the minimum width
        // is (640 - 40) / 2 = 300.
        int width = me.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals((width - DisplayUtil.dip2px(me, 10) * 2) / 2, button.getMinWidth()); // one button: half of the row inside its padding
        button.performClick();
        TestSupport.waitFor(() -> backend.posts("handle").size() == 1);
    }

    @Test
    public void anotherCodeShowsItsDescInTheErrorDialog() {
        prefs("baseuri", backend.baseUri("nope"));
        Activity home = open(0);
        // The unknown code's error text reaches a dialog, and nothing is drawn in the container.
        TestSupport.waitFor(() -> dialogTexts().contains("服务器编码不存在: nope"));
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.ll_detail_container)).getChildCount());
    }

    @Test
    public void titleBarRepliesReachTheScreen() {
        Activity messages = tab(1);
        tap(messages, "公告"); // modal: reply 206 to the screen's handler
        TestSupport.waitFor(() -> dialogTexts().containsAll(Arrays.asList("本周六停水", "请提前储水")));
        // Dropping the code from the path makes the Backend answer 404.
        prefs("baseuri", "http://127.0.0.1:" + backend.port() + "/gone/"); // now it fails with HTTP 404
        tap(messages, "公告"); // failure: 200
        TestSupport.waitFor(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void titleBarTakesItsColourAndBackAction() {
        backend.setPage("msg", "{\"navigation\":{\"title\":\"T\",\"background_color\":\"#3F8CF4\","
                + "\"back_action\":{\"type\":\"post\",\"uri\":\"post/back\"}},\"data\":[{\"type\":\"gap\"}]}");
        Activity messages = tab(1);
        // The six-digit colour becomes opaque: 0xFF alpha ahead of 3F8CF4.
        assertEquals(0xFF3F8CF4, ((ColorDrawable) messages.findViewById(R.id.rl_topcontainer).getBackground()).getColor());
        messages.findViewById(R.id.ll_back).performClick();
        TestSupport.waitFor(() -> backend.posts("back").size() == 1);
        // Without hidden_line in the page, the line under the title stays visible.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.tv_line).getVisibility());
    }

    @Test
    public void formFieldOnAPageScreenTakesThePickedValue() {
        backend.setPage("msg", "{\"navigation\":{\"title\":\"T\"},\"data\":[{\"type\":\"gap\"},"
                + "{\"type\":\"input\",\"input\":[{\"type\":\"calendar\",\"id\":\"day\",\"title\":\"日期\"}]}]}");
        Activity messages = tab(1);
        // Tapping a calendar field starts PickerActivity for a result.
        tap(messages, "日期");
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(PickerActivity.class, request).setup().get();
        ((DatePicker) ((ViewGroup) picker.findViewById(R.id.ll_picker)).getChildAt(0)).updateDate(2026, 11, 24);
        picker.findViewById(R.id.tv_right).performClick();
        // The picker's result is passed to the messages screen by hand, because no result is
        // delivered here otherwise.
        shadowOf(messages).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertShows(messages, "2026-12-24");
        // The picked value is stored in the screen's static map under the field id.
        assertEquals("2026-12-24", NoticeActivity.map.get("day"));
    }

    // ---------------------------------------------------------------- helpers

    private static void prefs(String key, String value) {
        // commit writes at once, so the next screen built reads the new value.
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }

    /** The tab's screen as MainTabActivity starts it. */
    private static Activity open(int index) {
        // Each call builds a new tab screen. setCurrentTab starts the chosen child through the
        // LocalActivityManager, and the child is returned without waiting for its page.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.getTabHost().setCurrentTab(index);
        return main.getLocalActivityManager().getCurrentActivity();
    }

    private static Activity tab(int index) {
        return waitDrawn(open(index));
    }

    private static Activity waitDrawn(Activity screen) {
        // The screen counts as drawn once its container has any child.
        TestSupport.waitFor(() -> ((ViewGroup) screen.findViewById(R.id.ll_detail_container)).getChildCount() > 0);
        return screen;
    }

    /** Pulls the screen's page down and waits until the spinner stops. */
    private static void pull(Activity screen) throws Exception {
        SwipeRefreshLayout refresh = screen.findViewById(R.id.refresh_detail);
        // The listener is private, so reflection is the way to reach it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on before onRefresh, as a real pull does. Otherwise the wait below
        // could pass at once, before the screen had done anything.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        TestSupport.waitFor(() -> !refresh.isRefreshing());
    }

    private static void assertShows(Activity screen, String... texts) {
        List<String> shown = texts(screen.getWindow().getDecorView());
        for (String text : texts) {
            // The message lists every shown text, so a failure shows what was there.
            assertTrue(text + " not in " + shown, shown.contains(text));
        }
    }

    /** Taps the text's view, or the nearest view around it that takes taps. */
    private static void tap(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        // Climbs from the found text to the first ancestor with a click listener, as a finger's
        // tap would reach it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Only a shown TextView with exactly this text matches; the search is depth-first and the
        // first match wins.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Unlike find, empty texts are kept. Children are still visited, but a child under a
        // hidden parent is not shown, so its text is not added.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static int all(View view, Class<?> type) {
        // Counts the view itself and every descendant of the given type.
        int n = type.isInstance(view) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += all(((ViewGroup) view).getChildAt(i), type);
        }
        return n;
    }

    private static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown-dialog list can include dialogs already closed, so only those still
            // showing add their texts.
            if (dialog.isShowing()) {
                out.addAll(texts(dialog.getWindow().getDecorView()));
            }
        }
        return out;
    }
}
