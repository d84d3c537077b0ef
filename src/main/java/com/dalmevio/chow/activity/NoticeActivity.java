/*
 * Shows a notice detail page whose body, title bar, top bar, bottom bar, bottom list and sliding
 * toolbar are all built from one JSON response. getDetailData posts the request with the session
 * token and device parameters, and its success callback passes the body to the handler as message
 * 1. The handler parses the body and rebuilds every container; codes -1, -999 and any other code
 * instead close the page, quit, or show a dialog. Pull-to-refresh, the "refreshAction" broadcast
 * and several flags checked in onResume all reload through that same method. onActivityResult and
 * the house-choice receiver write picker results into InputActivity's static views and into the
 * static map, then push the map to initNavigation, so they rely on a detail response having been
 * handled first.
 */
package com.dalmevio.chow.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.controlview.SupperVideoView;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.DetailEntity;
import com.dalmevio.chow.entity.InputImageEntity;
import com.dalmevio.chow.entity.ParamEntity;
import com.dalmevio.chow.entity.TempleEntity;
import com.dalmevio.chow.exception.DalmevioNetworkDisableException;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.ImageUtils;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.JsonPaser;
import com.dalmevio.chow.util.NetTool;
import com.dalmevio.chow.view.BottombarView;
import com.dalmevio.chow.view.DetailView;
import com.dalmevio.chow.view.ItemView;
import com.dalmevio.chow.view.ToolBarView;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.NetworkFactory;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 消息详情页
 */
