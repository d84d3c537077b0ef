package com.dalmevio.chow.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.activity.DetailActivity;
import com.dalmevio.chow.activity.MyListActivity;
import com.dalmevio.chow.activity.TabDetailActivity;
import com.dalmevio.chow.activity.WapActivity;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.module.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each action type, tapped on a page the backend stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    private Backend backend;
    private String base;
    private ActivityController<DetailActivity> hostController;
    private DetailActivity host;

    @Before
    public void setUp() {
        for (int i = 0; backend == null; i++) {//the port may be taken a while by other test runs on this machine
            try {
                backend = TestSupport.startBackend();
            } catch (IllegalStateException e) {
                if (i == 600) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ignored) {
                }
            }
        }
        base = backend.baseUri("999");
        prefs().edit().putString("baseuri", base).putString("baseuriA", base).commit();
    }

    @After
    public void tearDown() {
        backend.stop();
        Global.Back_Top = false;
        Global.Back_refresh = false;
        Global.Back_Index = 0;
    }

    static String q(String json) {
        return json.replace('\'', '"');
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE);
    }

    /** Opens a page whose elements TAP0, TAP1, ... carry the actions, and taps TAP0. */
    private DetailActivity tap(String... actions) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < actions.length; i++) {
            data.append(i > 0 ? "," : "").append("{'type':'text','text':'TAP").append(i).append("','action':").append(actions[i]).append('}');
        }
        backend.setPage("actions_host", q("{'navigation':{'title':'动作'},'data':[" + data + "]}"));
        hostController = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("uri", base + "page/actions_host")).setup();
        host = hostController.get();
        click(host, "TAP0");
        return host;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    static View waitForText(final Activity activity, final String text) {
        TestSupport.waitFor(() -> find(activity.getWindow().getDecorView(), text) != null);
        return find(activity.getWindow().getDecorView(), text);
    }

    static void click(Activity activity, String text) {
        waitForText(activity, text).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void detailLoadsThePageWithABackButton() {
        tap("{'type':'detail','uri':'page/actions_detail'}");
        DetailActivity detail = next(DetailActivity.class).get();
        assertTrue(detail.getIntent().getStringExtra("uri").startsWith(base + "page/actions_detail?"));
        waitForText(detail, "详情内容");
        assertEquals("详情", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        detail.findViewById(R.id.ll_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void tabDetailShowsEachTabsElements() {
        tap("{'type':'tabDetail','uri':'page/actions_tabs'}");
        TabDetailActivity tabs = next(TabDetailActivity.class).get();
        waitForText(tabs, "第一页");
        click(tabs, "二");
        assertNotNull(find(tabs.getWindow().getDecorView(), "第二页"));
        assertNull(find(tabs.getWindow().getDecorView(), "第一页"));
    }

    @Test
    public void listPagesItsRowsAndChoosesOne() {
        tap("{'type':'list','uri':'list/actions_list'}");
        hostController.pause().stop().destroy();
        final MyListActivity list = next(MyListActivity.class).get();
        final ListView listView = (ListView) list.findViewById(R.id.lv_list);
        // all ten rows fit on the screen, so its end is reached at once: the next rows follow, and no more after "more" is false
        TestSupport.waitFor(() -> listView.getAdapter().getCount() == 15);
        waitForText(list, "选择房源");
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                list.findViewById(R.id.refresh_list), "mListener")).onRefresh();
        TestSupport.waitFor(() -> backend.requests("list/actions_list").size() >= 4 && listView.getAdapter().getCount() == 15);
        String pages = "";
        for (java.util.Map<String, String> request : backend.requests("list/actions_list")) {
            pages += request.get("page");
        }
        assertEquals("1212", pages);

        listView.getAdapter().getView(2, null, listView).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent chosen = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("choosehouse", chosen.getAction());
        assertEquals("房源3", chosen.getStringExtra("values"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void wapShowsTheUriAndGoesBack() {
        String uri = "http://127.0.0.1:" + backend.port() + "/files/help.html";
        tap(q("{'type':'wap','title':'帮助','uri':'" + uri + "'}"));
        WapActivity wap = next(WapActivity.class).get();
        assertEquals("帮助", ((TextView) wap.findViewById(R.id.tv_title)).getText().toString());
        android.webkit.WebView webView = (android.webkit.WebView) wap.findViewById(R.id.wv_wap);
        assertEquals(uri, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).setCanGoBack(true);
        wap.findViewById(R.id.ll_back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(wap.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        wap.findViewById(R.id.ll_back).performClick();
        assertTrue(wap.isFinishing());
    }
}
