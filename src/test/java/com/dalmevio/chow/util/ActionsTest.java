package com.dalmevio.chow.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.activity.CloudDetailActivity;
import com.dalmevio.chow.activity.DetailActivity;
import com.dalmevio.chow.activity.MyListActivity;
import com.dalmevio.chow.activity.TabDetailActivity;
import com.dalmevio.chow.activity.VideoViewActivity;
import com.dalmevio.chow.activity.VoiceActivity;
import com.dalmevio.chow.activity.WapActivity;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.module.Global;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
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
        backend = TestSupport.startBackend();
        base = backend.baseUri("999");
        prefs().edit().putString("baseuri", base).putString("baseuriA", base).commit();
        //FileProvider keeps each authority's folders statically, while every test gets new folders
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        backend.stop();
        EMClient.getInstance().logout(true, null);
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
    private void tap(String... actions) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < actions.length; i++) {
            data.append(i > 0 ? "," : "").append("{'type':'text','text':'TAP").append(i).append("','action':").append(actions[i]).append('}');
        }
        backend.setPage("actions_host", q("{'navigation':{'title':'动作'},'data':[" + data + "]}"));
        hostController = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("uri", base + "page/actions_host")).setup();
        host = hostController.get();
        click(host, "TAP0");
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

    public static View waitForText(final Activity activity, final String text) {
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
        hostController.pause().stop().destroy();//a page screen takes the chosen values into its form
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
        assertEquals("choosehouse_detail", chosen.getAction());
        assertEquals("房源3", chosen.getStringExtra("values"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void wapShowsTheUriAndGoesBack() {
        String uri = "http://127.0.0.1:" + backend.port() + "/files/help.html";
        tap("{'type':'wap','title':'帮助','uri':'" + uri + "'}");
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

    @Test
    public void audioPlaysAndPauses() {
        String uri = "http://127.0.0.1:" + backend.port() + "/files/song.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        tap("{'type':'audio','title':'录音','uri':'" + uri + "'}");
        VoiceActivity voice = next(VoiceActivity.class).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MediaPlayer player = ReflectionHelpers.getField(voice, "player");
        assertEquals("录音", ((TextView) voice.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(DataSource.toDataSource(uri), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        click(voice, "暂停");
        assertFalse(player.isPlaying());
        click(voice, "播放");
        assertTrue(player.isPlaying());
    }

    @Test
    public void videoPlaysTheUriFromItsTime() {
        String uri = "http://127.0.0.1:" + backend.port() + "/files/clip.mp4";
        tap("{'type':'video','title':'视频','uri':'" + uri + "'}");
        VideoViewActivity video = next(VideoViewActivity.class).get();
        VideoView view = (VideoView) video.findViewById(R.id.vv_video);
        assertEquals("视频", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(uri, shadowOf(view).getVideoURIString());
        assertEquals(0, video.getIntent().getIntExtra("time", -1));
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        byte[] apk = "apk-2.0".getBytes("UTF-8");
        backend.setLatestVersion("2.0", apk);
        tap("{'type':'update','uri':'http://127.0.0.1:" + backend.port() + "/files/app.apk'}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本，是否升级？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Intent install = opened();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, host.getContentResolver().openInputStream(install.getData()).readAllBytes());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The intent the host starts once a download is done. */
    private Intent opened() {
        TestSupport.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void officeDownloadsOnceAndOpensByType() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "EallFile/plan.doc");
        saved.delete();
        backend.setFile("plan.doc", "first".getBytes("UTF-8"));
        String uri = "http://127.0.0.1:" + backend.port() + "/files/plan.doc";
        tap("{'type':'office','uri':'" + uri + "','uri_param':{'type':'word'}}");
        Intent word = opened();
        assertEquals("application/msword", word.getType());
        assertEquals(saved.getPath(), word.getData().getPath());
        assertEquals("first", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        backend.setFile("plan.doc", "second".getBytes("UTF-8"));
        tap("{'type':'office','uri':'" + uri + "','uri_param':{'type':'pdf'}}");
        Intent pdf = shadowOf(host).getNextStartedActivity();//the saved copy, at once
        assertEquals("application/pdf", pdf.getType());
        assertEquals("first", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    @Test
    public void shareHandsTextUrlAndImageToTheChooser() throws Exception {
        tap("{'type':'share','title':'分享标题','content':'分享内容','url':'http://127.0.0.1/house/1','image':'" + base + "captcha?udid=u'}");
        Intent chooser = opened();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享标题", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("分享内容 \nhttp://127.0.0.1/house/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(host.getContentResolver().openInputStream(image).readAllBytes().length > 0);
    }

    @Test
    public void sheetRunsTheChosenItem() {
        tap("{'type':'sheet','data':[{'title':'详情','action':{'type':'detail','uri':'page/actions_detail'}},{'title':'电话','action':{'type':'phone','uri':'10086'}},"
                + "{'title':'提交','action':{'type':'confirm','uri':'post/actions_form','uri_param':{'kind':'sheet'}}}]}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), "电话").performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        assertFalse(sheet.isShowing());
        click(host, "TAP0");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交").performClick(); // a confirm with no view of its own
        TestSupport.waitFor(() -> backend.posts("actions_form").size() == 1);
        assertEquals("sheet", backend.posts("actions_form").get(0).get("kind"));
    }

    @Test
    public void refreshCodeMakesTheNextPageComeFromTheNewServer() {
        tap("{'type':'refreshCode'}", "{'type':'detail','uri':'page/actions_detail'}");
        enterCode("7");
        TestSupport.waitFor(() -> "服务器编码不存在: 7".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(base, prefs().getString("baseuri", ""));
        click(host, "TAP0");
        enterCode("1000");
        final String other = backend.baseUri("1000");
        TestSupport.waitFor(() -> other.equals(prefs().getString("baseuri", "")));
        click(host, "TAP1");
        DetailActivity detail = next(DetailActivity.class).get();
        assertTrue(detail.getIntent().getStringExtra("uri").startsWith(other + "page/actions_detail"));
        waitForText(detail, "详情内容");
        assertEquals(other, prefs().getString("baseuri", ""));//still after the new screen resumed
    }

    private void enterCode(String code) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void backToTheTopUnwindsToTheTopScreenAndRefreshesIt() {
        ActivityController<CloudDetailActivity> top = Robolectric.buildActivity(CloudDetailActivity.class).setup();
        ActivityController<DetailActivity> middle = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("uri", base + "page/actions_detail")).setup();
        TestSupport.waitFor(() -> backend.requests("page/index").size() == 1);
        tap("{'type':'back','back_index':-999,'refresh':true}");
        assertTrue(host.isFinishing());
        middle.pause().resume();
        assertTrue(middle.get().isFinishing());
        top.pause().resume();
        assertFalse(top.get().isFinishing());
        assertFalse(Global.Back_Top);
        TestSupport.waitFor(() -> backend.requests("page/index").size() == 2);
    }

    @Test
    public void backFinishesKScreens() {
        ActivityController<DetailActivity> first = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("uri", base + "page/actions_detail")).setup();
        ActivityController<DetailActivity> second = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("uri", base + "page/actions_detail")).setup();
        tap("{'type':'back','back_index':-2}");
        assertTrue(host.isFinishing());
        second.pause().resume();
        assertTrue(second.get().isFinishing());
        first.pause().resume();
        assertFalse(first.get().isFinishing());
    }

    @Test
    public void backWithRefreshReloadsThePage() {
        tap("{'type':'back','back_index':0,'refresh':true}");
        TestSupport.waitFor(() -> backend.requests("page/actions_host").size() == 2);
        assertFalse(host.isFinishing());
    }

    @Test
    public void modalShowsTheRepliedElements() {
        backend.setPage("actions_modal", q("[{'type':'text','text':'弹窗内容'}]"));
        tap("{'type':'modal','uri':'page/actions_modal'}");
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "弹窗内容") != null);
    }

    @Test
    public void postSendsAtOnceAndConfirmAfterAsking() {
        tap("{'type':'post','uri':'post/actions_form','uri_param':{'kind':'repair'}}",
                "{'type':'confirm','uri':'post/actions_form','msg':'确定提交吗？','uri_param':{'kind':'check'}}");
        TestSupport.waitFor(() -> backend.posts("actions_form").size() == 1 && "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("repair", backend.posts("actions_form").get(0).get("kind"));
        click(host, "TAP1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定提交吗？", shadowOf(dialog).getMessage().toString());
        assertEquals(1, backend.posts("actions_form").size());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> backend.posts("actions_form").size() == 2);
        assertEquals("check", backend.posts("actions_form").get(1).get("kind"));
    }

    @Test
    public void loginSuccessKeepsTheTokenSignsInAndRunsItsAction() {
        EMClient.getInstance().createAccount("u1", SHA.encryptToSHA("u1" + com.dalmevio.chow.api.UrlManager.key));
        tap("{'type':'loginSuccess','token':'t1','im_app_key':'k1','im_user':'u1','action':{'type':'back','back_index':-1}}");
        assertEquals("t1", prefs().getString("token", ""));
        assertEquals("u1", prefs().getString("imUser", ""));
        assertEquals("u1", EMClient.getInstance().getCurrentUser());
        assertTrue(host.isFinishing());
    }

    @Test
    public void phoneOuterAndDivHandOnOrDoNothing() {
        String[][] cases = {
                {"{'type':'phone','uri':'10086'}", Intent.ACTION_CALL, "tel:10086"},
                {"{'type':'phone'}", null, "经纪人没有留下电话"},
                {"{'type':'outer','uri':'http://127.0.0.1/a'}", Intent.ACTION_VIEW, "http://127.0.0.1/a"},
                {"{'type':'div'}", null, null}};
        for (String[] c : cases) {
            ShadowToast.reset();
            tap(c[0]);
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(c[0], c[1], intent == null ? null : intent.getAction());
            assertEquals(c[0], c[2], c[1] != null ? intent.getDataString() : ShadowToast.getTextOfLatestToast());
        }
    }
}