public class NoticeActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Log tag; getDetailData writes each request URL under it with the token masked.
     */
    private String TAG = "NoticeActivity";
    @InjectView(R.id.iv_right)
    ImageView ivRight;
    @InjectView(R.id.ll_toolbar_container)
    LinearLayout llToolbarContainer;
    @InjectView(R.id.iv_menu)
    ImageView ivMenu;
    @InjectView(R.id.ll_textcontainer)
    LinearLayout llTextcontainer;
    @InjectView(R.id.fl_toolbar)
    FrameLayout flToolbar;
    @InjectView(R.id.ll_right)
    LinearLayout llRight;
    @InjectView(R.id.fl_container)
    FrameLayout flContainer;
    /**
     * Bottom bar root, fetched with findViewById in initView rather than injected; it gets the
     * activity as touch listener and is handed to every DetailView.
     */
    public LinearLayout llBottombar;
    @InjectView(R.id.ll_bottombar_bar)
    LinearLayout llBottombarBar;
    @InjectView(R.id.ll_bottombar_list)
    LinearLayout llBottombarList;
    @InjectView(R.id.rl_detail)
    RelativeLayout rlDetail;
    /**
     * Title bar container, also looked up in initView; it is passed to InitNavigation and
     * DetailView along with the title views.
     */
    public RelativeLayout rlTopcontainer;
    @InjectView(R.id.tv_line)
    TextView tvLine;
    @InjectView(R.id.refresh_detail)
    SwipeRefreshLayout refreshDetail;
    @InjectView(R.id.ll_back)
    LinearLayout llBack;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.tv_right)
    TextView tvRight;
    /**
     * Toolbar root shown or hidden by each response; the inner flToolbar is the part that slides
     * in and out.
     */
    public LinearLayout llToolbar;
    /**
     * Holds the views built from the response's top bar and is hidden when the response has none.
     */
    public LinearLayout llTopbar;
    @InjectView(R.id.ll_detail_container)
    LinearLayout llDetailContainer;

    /**
     * True while flToolbar is shown; closeToolbar and openToolbar flip it so repeated calls do
     * nothing, and the menu icon reads it to pick which one to call.
     */
    private boolean toolFlag = true;
    private InitNavigation initNavigation;
    private UrlManager urlManager;
    private String uri;
    /**
     * Token used for the last load; onResume reloads when the inherited token no longer equals it.
     */
    private String mToken;
    /**
     * Video position stored in onPause and sought to in onResume; 0 until the first pause.
     */
    private int mPlayTime = 0;
    /**
     * Main-thread handler for network results (what 1), action results (202, 212) and everything
     * else forwarded to DetailView; it is assigned at the end of onCreate.
     */
    private Handler handler;
    /**
     * Form values keyed by saveId, shared statically with the views and actions built from the
     * response; initView replaces it with a fresh map, and pickers write into it before calling
     * initNavigation.updateMap.
     */
    public static Map map;
    public static boolean isPortrait = true;
    /**
     * When set, onPause pauses it and stores its position, and onResume seeks back to that
     * position.
     */
    public static SupperVideoView supperVideoView;
    /**
     * Action that sendPlayTime reports with the elapsed seconds; nothing is sent while it is null.
     */
    public static ActionEntity actionVideo;
    /**
     * Preferences file "redimg"; onResume reads its "umeng" flag to force a reload and clears it
     * through editor.
     */
    private SharedPreferences sharedRedImg;
    private SharedPreferences.Editor editor;
    /**
     * Last parsed response; pull-to-refresh reloads only once this is non-null.
     */
    DetailEntity entity;
    /**
     * Reloads the page on the "refreshAction" broadcast after re-reading shared preferences and
     * rebuilding the URL, then clears Global.Back_refresh so onResume does not load a second time.
     * If building the URL throws, the previous uri is reused.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("refreshAction")) {
                initSharePrefrence();
                try {
                    uri = baseUri + urlManager.msgDetail();
                } catch (DalmevioNetworkDisableException e) {
                    e.printStackTrace();
                }
                getDetailData(uri);
                Global.Back_refresh = false;
            }

        }
    };
    /**
     * Body items of the last response, passed to the main DetailView.
     */
    List<DetailDataEntity> dataEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detail);
        // Injected fields exist only after setContentView, so inject must follow it, and initView,
        // which uses those fields, must follow inject.
        ButterKnife.inject(this);
        sharedRedImg = getSharedPreferences("redimg", Context.MODE_PRIVATE);
        editor = sharedRedImg.edit();
        initView();
        // initSharePrefrence refreshes the inherited token and base URI before the URL is built;
        // if the network is disabled, the dialog shows, no request is sent and uri stays null.
        try {
            initSharePrefrence();
            mToken = token;
            uri = baseUri + urlManager.msgDetail();
            getDetailData(uri);
        } catch (DalmevioNetworkDisableException e) {
            NetTool.showExceptionDialog(this, e.getMessage());
            e.printStackTrace();
        }
        // refreshReceiver is registered here and again in onResume, and unregistered in onPause;
        // chooseHouseReceiver stays registered until onDestroy.
        initRefresh();
        registerBroadcastReceiver();
        registerChooseHouseBroadcastReceiver();
        // The network success callback posts here, so all view work for a response happens on the
        // main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Request failure: hides the progress dialog if it is showing and toasts a
                    // generic message.
                    case 0:
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(NoticeActivity.this, getString(R.string.failed_to_get_data), Toast.LENGTH_SHORT).show();
                        break;
                    // Detail response: stops the refresh spinner and dismisses the dialog. For
                    // code 0 it rebuilds every area from the parsed entity; -1 closes the page and
                    // toasts desc if present, -999 calls QuitApp, any other code shows desc in a
                    // dialog, and text that is not JSON is shown raw.
                    case 1: {
                        refreshDetail.setRefreshing(false);
                        dialog.dismiss();
                        String content = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.optInt("code") == 0) {
                                // parseDetail returning null leaves the page exactly as it was.
                                entity = JsonPaser.parseDetail(NoticeActivity.this, content);
                                if (entity != null) {
                                    dataEntities = entity.getData();
                                    // The navigation helper is recreated on each load with the
                                    // current static map and this handler; pickers later call
                                    // updateMap on this instance.
                                    initNavigation = new InitNavigation(NoticeActivity.this, llBack,
                                            tvTitle, tvRight, ivRight, entity.getNavigation(), map, handler, rlTopcontainer, tvLine);
                                    initNavigation.initTitleBar();
                                    initNavigation.setMulDetail(false);
                                    // A back limit set by the server hides the back button after
                                    // the title bar setup has run.
                                    if (entity.getNavigation().isLimit_back()) {
                                        llBack.setVisibility(View.GONE);
                                    }
                                    // Clearing first keeps a reload from stacking a second copy of
                                    // the body under the old one.
                                    llDetailContainer.removeAllViews();
                                    // The saved state from onCreate is captured by the handler, so
                                    // every DetailView receives it, including those built on later
                                    // reloads.
                                    DetailView detailView = new DetailView(NoticeActivity.this, dataEntities, savedInstanceState,
                                            llBack, tvTitle, tvRight, ivRight, entity.getNavigation(), map, rlTopcontainer, tvLine,
                                            false, false, llBottombar, llToolbar, rlDetail, llDetailContainer);
                                    detailView.initDetailView(llDetailContainer);
                                    // Only null hides the top bar; an empty top-bar list still
                                    // shows the bar with whatever DetailView builds from it.
                                    if (entity.getTopBar() != null) {
                                        llTopbar.setVisibility(View.VISIBLE);
                                        llTopbar.removeAllViews();
                                        DetailView detailView_top = new DetailView(NoticeActivity.this, entity.getTopBar(), savedInstanceState,
                                                llBack, tvTitle, tvRight, ivRight, entity.getNavigation(), map, rlTopcontainer, tvLine,
                                                false, false, llBottombar, llToolbar, rlDetail, llDetailContainer);
                                        detailView_top.initDetailView(llTopbar);
                                    } else {
                                        llTopbar.setVisibility(View.GONE);
                                    }
                                    // Unlike the top bar, the bottom bar is also hidden when its
                                    // list is empty.
                                    if (entity.getBottomBar() != null && entity.getBottomBar().size() > 0) {
                                        llBottombarBar.setVisibility(View.VISIBLE);
                                        llBottombarBar.removeAllViews();
                                        BottombarView bottombarView = new BottombarView(NoticeActivity.this, entity.getBottomBar());
                                        llBottombarBar.addView(bottombarView.initBottomView());
                                    } else {
                                        llBottombarBar.setVisibility(View.GONE);
                                    }
                                    // The bottom list stays visible whenever the object exists,
                                    // even when its data yields no rows.
                                    if (entity.getBottomListBar() != null) {
                                        llBottombarList.setVisibility(View.VISIBLE);
                                        llBottombarList.removeAllViews();
                                        LinearLayout layout_units = new LinearLayout(NoticeActivity.this);
                                        layout_units.setOrientation(LinearLayout.VERTICAL);
                                        layout_units.removeAllViews();
                                        // Rows are parsed only from a non-empty string that begins
                                        // with [ and ends with ]; any other text leaves the list
                                        // empty. Keys derived from the templates and the click
                                        // setting are passed to parseListMap together with the
                                        // array.
                                        String strMap = entity.getBottomListBar().getData();
                                        List<Map<String, Object>> list = new ArrayList<>();
                                        if (!IsNullOrEmpty.isEmpty(strMap)) {
                                            if (strMap.startsWith("[") && strMap.endsWith("]")) {
                                                try {
                                                    JSONArray array = new JSONArray(strMap);
                                                    List<List<TempleEntity>> templeEntities = entity.getBottomListBar().getTemples();
                                                    List<String> keys = JsonPaser.getKeys(templeEntities, entity.getBottomListBar().getClick());
                                                    list = JsonPaser.parseListMap(NoticeActivity.this, array, keys);
                                                    // Each row becomes one ItemView stacked in the
                                                    // vertical container, so three rows give three
                                                    // children; a JSON error skips attaching the
                                                    // container at all.
                                                    if (list != null && list.size() > 0) {
                                                        for (int m = 0; m < list.size(); m++) {
                                                            ItemView itemView = new ItemView(NoticeActivity.this, list.get(m), templeEntities);
                                                            layout_units.addView(itemView.initItemView(list.get(m), templeEntities));
                                                        }
                                                        // the container holds all items and is attached once
                                                        llBottombarList.addView(layout_units);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    } else {
                                        llBottombarList.setVisibility(View.GONE);
                                    }
                                    // The same toolbar list builds two views, icons into
                                    // llToolbarContainer and labels into llTextcontainer; the menu
                                    // icon then toggles flToolbar according to toolFlag.
                                    if (entity.getToolBar() != null && entity.getToolBar().size() > 0) {
                                        llToolbar.setVisibility(View.VISIBLE);
                                        llToolbarContainer.removeAllViews();
                                        ToolBarView toolBarView = new ToolBarView(NoticeActivity.this, entity.getToolBar());
                                        llToolbarContainer.addView(toolBarView.initToolBar());
                                        llTextcontainer.removeAllViews();
                                        ToolBarView textBarView = new ToolBarView(NoticeActivity.this, entity.getToolBar());
                                        llTextcontainer.addView(textBarView.initTextView());
                                        ivMenu.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (toolFlag) {
                                                    closeToolbar();
                                                } else {
                                                    openToolbar();
                                                }
                                            }
                                        });
                                    } else {
                                        llToolbar.setVisibility(View.GONE);
                                    }
                                }
                            } else if (jsonObject.optInt("code") == -1) {
                                finish();
                                if (!IsNullOrEmpty.isEmpty(jsonObject.optString("desc"))) {
                                    Toast.makeText(NoticeActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                }
                            } else if (jsonObject.optInt("code") == -999) {
                                QuitApp();
                            } else {
                                NetTool.showExceptionDialog(NoticeActivity.this, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object is shown unchanged in the error
                            // dialog.
                            NetTool.showExceptionDialog(NoticeActivity.this, content);
                            e.printStackTrace();
                        }
                    }
                    break;
                    // Result of an action request: when data is non-empty, toasts data.desc if
                    // present and runs data.action through ActionUtil with this handler, so
                    // follow-up results come back here. Codes other than 0 follow the same rules
                    // as message 1.
                    case 202: {
                        String contents = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(contents);
                            if (jsonObject.optInt("code") == 0) {
                                String strData = jsonObject.optString("data");
                                // These string tests reject empty data, [] and {}; data must still
                                // be an object for the lookups below.
                                if (!IsNullOrEmpty.isEmpty(strData) && !strData.equals("[]") && !strData.equals("{}")) {
                                    String desc = jsonObject.optJSONObject("data").optString("desc");
                                    if (!IsNullOrEmpty.isEmpty(desc)) {
                                        Toast.makeText(NoticeActivity.this, desc, Toast.LENGTH_SHORT).show();
                                    }
                                    ActionEntity actionEntity = JsonPaser.parseAction(jsonObject.optJSONObject("data").optJSONObject("action"));
                                    ActionUtil actionUtil = new ActionUtil(NoticeActivity.this, actionEntity, null, handler, null, null, null);
                                    actionUtil.ActionClick();
                                }
                            } else if (jsonObject.optInt("code") == -1) {
                                finish();
                                if (!IsNullOrEmpty.isEmpty(jsonObject.optString("desc"))) {
                                    Toast.makeText(NoticeActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                }
                            } else if (jsonObject.optInt("code") == -999) {
                                QuitApp();
                            } else {
                                NetTool.showExceptionDialog(NoticeActivity.this, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            NetTool.showExceptionDialog(NoticeActivity.this, contents);
                            e.printStackTrace();
                        }
                    }
                    break;
                    // Confirmation result: same flow as 202, except the toast text comes from
                    // data.action.msg instead of data.desc.
                    case 212: {
                        String content_confirm = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(content_confirm);
                            if (jsonObject.optInt("code") == 0) {
                                String strData = jsonObject.optString("data");
                                if (!IsNullOrEmpty.isEmpty(strData) && !strData.equals("[]") && !strData.equals("{}")) {
                                    String desc = jsonObject.optJSONObject("data").optJSONObject("action").optString("msg");
                                    if (!IsNullOrEmpty.isEmpty(desc)) {
                                        Toast.makeText(NoticeActivity.this, desc, Toast.LENGTH_SHORT).show();
                                    }
                                    ActionEntity actionEntity = JsonPaser.parseAction(jsonObject.optJSONObject("data").optJSONObject("action"));
                                    ActionUtil actionUtil = new ActionUtil(NoticeActivity.this, actionEntity, null, handler, null, null, null);
                                    actionUtil.ActionClick();
                                }
                            } else if (jsonObject.optInt("code") == -1) {
                                finish();
                                if (!IsNullOrEmpty.isEmpty(jsonObject.optString("desc"))) {
                                    Toast.makeText(NoticeActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                }
                            } else if (jsonObject.optInt("code") == -999) {
                                QuitApp();
                            } else {
                                NetTool.showExceptionDialog(NoticeActivity.this, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            NetTool.showExceptionDialog(NoticeActivity.this, content_confirm);
                            e.printStackTrace();
                        }
                    }
                    break;
                    // Any other code, such as the 200 failures and 206 modals noted here, goes to
                    // the handler DetailView returns for this activity.
                    default: DetailView.actionHandler(NoticeActivity.this).handleMessage(msg);//200 failure, 206 modal
                }
            }
        };

    }


    /**
     * Sets up the non-injected containers, the URL helper and an empty title bar; the title, right
     * button and back button stay hidden until a response sets them.
     */
    private void initView() {
        initSharePrefrence();
        urlManager = new UrlManager(this);
        rlTopcontainer = (RelativeLayout) findViewById(R.id.rl_topcontainer);
        llBottombar = (LinearLayout) findViewById(R.id.ll_bottombar);
        llToolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        llTopbar = (LinearLayout) findViewById(R.id.ll_topbar);
        //点击事件
        llDetailContainer.setOnTouchListener(this);
        // With onTouch, touching the body, the right text or the bottom bar closes the toolbar.
        tvRight.setOnTouchListener(this);
        llBottombar.setOnTouchListener(this);

        // Replacing the static map here drops any values left by an earlier instance of this page.
        map = new HashMap<String, String>();
        tvRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
        tvTitle.setText("");
        llBack.setVisibility(View.GONE);
    }

    //设置下拉刷新
    private void initRefresh() {

        // A pull before the first successful parse, or with no uri, just stops the spinner;
        // otherwise it reloads, and message 1 stops the spinner.
        refreshDetail.setOnRefreshListener(

                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (entity != null && uri != null)
                            getDetailData(uri);
                        else
                            refreshDetail.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void onResume() {
        // Reload triggers are checked in order, and each can fire its own request: the "umeng"
        // flag, a changed token, Global.Back_Top, and Global.Back_refresh together with Back_Index
        // 0. Each flag is cleared after use.
        super.onResume();
        isTop = true;
        initSharePrefrence();
        // Message 3 goes to MainTabActivity's static handler before the reload, and the flag is
        // committed back to false so it fires once.
        if (sharedRedImg.getBoolean("umeng", false)) {
            MainTabActivity.handler.sendEmptyMessage(3);
            getDetailData(uri);
            editor.putBoolean("umeng", false);
            editor.commit();
        }
        // mToken is set in onCreate; if initSharePrefrence has since produced a different token,
        // the page reloads with the new one.
        if (!mToken.equals(token)) {
            mToken = token;
            getDetailData(uri);
        }
        // Pairs with the unregister in onPause.
        registerBroadcastReceiver();
        if (Global.Back_Top) {
            getDetailData(uri);
            Global.Back_Top = false;
        }
        if (Global.Back_refresh && Global.Back_Index == 0) {
            getDetailData(uri);
            Global.Back_refresh = false;
        }
        // Resumes the video at the position stored by onPause.
        if (supperVideoView != null) {
            supperVideoView.seekToPlay(mPlayTime);
        }
    }

    @Override
    protected void onPause() {
        // The position is read after pausing, so the stored value matches where playback stopped.
        super.onPause();
        if (supperVideoView != null) {
            supperVideoView.onPause();
            mPlayTime = supperVideoView.getCurrntTime();
        }
        // Android throws IllegalArgumentException when a receiver that is not registered is
        // unregistered, so this relies on onResume having registered it.
        unregisterReceiver(refreshReceiver);
    }

    /**
     * Slides flToolbar out to the right and hides it; does nothing when it is already hidden, so
     * every touch can call it.
     */
    private void closeToolbar() {
        if (toolFlag) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
            flToolbar.startAnimation(animation);
            flToolbar.setVisibility(View.INVISIBLE);
            toolFlag = false;
        }
    }

    /**
     * Mirror of closeToolbar: slides the toolbar back in only when it is hidden.
     */
    private void openToolbar() {
        if (!toolFlag) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
            flToolbar.startAnimation(animation);
            flToolbar.setVisibility(View.VISIBLE);
            toolFlag = true;
        }
    }

    /**
     * Shows the progress dialog and posts the detail request. The body goes to the handler as
     * message 1 and to checkVersion; a failure dismisses the dialog, stops the spinner and shows
     * the message. DetailView.clearMapView runs first, before any new views are built.
     */
    private void getDetailData(String uri) {
        DetailView.clearMapView();
        dialog.show();
        NetworkFactory factory = OkhttpFactory.getInstance();

        SuccessfulCallback successfulCallback=new SuccessfulCallback() {
            @Override
            public void success(String content) {
                // A null body is ignored: no message is sent and no version check runs.
                if (content!=null){
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = content;
                    handler.sendMessage(msg);
                    checkVersion(content);
                }
            }

            @Override
            public void success(InputStream inputStream, long conentLength) {

            }
        };
        FailCallback failCallback=new FailCallback() {
            @Override
            public void fail(String message) {
                dialog.dismiss();
                refreshDetail.setRefreshing(false);
                NetTool.showExceptionDialog(NoticeActivity.this,message);
            }
        };

        // Every request carries the token plus the device fields udid, b_v, b_p, b_w, b_m and
        // b_um; b_w is the screen width as a decimal string.
        HashMap<String,String> params=new HashMap<>();
        params.put("token", token);
        params.put("b_v", urlManager.getVersion());
        params.put("b_p", "android");
        params.put("udid", urlManager.getUdId());
        params.put("b_w", UrlManager.getScreenWidth(NoticeActivity.this) + "");
        params.put("b_m", urlManager.getBM());
        params.put("b_um", Global.u_deviceToken);

        factory.start(4098, uri,params, successfulCallback, failCallback);
        // The log line repeats the parameters but masks the token.
        Log.i(TAG, uri + "token=***&b_v=" + urlManager.getVersion() + "&b_p=android&udid="
                + urlManager.getUdId() + "&b_w=" + UrlManager.getScreenWidth(NoticeActivity.this) + "&b_m" + urlManager.getBM() + "&b_um" + Global.u_deviceToken);
    }

    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("refreshAction");
        registerReceiver(refreshReceiver, myIntentFilter);
    }

    /**
     * Reports the video position in the "end" parameter using integer division by 1000, so a
     * current time of 65432 sends "65", then closes the page. The page finishes even when no
     * action is set.
     */
    public void sendPlayTime() {
        if (actionVideo != null) {
            Map params = new HashMap<String, String>();
            params.put("end", (supperVideoView.getCurrntTime() / 1000) + "");
            ActionUtil actionUtil = new ActionUtil(NoticeActivity.this, actionVideo, null, handler, params, map, null);
            actionUtil.ActionClick();
        }
        finish();
    }


    /**
     * Handles a choice from the house picker. It writes the chosen text into InputActivity's
     * chooseViews cell at chooseI, chooseJ, stores the params as a JSON object string in map under
     * InputActivity.house_id, and updates the navigation.
     */
    BroadcastReceiver chooseHouseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("choosehouse_detail")) {
                String value = intent.getStringExtra("values");
                InputActivity.chooseViews[InputActivity.chooseI][InputActivity.chooseJ].setText(value);
                List<ParamEntity> listParam = (List<ParamEntity>) intent.getSerializableExtra("param");
                // Builds the object by hand: the first pair opens the brace, middle pairs add a
                // comma, and the last pair closes it. For keys a=1 and b="x" this gives
                // {"a":1,"b":"x"}; one pair gives {"a":1}; a null or empty list leaves the empty
                // string. Keys are inserted unescaped, while values go through fastjson.
                String params = "";
                if (listParam != null && listParam.size() > 0) {
                    for (int i = 0; i < listParam.size(); i++) {
                        if (listParam.size() == 1) {
                            params = "{\"" + listParam.get(i).getKey() + "\":" + JSON.toJSONString(listParam.get(i).getValue()) + "}";
                        } else {
                            if (i == 0) {
                                params = "{\"" + listParam.get(i).getKey() + "\":" + JSON.toJSONString(listParam.get(i).getValue());
                            } else if (i == listParam.size() - 1) {
                                params += ",\"" + listParam.get(i).getKey() + "\":" + JSON.toJSONString(listParam.get(i).getValue()) + "}";
                            } else {
                                params += ",\"" + listParam.get(i).getKey() + "\":" + JSON.toJSONString(listParam.get(i).getValue());
                            }
                        }

                    }
                }
                map.put(InputActivity.house_id, params);
                initNavigation.updateMap(map);
            }

        }
    };

    @Override
    protected void onDestroy() {
        // chooseHouseReceiver was registered in onCreate, so it is released here rather than in
        // onPause.
        super.onDestroy();
        unregisterReceiver(chooseHouseReceiver);
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back must be pressed twice within 2000 ms to leave. With exitTime 10000, a press at
        // 11500 (gap 1500) stops location and finishes, while a press at 12500 (gap 2500) toasts
        // again and resets exitTime. Back key-down is always consumed here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {

                stopLocation();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the view's own handling, so taps still reach the
        // content after the toolbar closes.
        closeToolbar();
        return false;
    }

    public void registerChooseHouseBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("choosehouse_detail");
        registerReceiver(chooseHouseReceiver, myIntentFilter);
    }

    /**
     * Request 200 handles images: RESULT_OK adds one picture from the returned URI or, without
     * one, from InputActivity.mImagePath, and result 202 adds every path in selectedimages. Both
     * then refresh the adapter at InputActivity.iFlag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            String cameraPath;
            if (data != null && data.getData() != null) {
                cameraPath = ImageUtils.getFilePathByFileUri(this, data.getData());
            } else {
                cameraPath = InputActivity.mImagePath;
            }
            InputImageEntity imageEntity = new InputImageEntity();
            imageEntity.setType(1);
            imageEntity.setValue(cameraPath);
            InputActivity.imagePaths.get(InputActivity.iFlag).add(imageEntity);
            // Hides the add control only when the adapter count equals maxNums + 1: with max 9 and
            // count 10, 9 - 10 + 1 = 0, so isVisible becomes false; any other result shows it.
            int mMax = InputActivity.maxNums[InputActivity.iFlag] - InputActivity.adapters[InputActivity.iFlag].getCount() + 1;
            if (mMax == 0) {
                InputActivity.adapters[InputActivity.iFlag].isVisible = false;
            } else {
                InputActivity.adapters[InputActivity.iFlag].isVisible = true;
            }
            InputActivity.adapters[InputActivity.iFlag].notifyDataSetChanged();
        } else if (requestCode == 200 && resultCode == 202) {
            List<String> selectedimages = data.getStringArrayListExtra("selectedimages");
            // An empty or null list adds nothing and leaves the adapter untouched.
            if (selectedimages != null && selectedimages.size() > 0) {
                for (int i = 0; i < selectedimages.size(); i++) {
                    InputImageEntity imageEntity = new InputImageEntity();
                    imageEntity.setType(1);
                    imageEntity.setValue(selectedimages.get(i));
                    InputActivity.imagePaths.get(InputActivity.iFlag).add(imageEntity);
                }
                int mMax = InputActivity.maxNums[InputActivity.iFlag] - InputActivity.adapters[InputActivity.iFlag].getCount() + 1;
                if (mMax == 0) {
                    InputActivity.adapters[InputActivity.iFlag].isVisible = false;
                } else {
                    InputActivity.adapters[InputActivity.iFlag].isVisible = true;
                }
                InputActivity.adapters[InputActivity.iFlag].notifyDataSetChanged();
            }
        }
        // Picker results: the position and Jposition extras pick the cell in InputActivity's
        // static view grids and default to 0 when absent. Every branch below requires requestCode
        // Global.INTENT_SEND, writes display text into one grid, stores the value in map under the
        // saveId extra and pushes map to initNavigation.
        if (data != null) {
            int Idposition = 0;
            int Jposition = 0;
            if (!IsNullOrEmpty.isEmpty(data.getStringExtra("position"))) {
                // Integer.parseInt throws NumberFormatException on non-numeric text, and nothing
                // here catches it.
                Idposition = Integer.parseInt(data.getStringExtra("position"));
            }
            if (!IsNullOrEmpty.isEmpty(data.getStringExtra("Jposition"))) {
                Jposition = Integer.parseInt(data.getStringExtra("Jposition"));
            }

            //日历
            if (requestCode == Global.INTENT_SEND && resultCode == Global.CALENDAR_RESULT) {

                // Calendar: shows the KEY_CALENDAR extra, or the name extra when it is empty, and
                // saves whatever text the view ends up with.
                if (!IsNullOrEmpty.isEmpty(data.getStringExtra(Global.KEY_CALENDAR))) {
                    InputActivity.calendarViews[Idposition][Jposition].setText(data.getStringExtra(Global.KEY_CALENDAR));
                } else {
                    InputActivity.calendarViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                }
                map.put(data.getStringExtra("saveId"), InputActivity.calendarViews[Idposition][Jposition].getText().toString());
                initNavigation.updateMap(map);
            }
            //时间
            else if (requestCode == Global.INTENT_SEND && resultCode == Global.TIME_RESULT) {

                // Time picker: same fallback and saving as the calendar branch.
                if (!IsNullOrEmpty.isEmpty(data.getStringExtra(Global.KEY_TIME))) {
                    InputActivity.hourMinuteViews[Idposition][Jposition].setText(data.getStringExtra(Global.KEY_TIME));
                } else {
                    InputActivity.hourMinuteViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                }
                map.put(data.getStringExtra("saveId"), InputActivity.hourMinuteViews[Idposition][Jposition].getText().toString());
                initNavigation.updateMap(map);
            }
            //模糊查询
            else if (requestCode == Global.INTENT_SEND && resultCode == Global.FUZZY_QUERY_RESULT) {
                // Fuzzy query: shows keyword and value joined by a colon, and saves them as a JSON
                // pair under the keys keyword and field via DetailActivity.json.
                String string = data.getStringExtra(Global.KEY_FUZZY_QUERY) + ":" + data.getStringExtra(Global.KEY_FUZZY_QUERY_VALUE);
                if (!IsNullOrEmpty.isEmpty(string)) {
                    InputActivity.keywordSelectViews[Idposition][Jposition].setText(string);
                } else {
                    InputActivity.keywordSelectViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                }
                map.put(data.getStringExtra("saveId"), DetailActivity.json("keyword", data.getStringExtra(Global.KEY_FUZZY_QUERY), "field", data.getStringExtra(Global.KEY_FUZZY_QUERY_VALUE)));
                initNavigation.updateMap(map);
            }
            //单选
            else if (requestCode == Global.INTENT_SEND && resultCode == Global.SINGLE_SELECT_RESULT) {

                // Single select: an extra shaped like {...} is parsed, and its text is shown and
                // saved as a text/value object; any other string is shown and saved unchanged.
                // getString throws when text is missing, and the catch then skips both the view
                // and the map.
                if (data.getStringExtra(Global.KEY_SINGLE_SELECT).startsWith("{") && data.getStringExtra(Global.KEY_SINGLE_SELECT).endsWith("}")) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.getStringExtra(Global.KEY_SINGLE_SELECT));
                        String string = jsonObject.getString("text");
                        if (!IsNullOrEmpty.isEmpty(string)) {
                            InputActivity.singleSelectViews[Idposition][Jposition].setText(string);
                        } else {
                            InputActivity.singleSelectViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                        }
                        map.put(data.getStringExtra("saveId"), DetailActivity.json("text", jsonObject.optString("text"), "value", jsonObject.optString("value")));
                        initNavigation.updateMap(map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    String string = data.getStringExtra(Global.KEY_SINGLE_SELECT);
                    if (!IsNullOrEmpty.isEmpty(string)) {
                        InputActivity.singleSelectViews[Idposition][Jposition].setText(string);
                    } else {
                        InputActivity.singleSelectViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                    }
                    map.put(data.getStringExtra("saveId"), data.getStringExtra(Global.KEY_SINGLE_SELECT));
                    initNavigation.updateMap(map);
                }
            }
            //多选
            else if (requestCode == Global.INTENT_SEND && resultCode == Global.MULTI_SELECT_RESULT) {

                // Multi select: the saved value is the displayed text, so a fallback name is saved
                // as well.
                String string = data.getStringExtra(Global.KEY_MULTI_SELECT);
                if (!IsNullOrEmpty.isEmpty(string)) {
                    InputActivity.multiSelectViews[Idposition][Jposition].setText(string);
                } else {
                    InputActivity.multiSelectViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                }
                map.put(data.getStringExtra("saveId"), InputActivity.multiSelectViews[Idposition][Jposition].getText().toString());
                initNavigation.updateMap(map);

            }
            //部门
            else if (requestCode == Global.INTENT_SEND && resultCode == Global.DEPARTMENT_SELECT_RESULT) {

                // Department: saves a department_id/department object whose department is the
                // displayed text, fallback included.
                String string = data.getStringExtra(Global.KEY_DEPARTMENT_SELECT);
                if (!IsNullOrEmpty.isEmpty(string)) {
                    InputActivity.departmentSelectViews[Idposition][Jposition].setText(string);
                } else {
                    InputActivity.departmentSelectViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                }
                map.put(data.getStringExtra("saveId"), "{\"department_id\":\"" + data.getStringExtra("department_id") + "\"" +
                        ",\"department\":" + "\"" + InputActivity.departmentSelectViews[Idposition][Jposition].getText().toString() + "\"" + "}");
                initNavigation.updateMap(map);
            }
            //人员
            else if (requestCode == Global.INTENT_SEND && resultCode == Global.USER_SELECT_RESULT) {

                // User: saves department_id, user_id and username from separate extras,
                // independent of the text shown.
                String string = data.getStringExtra(Global.KEY_USER_SELECT);
                if (!IsNullOrEmpty.isEmpty(string)) {
                    InputActivity.userSelectViews[Idposition][Jposition].setText(string);
                } else {
                    InputActivity.userSelectViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                }
                String department_id = data.getStringExtra("department_id");
                String user_id = data.getStringExtra("user_id");
                String username = data.getStringExtra("username");
                map.put(data.getStringExtra("saveId"), "{\"department_id\":\"" + department_id + "\"" +
                                ",\"user_id\":" + "\"" + user_id + "\"" + ",\"username\":" + "\"" + username + "\"" +
                                "}"
                );
                initNavigation.updateMap(map);
            }
            //区域
            else if (requestCode == Global.INTENT_SEND && resultCode == Global.AREA_SELECT_RESULT) {

                // Area: the text and the JSON grow with each filled level. District and region
                // give "district-region" and four fields, district alone gives two fields, and no
                // district shows the name extra and saves an empty string.
                String district = data.getStringExtra("district");
                String district_id = data.getStringExtra("district_id");
                String region = data.getStringExtra("region");
                String region_id = data.getStringExtra("region_id");
                if (!IsNullOrEmpty.isEmpty(district)) {
                    if (!IsNullOrEmpty.isEmpty(region)) {
                        InputActivity.regionSelectViews[Idposition][Jposition].setText(district + "-" + region);
                        map.put(data.getStringExtra("saveId"), "{\"district\":\"" + district + "\"" +
                                        ",\"district_id\":" + "\"" + district_id + "\"" +
                                        ",\"region\":" + "\"" + region + "\"" +
                                        ",\"region_id\":" + "\"" + region_id + "\"" +
                                        "}"
                        );
                        initNavigation.updateMap(map);
                    } else {
                        InputActivity.regionSelectViews[Idposition][Jposition].setText(district);
                        map.put(data.getStringExtra("saveId"), "{\"district\":\"" + district + "\"" +
                                        ",\"district_id\":" + "\"" + district_id + "\"" +
                                        "}"
                        );
                        initNavigation.updateMap(map);
                    }
                } else {
                    InputActivity.regionSelectViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                    map.put(data.getStringExtra("saveId"), "");
                    initNavigation.updateMap(map);
                }
            }
            //小区
            else if (requestCode == Global.INTENT_SEND && resultCode == Global.COMMUNITY_SELECT_RESULT) {

                // Community: like the area branch with a third level, so three filled levels give
                // three names joined by - and six fields.
                String district = data.getStringExtra("district");
                String district_id = data.getStringExtra("district_id");
                String region = data.getStringExtra("region");
                String region_id = data.getStringExtra("region_id");
                String community = data.getStringExtra("community");
                String community_id = data.getStringExtra("community_id");
                if (!IsNullOrEmpty.isEmpty(district)) {
                    if (!IsNullOrEmpty.isEmpty(region)) {
                        if (!IsNullOrEmpty.isEmpty(community)) {
                            InputActivity.communitySelectViews[Idposition][Jposition].setText(district + "-" + region + "-" + community);
                            map.put(data.getStringExtra("saveId"), "{\"district\":\"" + district + "\"" +
                                            ",\"district_id\":" + "\"" + district_id + "\"" +
                                            ",\"region\":" + "\"" + region + "\"" +
                                            ",\"region_id\":" + "\"" + region_id + "\"" +
                                            ",\"community\":" + "\"" + community + "\"" +
                                            ",\"community_id\":" + "\"" + community_id + "\"" +
                                            "}"
                            );
                            initNavigation.updateMap(map);
                        } else {
                            InputActivity.communitySelectViews[Idposition][Jposition].setText(district + "-" + region);
                            map.put(data.getStringExtra("saveId"), "{\"district\":\"" + district + "\"" +
                                            ",\"district_id\":" + "\"" + district_id + "\"" +
                                            ",\"region\":" + "\"" + region + "\"" +
                                            ",\"region_id\":" + "\"" + region_id + "\"" +
                                            "}"
                            );
                            initNavigation.updateMap(map);
                        }
                    } else {
                        InputActivity.communitySelectViews[Idposition][Jposition].setText(district);
                        map.put(data.getStringExtra("saveId"), "{\"district\":\"" + district + "\"" +
                                        ",\"district_id\":" + "\"" + district_id + "\"" +
                                        "}"
                        );
                        initNavigation.updateMap(map);
                    }
                } else {
                    InputActivity.communitySelectViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                    map.put(data.getStringExtra("saveId"), "");
                    initNavigation.updateMap(map);
                }

            }
            //栋座
            else if (requestCode == Global.INTENT_SEND && resultCode == Global.ROOM_CODE_RESULT) {

                // Room code: saves block, unit and room_code taken from the zuodong, danyuan and
                // menpaihao extras.
                String string = data.getStringExtra(Global.KEY_ROOM_CODE);
                if (!IsNullOrEmpty.isEmpty(string)) {
                    InputActivity.roomCodeViews[Idposition][Jposition].setText(string);
                } else {
                    InputActivity.roomCodeViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                }
                map.put(data.getStringExtra("saveId"), "{\"block\":\"" + data.getStringExtra("zuodong") + "\"" + ",\"unit\":\"" + data.getStringExtra("danyuan") + "\"" +
                        ",\"room_code\":\"" + data.getStringExtra("menpaihao") + "\"" + "}");
                initNavigation.updateMap(map);
            }
            //地图
            else if (requestCode == Global.INTENT_SEND && resultCode == Global.MAP_LOCATION_RESULT) {

                // Map location: saves the displayed text, fallback included.
                String string = data.getStringExtra(Global.KEY_MAP_LOCATION);
                if (!IsNullOrEmpty.isEmpty(string)) {
                    InputActivity.mapLocationViews[Idposition][Jposition].setText(string);
                } else {
                    InputActivity.mapLocationViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                }
                map.put(data.getStringExtra("saveId"), InputActivity.mapLocationViews[Idposition][Jposition].getText().toString());
                initNavigation.updateMap(map);
            } else if (requestCode == Global.INTENT_SEND && resultCode == 1020) {
                String longitude = data.getStringExtra("longitude");
                String latitude = data.getStringExtra("latitude");
                map.put(data.getStringExtra("saveId"), "{\"longitude\":\"" + longitude + "\"" + ",\"latitude\":" + "\"" + latitude + "\"" + "}");
                initNavigation.updateMap(map);
            }
            //区间
            else if (requestCode == Global.INTENT_SEND && resultCode == Global.BOUND_RESULT) {
                // Bound: an empty value or 不限 saves an empty string; otherwise it saves a max/min
                // object built from the max and min extras.
                String value = data.getStringExtra("name");
                InputActivity.boundViews[Idposition][Jposition].setText(value);
                if (IsNullOrEmpty.isEmpty(value) || value.equals("不限")) {
                    map.put(data.getStringExtra("saveId"), "");
                    initNavigation.updateMap(map);
                } else {
                    String max = data.getStringExtra("max");
                    String min = data.getStringExtra("min");
                    map.put(data.getStringExtra("saveId"), "{\"max\":\"" + max + "\"" + ",\"min\":" + "\"" + min + "\"" + "}");
                    initNavigation.updateMap(map);
                }
            }
        }

    }
}
