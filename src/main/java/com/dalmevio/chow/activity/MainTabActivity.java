/*
 * Hosts three tabs in a TabHost, each backed by an Intent to its screen, and overlays a hidden red
 * dot on each tab indicator. A dot's state arrives in three ways: broadcasts caught by
 * redImgReceiver (registered in onCreate, unregistered in onDestroy), flags in the "redimg"
 * preferences that onResume reads again, and messages to the static handler that hide it. The
 * extras of the launching intent, and of any intent later given to onNewIntent, go through
 * runExtras. runExtras may run an ActionEntity, run a JSON action, or switch to the messages tab.
 * onCreate builds the handler and the tabs before calling runExtras, because actions are given
 * that handler and the tab switch needs the tabs.
 */
package com.dalmevio.chow.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.JsonPaser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面: the home (CloudDetailActivity), messages (NoticeActivity) and me (MineActivity) tabs.
 * Each tab has a red dot: the messages one shows on a push ("RedImgVisible", which also sets
 * "umeng" in the "redimg" preferences for NoticeActivity), the me one on an IM message ("huanxin",
 * "MineRedImgShow"); the tabs clear them through the static handler (NoticeActivity 3,
 * MineActivity 0). Runs the "update" action WelcomeActivity or GuideActivity passes, and the
 * "action" a push notification passes.
 */
public class MainTabActivity extends TabActivity {
    /**
     * Tab positions and indexes into redDots; they match the order of the addTab calls in onCreate
     * (home 0, messages 1, me 2).
     */
    private static final int TAB_MESSAGES = 1;
    private static final int TAB_ME = 2;
    /**
     * Static so other screens can post to it; each onCreate replaces it, so it always points at
     * the dots of the newest instance.
     */
    public static Handler handler;
    private TabHost tabHost;
    /**
     * One dot per tab, filled in by addTab; an entry is null until its tab has been added.
     */
    private View[] redDots = new View[3];
    private SharedPreferences sharedRedImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintab);
        // Holds the persisted dot flags "umeng" and "huanxin", which onResume reads back; both
        // default to false.
        sharedRedImg = getSharedPreferences("redimg", Context.MODE_PRIVATE);
        // what 0 hides the me dot and what 3 hides the messages dot; any other what is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    redDots[TAB_ME].setVisibility(View.GONE);
                } else if (msg.what == 3) {
                    redDots[TAB_MESSAGES].setVisibility(View.GONE);
                }
            }
        };
        // Must be set before addTab, which adds each tab to it.
        tabHost = getTabHost();
        addTab("home", "首页", 0, CloudDetailActivity.class);
        addTab("messages", "消息", TAB_MESSAGES, NoticeActivity.class);
        addTab("me", "我的", TAB_ME, MineActivity.class);
        // The receiver is registered only after the tabs exist, so the redDots entries it shows
        // are already filled.
        IntentFilter filter = new IntentFilter("RedImgVisible");
        filter.addAction("MineRedImgShow");
        registerReceiver(redImgReceiver, filter);
        // Runs last because a non-JSON "action" switches tabs, and that needs the tabs to be
        // added.
        runExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same handling for an intent delivered to a running instance; setIntent is not
        // called, so getIntent still returns the first intent.
        runExtras(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only shows dots from the persisted flags; hiding them is left to the handler messages.
        if (sharedRedImg.getBoolean("umeng", false)) {
            redDots[TAB_MESSAGES].setVisibility(View.VISIBLE);
        }
        if (sharedRedImg.getBoolean("huanxin", false)) {
            redDots[TAB_ME].setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(redImgReceiver);
        super.onDestroy();
    }

    private void addTab(String tag, String label, int index, Class<?> screen) {
        FrameLayout indicator = new FrameLayout(this);
        TextView text = new TextView(this);
        text.setText(label);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 30, 0, 30);
        // The selected state comes first, because the empty state set matches every state: a
        // selected tab uses main_color and all others are gray.
        text.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getResources().getColor(R.color.main_color), Color.GRAY}));
        indicator.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // 8dp in pixels; for example, density 2 gives 16px.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        View dot = new View(this);
        dot.setBackgroundColor(Color.RED);
        dot.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        // With size 16, the dot sits 16px from the top and 48px in from the right edge.
        params.setMargins(0, size, size * 3, 0);
        indicator.addView(dot, params);
        redDots[index] = dot;
        // The content is an Intent, so the tab runs the screen as an embedded activity.
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, screen)));
    }

    private void runExtras(Intent intent) {
        // The two extras are checked independently, so one intent can run both an update action
        // and a push action.
        Serializable update = intent.getSerializableExtra("update");
        if (update instanceof ActionEntity) {
            new ActionUtil(this, (ActionEntity) update, null, handler, null, null, null).ActionClick();
        }
        String action = intent.getStringExtra("action");
        if (!IsNullOrEmpty.isEmpty(action)) {
            // Text starting with "{" is parsed as an action object; a parse failure is only logged
            // and nothing runs.
            if (action.startsWith("{")) {//an action in JSON runs
                try {
                    new ActionUtil(this, JsonPaser.parseAction(new JSONObject(action)), null, handler, null, null, null).ActionClick();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {//other after_open values (go_app ...) open the messages
                tabHost.setCurrentTab(TAB_MESSAGES);
            }
        }
    }

    private BroadcastReceiver redImgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only two actions, so the else branch handles "MineRedImgShow".
            if (intent.getAction().equals("RedImgVisible")) {
                // Persisting the flag lets onResume show the messages dot again after the screen
                // returns; the "huanxin" flag is not written here.
                sharedRedImg.edit().putBoolean("umeng", true).commit();
                redDots[TAB_MESSAGES].setVisibility(View.VISIBLE);
            } else {
                redDots[TAB_ME].setVisibility(View.VISIBLE);
            }
        }
    };
}
