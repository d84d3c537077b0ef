/*
 * Shows a detail screen whose layout comes from a server response. onCreate builds the request
 * URI, getDetailData sends it with device parameters, and the success callback hands the body to
 * handler. Case 1 of handler parses it and fills the navigation bar, content area, top bar, bottom
 * bar, bottom list and side toolbar. Swipe-to-refresh, a refreshAction broadcast, a token change
 * and global flags read in onResume all reload through getDetailData. The static map collects form
 * values by saveId; onActivityResult and chooseHouseReceiver write picker results into it and into
 * InputActivity's static views, then pass it to initNavigation.
 */
package com.dalmevio.chow.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
 * 云管家详情信息主界面
 */
public class CloudDetailActivity extends BaseActivity implements View.OnTouchListener {
    private String TAG = "CloudDetailActivity";
    private UrlManager urlManager;
    private String uri;
    /**
     * Snapshot of the token taken after preferences are loaded. onResume compares it with the
     * freshly loaded token and reloads the page when the two differ.
     */
    private String mToken;

    public static boolean isPortrait = true;
    /**
     * Not assigned in this class. When it is non-null, onPause records its position into
     * mPlayTime, onResume seeks back to that position, and sendPlayTime reads its current time.
     */
    public static SupperVideoView supperVideoView;
    /**
     * Form values keyed by saveId. initView replaces it with a new HashMap, and it is shared with
     * InitNavigation and DetailView. Because the field is static, every instance of this screen
     * sees the same map, and each picker branch writes here before calling
     * initNavigation.updateMap.
     */
    public static Map map;
    /**
     * Action that sendPlayTime sends with an end parameter; when it is null, sendPlayTime only
     * finishes the screen.
     */
    public static ActionEntity actionVideo;
    /**
     * True while flToolbar is shown. closeToolbar and openToolbar only act when this is in the
     * opposite state, so repeated touches don't replay the slide animation.
     */
    private boolean toolFlag = true;
    @InjectView(R.id.ll_back)
    LinearLayout llBack;
    @InjectView(R.id.ll_right)
    LinearLayout llRight;
    @InjectView(R.id.tv_line)
    TextView tvLine;
    @InjectView(R.id.refresh_detail)
    SwipeRefreshLayout refreshDetail;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.tv_right)
    TextView tvRight;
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
    @InjectView(R.id.fl_container)
    FrameLayout flContainer;
    /**
     * llBottombar and llToolbar are looked up by hand in initView rather than injected, and are
     * passed to every DetailView built in handler.
     */
    public LinearLayout llBottombar;
    public LinearLayout llToolbar;
    @InjectView(R.id.ll_detail_container)
    LinearLayout llDetailContainer;
    @InjectView(R.id.ll_bottombar_bar)
    LinearLayout llBottombarBar;
    @InjectView(R.id.ll_bottombar_list)
    LinearLayout llBottombarList;
    @InjectView(R.id.rl_detail)
    RelativeLayout rlDetail;

    private Handler handler;
    /**
     * Last parsed response. The refresh listener only reloads while this is non-null, so a swipe
     * before the first successful parse just stops the spinner.
     */
    DetailEntity entity;
    List<DetailDataEntity> dataEntities;
    private InitNavigation initNavigation;
    public RelativeLayout rlTopcontainer;
    public LinearLayout llTopbar;//topbar滑出区域
    /**
     * Video position saved in onPause and replayed in onResume; a resume before any pause seeks to
     * 0.
     */
    private int mPlayTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clouddetail);
        // inject must follow setContentView so the annotated ids can be found. initView must
        // follow inject because it attaches listeners to the injected llDetailContainer and
        // tvRight and changes other injected views.
        ButterKnife.inject(this);
        initView();
        // If building the URI throws DalmevioNetworkDisableException, an exception dialog is
        // shown, no request is sent and uri stays null. In that case the refresh listener set up
        // below only turns its spinner off.
        try {
            initSharePrefrence();
            mToken = token;
            uri = baseUri + urlManager.indexDetail();
            getDetailData(uri);
        } catch (DalmevioNetworkDisableException e) {
            NetTool.showExceptionDialog(this, e.getMessage());
            e.printStackTrace();
        }
        initRefresh();
        // refreshReceiver is registered here, registered again in each onResume and unregistered
        // in onPause. chooseHouseReceiver is registered once and unregistered only in onDestroy.
        registerBroadcastReceiver();
        registerChooseHouseBroadcastReceiver();
        // Routes results by msg.what. 1 carries a detail response to render, 202 and 212 carry
        // action responses, 0 reports a failure, and any other code goes to DetailView's action
        // handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Dismisses the loading dialog only when it is showing, then shows the
                    // failed-to-get-data toast.
                    case 0:
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(CloudDetailActivity.this, getString(R.string.failed_to_get_data), Toast.LENGTH_SHORT).show();
                        break;
                    case 1://详情数据返回
                        // The spinner and the dialog are cleared before parsing, so they go away
                        // on every outcome below, including a JSONException.
                        refreshDetail.setRefreshing(false);
                        dialog.dismiss();
                        String content = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // The server code picks the path. 0 renders the page; -1 finishes the
                            // screen and toasts desc when present; -999 calls QuitApp; any other
                            // code shows desc in an exception dialog. A body that is not valid
                            // JSON is shown raw in the dialog.
                            if (jsonObject.optInt("code") == 0) {
                                entity = JsonPaser.parseDetail(CloudDetailActivity.this, content);
                                // A null parse result leaves whatever page is already on screen
                                // untouched.
                                if (entity != null) {
                                    dataEntities = entity.getData();
                                    // InitNavigation receives the shared map and this handler, so
                                    // later updateMap calls and the actions it starts report back
                                    // to this screen. The top container is hidden again right
                                    // after the title bar is set up.
                                    initNavigation = new InitNavigation(CloudDetailActivity.this, llBack, tvTitle, tvRight, ivRight, entity.getNavigation(), map, handler, rlTopcontainer, tvLine);
                                    initNavigation.initTitleBar();
                                    rlTopcontainer.setVisibility(View.GONE);
                                    initNavigation.setMulDetail(false);
                                    // When limit_back is set, the back button is hidden even if
                                    // the title bar setup made it visible.
                                    if (entity.getNavigation().isLimit_back()) {
                                        llBack.setVisibility(View.GONE);
                                    }

                                    //数据展示
                                    llDetailContainer.removeAllViews();
                                    // The container is emptied first so that a refresh replaces
                                    // the content rather than appending to it. The DetailView gets
                                    // the same navigation widgets and map as InitNavigation.
                                    DetailView detailView = new DetailView(CloudDetailActivity.this, dataEntities, savedInstanceState, llBack, tvTitle, tvRight, ivRight, entity.getNavigation(), map, rlTopcontainer, tvLine, false, false, llBottombar, llToolbar, rlDetail, llDetailContainer);
                                    detailView.initDetailView(llDetailContainer);

                                    //topbar
                                    if (entity.getTopBar() != null) {
                                        llTopbar.setVisibility(View.VISIBLE);
                                        llTopbar.removeAllViews();
                                        DetailView detailView_top = new DetailView(CloudDetailActivity.this, entity.getTopBar(), savedInstanceState, llBack, tvTitle, tvRight, ivRight, entity.getNavigation(), map, rlTopcontainer, tvLine, false, false, llBottombar, llToolbar, rlDetail, llDetailContainer);
                                        detailView_top.initDetailView(llTopbar);
                                    } else {
                                        llTopbar.setVisibility(View.GONE);
                                    }

                                    //bottomBar
                                    if (entity.getBottomBar() != null && entity.getBottomBar().size() > 0) {
                                        llBottombarBar.setVisibility(View.VISIBLE);
                                        llBottombarBar.removeAllViews();
                                        BottombarView bottombarView = new BottombarView(CloudDetailActivity.this, entity.getBottomBar());
                                        llBottombarBar.addView(bottombarView.initBottomView());
                                    } else {
                                        llBottombarBar.setVisibility(View.GONE);
                                    }

                                    //bottomListBar
                                    if (entity.getBottomListBar() != null) {
                                        llBottombarList.setVisibility(View.VISIBLE);
                                        llBottombarList.removeAllViews();
                                        LinearLayout layout_units = new LinearLayout(CloudDetailActivity.this);
                                        layout_units.setOrientation(LinearLayout.VERTICAL);
                                        layout_units.removeAllViews();
                                        String strMap = entity.getBottomListBar().getData();
                                        List<Map<String, Object>> mapList = new ArrayList<>();
                                        if (!IsNullOrEmpty.isEmpty(strMap) && strMap.startsWith("[") && strMap.endsWith("]")) {
                                            try {
                                                JSONArray jsonArray = new JSONArray(strMap);
                                                List<List<TempleEntity>> templeEntities = entity.getBottomListBar().getTemples();
                                                List<String> keys = JsonPaser.getKeys(templeEntities, entity.getBottomListBar().getClick());
                                                mapList = JsonPaser.parseListMap(CloudDetailActivity.this, jsonArray, keys);
                                                if (mapList != null && mapList.size() > 0) {
                                                    for (int m = 0; m < mapList.size(); m++) {
                                                        ItemView itemView = new ItemView(CloudDetailActivity.this, mapList.get(m), templeEntities);
                                                        layout_units.addView(itemView.initItemView(mapList.get(m), templeEntities));
                                                    }
                                                    llBottombarList.addView(layout_units);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            
                                        }
                                    } else {
                                        llBottombarList.setVisibility(View.GONE);
                                    }

                                    //toolbar
                                    if (entity.getToolBar() != null && entity.getToolBar().size() > 0) {
                                        llToolbar.setVisibility(View.VISIBLE);
                                        llToolbarContainer.removeAllViews();
                                        ToolBarView toolBarView = new ToolBarView(CloudDetailActivity.this, entity.getToolBar());
                                        llToolbarContainer.addView(toolBarView.initToolBar());

                                        llTextcontainer.removeAllViews();
                                        ToolBarView textBarView = new ToolBarView(CloudDetailActivity.this, entity.getToolBar());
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
                                    Toast.makeText(CloudDetailActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                }

                            } else if (jsonObject.optInt("code") == -999) {
                                QuitApp();
                            } else {
                                NetTool.showExceptionDialog(CloudDetailActivity.this, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            NetTool.showExceptionDialog(CloudDetailActivity.this, content);
                            e.printStackTrace();
                        }
                        break;
                    // Action response. When data is neither empty, [] nor {}, its desc is toasted
                    // if present and its action is run through ActionUtil with this handler, so
                    // follow-up results come back through handleMessage. Error codes are handled
                    // as in case 1.
                    case 202:
                        String contents = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(contents);
                            if (jsonObject.optInt("code") == 0) {
                                String strData = jsonObject.optString("data");
                                if (!IsNullOrEmpty.isEmpty(strData) && !strData.equals("[]") && !strData.equals("{}")) {
                                    String desc = jsonObject.optJSONObject("data").optString("desc");
                                    if (!IsNullOrEmpty.isEmpty(desc)) {
                                        Toast.makeText(CloudDetailActivity.this, desc, Toast.LENGTH_SHORT).show();
                                    }
                                    ActionEntity actionEntity = JsonPaser.parseAction(jsonObject.optJSONObject("data").optJSONObject("action"));
                                    ActionUtil actionUtil = new ActionUtil(CloudDetailActivity.this, actionEntity, null, handler, null, null, null);
                                    actionUtil.ActionClick();

                                }
                            } else if (jsonObject.optInt("code") == -1) {
                                finish();
                                if (!IsNullOrEmpty.isEmpty(jsonObject.optString("desc"))) {
                                    Toast.makeText(CloudDetailActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                }

                            } else if (jsonObject.optInt("code") == -999) {
                                QuitApp();
                            } else {
                                NetTool.showExceptionDialog(CloudDetailActivity.this, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            NetTool.showExceptionDialog(CloudDetailActivity.this, contents);
                            e.printStackTrace();
                        }
                        break;
                    // Same as 202, except the toast text is read from data.action.msg instead of
                    // data.desc.
                    case 212:
                        String content_confirm = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(content_confirm);
                            if (jsonObject.optInt("code") == 0) {
                                String strData = jsonObject.optString("data");
                                if (!IsNullOrEmpty.isEmpty(strData) && !strData.equals("[]") && !strData.equals("{}")) {
                                    String desc = jsonObject.optJSONObject("data").optJSONObject("action").optString("msg");
                                    if (!IsNullOrEmpty.isEmpty(desc)) {
                                        Toast.makeText(CloudDetailActivity.this, desc, Toast.LENGTH_SHORT).show();
                                    }
                                    ActionEntity actionEntity = JsonPaser.parseAction(jsonObject.optJSONObject("data").optJSONObject("action"));
                                    ActionUtil actionUtil = new ActionUtil(CloudDetailActivity.this, actionEntity, null, handler, null, null, null);
                                    actionUtil.ActionClick();
                                }
                            } else if (jsonObject.optInt("code") == -1) {
                                finish();
                                if (!IsNullOrEmpty.isEmpty(jsonObject.optString("desc"))) {
                                    Toast.makeText(CloudDetailActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                }

                            } else if (jsonObject.optInt("code") == -999) {
                                QuitApp();
                            } else {
                                NetTool.showExceptionDialog(CloudDetailActivity.this, jsonObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            NetTool.showExceptionDialog(CloudDetailActivity.this, content_confirm);
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // Unlisted codes are passed on with the message unchanged, so codes that
                        // DetailView handles need no case here.
                        DetailView.actionHandler(CloudDetailActivity.this).handleMessage(msg);//200 failure, 206 modal
                        break;
                }
            }
        };
    }

    /**
     * Loads preferences and creates urlManager, which onCreate needs to build the URI. It then
     * finds the four containers that are not injected and resets the navigation widgets to an
     * empty, hidden state until the first response fills them.
     */
    private void initView() {

        initSharePrefrence();
        urlManager = new UrlManager(this);

        //动态展开区域
        rlTopcontainer = (RelativeLayout) findViewById(R.id.rl_topcontainer);
        llBottombar = (LinearLayout) findViewById(R.id.ll_bottombar);
        llToolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        llTopbar = (LinearLayout) findViewById(R.id.ll_topbar);

        // Touching the content, the right-hand text or the bottom bar calls onTouch, which slides
        // the toolbar shut.
        llDetailContainer.setOnTouchListener(this);
        tvRight.setOnTouchListener(this);
        llBottombar.setOnTouchListener(this);
        map = new HashMap();//定义全局变量
        tvRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
        tvTitle.setText("");
        llBack.setVisibility(View.GONE);
    }

    private void initRefresh() {
        // Reloads from uri on a swipe only after a page has been parsed; otherwise the spinner is
        // turned off at once so it never keeps spinning.
        refreshDetail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (entity != null && uri != null) {
                    getDetailData(uri);
                } else {
                    refreshDetail.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isTop = true;
        // A token that differs from mToken updates the snapshot and reloads the page with the new
        // token.
        initSharePrefrence();
        if (!mToken.equals(token)) {
            mToken = token;
            getDetailData(uri);
        }
        // Together with the unregister in onPause, this keeps refreshReceiver registered during
        // each resumed period.
        registerBroadcastReceiver();
        // Each global flag triggers a reload and is then cleared so it acts only once.
        // Back_refresh acts only while Back_Index is 0.
        if (Global.Back_Top) {
            getDetailData(uri);
            Global.Back_Top = false;
        }
        if (Global.Back_refresh && Global.Back_Index == 0) {
            getDetailData(uri);
            Global.Back_refresh = false;
        }
        // Resumes the video from the position recorded in the last onPause.
        if (supperVideoView != null) {
            supperVideoView.seekToPlay(mPlayTime);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the video and stores its current time for onResume to seek back to.
        if (supperVideoView != null) {
            supperVideoView.onPause();
            mPlayTime = supperVideoView.getCurrntTime();
        }
        // Matches the registerBroadcastReceiver call made in onResume.
        unregisterReceiver(refreshReceiver);
    }

    /**
     * Slides flToolbar out to the right and marks it closed. INVISIBLE rather than GONE keeps the
     * panel's space in the layout.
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
     * Reverse of closeToolbar: slides the panel back in and sets toolFlag so that the next menu
     * tap closes it.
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
     * Sends one detail request for the given uri. A non-null body is posted to handler as what 1
     * and also passed to checkVersion. A failure dismisses the dialog, stops the spinner and shows
     * the error text. The parameter shadows the uri field, so each caller chooses the address
     * used.
     */
    private void getDetailData(String uri) {
        DetailView.clearMapView();
        dialog.show();
        NetworkFactory factory = OkhttpFactory.getInstance();
        SuccessfulCallback successfulCallback = new SuccessfulCallback() {

            @Override
            public void success(String str) {
                if (str != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = str;
                    handler.sendMessage(msg);
                    checkVersion(str);
                }
            }

            @Override
            public void success(InputStream ism, long conentLength) {

            }

        };
        FailCallback failCallback = new FailCallback() {

            @Override
            public void fail(String str) {
                dialog.dismiss();
                refreshDetail.setRefreshing(false);
                NetTool.showExceptionDialog(CloudDetailActivity.this, str);
            }
        };
        // Each request carries the token last loaded by initSharePrefrence, plus device and screen
        // values taken from urlManager, UrlManager and Global.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("b_v", urlManager.getVersion());
        params.put("b_p", "android");
        params.put("udid", urlManager.getUdId());
        params.put("b_w", UrlManager.getScreenWidth(this) + "");
        params.put("b_m", urlManager.getBM());
        params.put("b_um", Global.u_deviceToken);
        factory.start(4098, uri, params, successfulCallback, failCallback);
        // Logs the request with the token masked as ***; the other parameter values are written as
        // sent.
        Log.i(TAG, uri + "token=***" + "&b_v=" + urlManager.getVersion() + "&b_p=android" + "&udid="
                + urlManager.getUdId() + "&b_w=" + UrlManager.getScreenWidth(this) + "&b_m" + urlManager.getBM() + "&b_um" + Global.u_deviceToken);
    }

    /**
     * On a refreshAction broadcast, reloads preferences, rebuilds uri and requests the page. If
     * indexDetail throws, the exception is only logged and the previous uri is used. Back_refresh
     * is cleared so onResume does not reload again for the same event.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refreshAction")) {
                initSharePrefrence();
                try {
                    uri = baseUri + urlManager.indexDetail();
                } catch (DalmevioNetworkDisableException e) {
                    e.printStackTrace();
                }
                getDetailData(uri);
                Global.Back_refresh = false;
            }
        }
    };

    /**
     * Listens only for refreshAction. It is called from onCreate and from every onResume.
     */
    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("refreshAction");
        //注册广播
        registerReceiver(refreshReceiver, myIntentFilter);
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    /**
     * Sends the video's current time as the end parameter of actionVideo, then finishes the screen
     * whether or not an action was sent. The time is divided by 1000 with integer division, so
     * 125400 becomes "125". supperVideoView must be non-null whenever actionVideo is set.
     */
    public void sendPlayTime() {
        if (actionVideo != null) {
            Map param = new HashMap();
            param.put("end", supperVideoView.getCurrntTime() / 1000 + "");
            ActionUtil actionUtil = new ActionUtil(CloudDetailActivity.this, actionVideo, null, handler, param, map, null);
            actionUtil.ActionClick();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // chooseHouseReceiver stays registered for the whole life of the screen, including while
        // it is paused, and is removed only here.
        unregisterReceiver(chooseHouseReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back;
        // Leaving takes two back presses within 2000 ms. A first press, or any press more than
        // 2000 ms after the last toast, shows the toast and records the time. A second press, say
        // 1500 ms later, stops location and finishes. Both branches consume the key; other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
                back = true;
            } else {
                stopLocation();
                finish();
                back = true;
            }
        } else {
            back = super.onKeyDown(keyCode, event);
        }

        return back;
    }

    /**
     * Any touch on a registered view closes the toolbar. Returning false leaves the event to the
     * view's normal handling, so clicks and scrolling still work.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        closeToolbar();
        return false;
    }

    /**
     * Handles a choosehouse_detail broadcast. It writes the chosen text into the InputActivity
     * view selected by chooseI and chooseJ, builds a JSON object from the param list and stores it
     * in map under InputActivity.house_id.
     */
    BroadcastReceiver chooseHouseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("choosehouse_detail")) {
                String values = intent.getStringExtra("values");
                InputActivity.chooseViews[InputActivity.chooseI][InputActivity.chooseJ].setText(values);
                List<ParamEntity> listParam = (List<ParamEntity>) intent.getSerializableExtra("param");
                String json = "";
                // Keys are quoted by hand while values go through fastjson's toJSONString. For
                // params a=1 and b="x", the loop yields {"a":1,"b":"x"}. A single param opens and
                // closes the object in one step, and a null or empty list stores the empty string.
                if (listParam != null && listParam.size() > 0) {
                    for (int m = 0; m < listParam.size(); m++) {
                        if (listParam.size() == 1) {
                            json = "{\"" + listParam.get(m).getKey() + "\":" + JSON.toJSONString(listParam.get(m).getValue()) + "}";
                        } else {
                            if (m == 0) {
                                json = "{\"" + listParam.get(m).getKey() + "\":" + JSON.toJSONString(listParam.get(m).getValue());
                            } else if (m == listParam.size() - 1) {
                                json += ",\"" + listParam.get(m).getKey() + "\":" + JSON.toJSONString(listParam.get(m).getValue()) + "}";
                            } else {
                                json += ",\"" + listParam.get(m).getKey() + "\":" + JSON.toJSONString(listParam.get(m).getValue());
                            }
                        }
                    }
                }
                map.put(InputActivity.house_id, json);//存放选房子信息
                // initNavigation is assigned only in handler case 1, after a successful response;
                // updateMap hands it the changed map.
                initNavigation.updateMap(map);
            }
        }
    };

    /**
     * Registered once from onCreate and matched by the unregister in onDestroy.
     */
    public void registerChooseHouseBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("choosehouse_detail");
        //注册广播
        registerReceiver(chooseHouseReceiver, myIntentFilter);
    }

    /**
     * Takes results from the image pickers and from the form pickers. It updates the chosen widget
     * in InputActivity's static arrays, records the value in map under the result's saveId, and
     * then calls initNavigation.updateMap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath;
        // Single image. The path comes from the returned content URI, or from
        // InputActivity.mImagePath when no URI comes back, and is added to the image list of the
        // field that iFlag points at.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                imagePath = ImageUtils.getFilePathByFileUri(this, data.getData());
            } else {
                imagePath = InputActivity.mImagePath;
            }
            InputImageEntity imageEntity = new InputImageEntity();
            imageEntity.setType(1);
            imageEntity.setValue(imagePath);
            InputActivity.imagePaths.get(InputActivity.iFlag).add(imageEntity);
            // mMax is the field's maximum, minus the adapter's count, plus one; only an exact 0
            // makes the adapter's isVisible false. For a maximum of 9 and a count of 10, mMax is 0
            // and isVisible turns false; any other result, including a negative one, turns it
            // true.
            int mMax = InputActivity.maxNums[InputActivity.iFlag] - InputActivity.adapters[InputActivity.iFlag].getCount() + 1;
            if (mMax == 0) {
                InputActivity.adapters[InputActivity.iFlag].isVisible = false;
            } else {
                InputActivity.adapters[InputActivity.iFlag].isVisible = true;
            }
            InputActivity.adapters[InputActivity.iFlag].notifyDataSetChanged();

        } else if (requestCode == 200 && resultCode == 202) {
            // Several images come back as a string list under selectedimages. Each becomes a
            // type-1 entry, and the same mMax rule then runs once for the whole batch. A missing
            // or empty list changes nothing.
            List<String> selectedimages = data.getStringArrayListExtra("selectedimages");//选择多张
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


        // Picker results carry the row and column of the target widget as strings. A missing value
        // leaves 0, and a non-numeric one makes parseInt throw. These two indices select the view
        // in each InputActivity array below.
        if (data != null) {
            int Idposition = 0;
            int Jposition = 0;
            if (!IsNullOrEmpty.isEmpty(data.getStringExtra("position"))) {
                Idposition = Integer.parseInt(data.getStringExtra("position"));//区域位置
            }
            if (!IsNullOrEmpty.isEmpty(data.getStringExtra("Jposition"))) {
                Jposition = Integer.parseInt(data.getStringExtra("Jposition"));//区域位置
            }

            // Each picker shows its main extra, or the name extra when that is empty, and stores
            // the shown text under saveId.
            if (requestCode == Global.INTENT_SEND && resultCode == Global.CALENDAR_RESULT) {
                if (!IsNullOrEmpty.isEmpty(data.getStringExtra(Global.KEY_CALENDAR))) {
                    InputActivity.calendarViews[Idposition][Jposition].setText(data.getStringExtra(Global.KEY_CALENDAR));
                } else {
                    InputActivity.calendarViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                }
                map.put(data.getStringExtra("saveId"), InputActivity.calendarViews[Idposition][Jposition].getText().toString());
                initNavigation.updateMap(map);

            } else if (requestCode == Global.INTENT_SEND && resultCode == Global.TIME_RESULT) {
                if (!IsNullOrEmpty.isEmpty(data.getStringExtra(Global.KEY_TIME))) {
                    InputActivity.hourMinuteViews[Idposition][Jposition].setText(data.getStringExtra(Global.KEY_TIME));
                } else {
                    InputActivity.hourMinuteViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                }
                map.put(data.getStringExtra("saveId"), InputActivity.hourMinuteViews[Idposition][Jposition].getText().toString());
                initNavigation.updateMap(map);

            } else if (requestCode == Global.INTENT_SEND && resultCode == Global.FUZZY_QUERY_RESULT) {
                // For display, the keyword and its value are joined with a colon. map instead
                // receives the two parts separately through DetailActivity.json, under keyword and
                // field.
                String fuzzyQuery = data.getStringExtra(Global.KEY_FUZZY_QUERY) + ":" + data.getStringExtra(Global.KEY_FUZZY_QUERY_VALUE);
                if (!IsNullOrEmpty.isEmpty(fuzzyQuery)) {
                    InputActivity.keywordSelectViews[Idposition][Jposition].setText(fuzzyQuery);
                } else {
                    InputActivity.keywordSelectViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                }
                map.put(data.getStringExtra("saveId"), DetailActivity.json("keyword", data.getStringExtra(Global.KEY_FUZZY_QUERY), "field", data.getStringExtra(Global.KEY_FUZZY_QUERY_VALUE)));
                initNavigation.updateMap(map);

            }else if (requestCode == Global.INTENT_SEND && resultCode == Global.SINGLE_SELECT_RESULT) {//单选
                // A value shaped like {...} is read as an object with text and value; the text is
                // shown and both parts are stored. If text is absent, getString throws and nothing
                // is stored. Any other value is shown and stored as given.
                if (data.getStringExtra(Global.KEY_SINGLE_SELECT).startsWith("{") && data.getStringExtra(Global.KEY_SINGLE_SELECT).endsWith("}")) {//带有text和value
                    try {
                        JSONObject jsonObject = new JSONObject(data.getStringExtra(Global.KEY_SINGLE_SELECT));
                        String text = jsonObject.getString("text");
                        if (!IsNullOrEmpty.isEmpty(text)) {
                            InputActivity.singleSelectViews[Idposition][Jposition].setText(text);
                        } else {
                            InputActivity.singleSelectViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                        }
                        map.put(data.getStringExtra("saveId"), DetailActivity.json("text", jsonObject.optString("text"), "value", jsonObject.optString("value")));
                        initNavigation.updateMap(map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    String text = data.getStringExtra(Global.KEY_SINGLE_SELECT);
                    if (!IsNullOrEmpty.isEmpty(text)) {
                        InputActivity.singleSelectViews[Idposition][Jposition].setText(text);
                    } else {
                        InputActivity.singleSelectViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                    }
                    map.put(data.getStringExtra("saveId"), data.getStringExtra(Global.KEY_SINGLE_SELECT));
                    initNavigation.updateMap(map);
                }


            } else if (requestCode == Global.INTENT_SEND && resultCode == Global.MULTI_SELECT_RESULT) {//多选
                // The stored value is the displayed text, so when the result is empty, the name
                // fallback is what gets stored.
                String multiSelectStr = data.getStringExtra(Global.KEY_MULTI_SELECT);
                if (!IsNullOrEmpty.isEmpty(multiSelectStr)) {
                    InputActivity.multiSelectViews[Idposition][Jposition].setText(multiSelectStr);
                } else {
                    InputActivity.multiSelectViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                }
                map.put(data.getStringExtra("saveId"), InputActivity.multiSelectViews[Idposition][Jposition].getText().toString());//存放多重select信息
                initNavigation.updateMap(map);

            } else if (requestCode == Global.INTENT_SEND && resultCode == Global.DEPARTMENT_SELECT_RESULT) {//部门选择器
                String departmentSelectStr = data.getStringExtra(Global.KEY_DEPARTMENT_SELECT);
                if (!IsNullOrEmpty.isEmpty(departmentSelectStr)) {
                    InputActivity.departmentSelectViews[Idposition][Jposition].setText(departmentSelectStr);
                } else {
                    InputActivity.departmentSelectViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                }
                // Stores the department_id extra together with the displayed department text, so
                // with no chosen department the name fallback becomes the stored department.
                map.put(data.getStringExtra("saveId"), "{\"department_id\":\"" + data.getStringExtra("department_id") + "\",\"department\":\"" + InputActivity.departmentSelectViews[Idposition][Jposition].getText().toString() + "\"}");
                initNavigation.updateMap(map);

            } else if (requestCode == Global.INTENT_SEND && resultCode == Global.USER_SELECT_RESULT) {//员工选择器
                String userSelectStr = data.getStringExtra(Global.KEY_USER_SELECT);
                if (!IsNullOrEmpty.isEmpty(userSelectStr)) {
                    InputActivity.userSelectViews[Idposition][Jposition].setText(userSelectStr);
                } else {
                    InputActivity.userSelectViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                }
                String department_id = data.getStringExtra("department_id");
                String user_id = data.getStringExtra("user_id");
                String username = data.getStringExtra("username");
                // The user picker stores department_id, user_id and username from the extras; the
                // displayed text is not part of the stored value.
                map.put(data.getStringExtra("saveId"), "{\"department_id\":\"" + department_id + "\""
                        + ",\"user_id\":" + "\"" + user_id + "\""
                        + ",\"username\":" + "\"" + username + "\"" + "}");
                initNavigation.updateMap(map);

            } else if (requestCode == Global.INTENT_SEND && resultCode == Global.AREA_SELECT_RESULT) {//地区选择器

                String district = data.getStringExtra("district");//区域名称
                String district_id = data.getStringExtra("district_id");//区域id
                String region = data.getStringExtra("region");//板块名称
                String region_id = data.getStringExtra("region_id");//板块id
                // The label and the stored JSON grow with the levels given. District and region
                // show as district-region and store four fields; district alone shows by itself
                // and stores two. With no district, the name extra is shown and an empty string is
                // stored.
                if (!IsNullOrEmpty.isEmpty(district)) {
                    if (!IsNullOrEmpty.isEmpty(region)) {
                        InputActivity.regionSelectViews[Idposition][Jposition].setText(district + "-" + region);
                        map.put(data.getStringExtra("saveId"), "{\"district\":\"" + district + "\""
                                + ",\"district_id\":" + "\"" + district_id + "\""
                                + ",\"region\":" + "\"" + region + "\""
                                + ",\"region_id\":" + "\"" + region_id + "\"" + "}");
                        initNavigation.updateMap(map);
                    } else {
                        InputActivity.regionSelectViews[Idposition][Jposition].setText(district);
                        map.put(data.getStringExtra("saveId"), "{\"district\":\"" + district + "\""
                                + ",\"district_id\":" + "\"" + district_id + "\"" + "}");
                        initNavigation.updateMap(map);
                    }
                } else {
                    InputActivity.regionSelectViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                    map.put(data.getStringExtra("saveId"), "");
                    initNavigation.updateMap(map);
                }


            } else if (requestCode == Global.INTENT_SEND && resultCode == Global.COMMUNITY_SELECT_RESULT) {//小区选择器

                String district = data.getStringExtra("district");//区域名称
                String district_id = data.getStringExtra("district_id");//区域id
                String region = data.getStringExtra("region");//板块名称
                String region_id = data.getStringExtra("region_id");//板块id
                String community = data.getStringExtra("community");//小区名称
                String community_id = data.getStringExtra("community_id");//小区id

                // Same as the area picker, with a third level. All three names give a label such
                // as district-region-community and six stored fields, each missing deeper level
                // drops its name and id pair, and no district stores an empty string.
                if (!IsNullOrEmpty.isEmpty(district)) {
                    if (!IsNullOrEmpty.isEmpty(region)) {
                        if (!IsNullOrEmpty.isEmpty(community)) {
                            InputActivity.communitySelectViews[Idposition][Jposition].setText(district + "-" + region + "-" + community);
                            map.put(data.getStringExtra("saveId"), "{\"district\":\"" + district + "\""
                                    + ",\"district_id\":" + "\"" + district_id + "\""
                                    + ",\"region\":" + "\"" + region + "\""
                                    + ",\"region_id\":" + "\"" + region_id + "\""
                                    + ",\"community\":" + "\"" + community + "\""
                                    + ",\"community_id\":" + "\"" + community_id + "\"" + "}"
                            );
                            initNavigation.updateMap(map);
                        } else {
                            InputActivity.communitySelectViews[Idposition][Jposition].setText(district + "-" + region);
                            map.put(data.getStringExtra("saveId"), "{\"district\":\"" + district + "\""
                                    + ",\"district_id\":" + "\"" + district_id + "\""
                                    + ",\"region\":" + "\"" + region + "\""
                                    + ",\"region_id\":" + "\"" + region_id + "\"" + "}"
                            );
                            initNavigation.updateMap(map);
                        }
                    } else {
                        InputActivity.communitySelectViews[Idposition][Jposition].setText(district);
                        map.put(data.getStringExtra("saveId"), "{\"district\":\"" + district + "\""
                                + ",\"district_id\":" + "\"" + district_id + "\"" + "}"
                        );
                        initNavigation.updateMap(map);
                    }
                } else {
                    InputActivity.communitySelectViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                    map.put(data.getStringExtra("saveId"), "");
                    initNavigation.updateMap(map);
                }


            } else if (requestCode == Global.INTENT_SEND && resultCode == Global.ROOM_CODE_RESULT) {//房号选择器
                String roomCodeStr = data.getStringExtra(Global.KEY_ROOM_CODE);
                if (!IsNullOrEmpty.isEmpty(roomCodeStr)) {
                    InputActivity.roomCodeViews[Idposition][Jposition].setText(roomCodeStr);
                } else {
                    InputActivity.roomCodeViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                }
                // The stored object maps the zuodong, danyuan and menpaihao extras to block, unit
                // and room_code.
                map.put(data.getStringExtra("saveId"), "{\"block\":\"" + data.getStringExtra("zuodong") + "\""
                        + ",\"unit\":" + "\"" + data.getStringExtra("danyuan") + "\""
                        + ",\"room_code\":" + "\"" + data.getStringExtra("menpaihao") + "\"" + "}"
                );
                initNavigation.updateMap(map);

            } else if (requestCode == Global.INTENT_SEND && resultCode == Global.MAP_LOCATION_RESULT) {//地址选择器
                String mapLocationStr = data.getStringExtra(Global.KEY_MAP_LOCATION);
                if (!IsNullOrEmpty.isEmpty(mapLocationStr)) {
                    InputActivity.mapLocationViews[Idposition][Jposition].setText(mapLocationStr);
                } else {
                    InputActivity.mapLocationViews[Idposition][Jposition].setText(data.getStringExtra("name"));
                }
                map.put(data.getStringExtra("saveId"), InputActivity.mapLocationViews[Idposition][Jposition].getText().toString());
                initNavigation.updateMap(map);

            } else if (requestCode == Global.INTENT_SEND && resultCode == 1020) {//经纬度
                // Coordinates go only into map; no InputActivity view is updated for this result.
                String longitude = data.getStringExtra("longitude");
                String latitude = data.getStringExtra("latitude");
                map.put(data.getStringExtra("saveId"), "{\"longitude\":\"" + longitude + "\""
                        + ",\"latitude\":" + "\"" + latitude + "\"" + "}"
                );
                initNavigation.updateMap(map);

            } else if (requestCode == Global.INTENT_SEND && resultCode == Global.BOUND_RESULT) {//区间选择器
                // The name extra is always shown. max and min are stored only when the name is
                // non-empty and not 不限; otherwise the stored value is cleared to an empty string.
                String bound = data.getStringExtra("name");
                InputActivity.boundViews[Idposition][Jposition].setText(bound);
                if (!IsNullOrEmpty.isEmpty(bound) && !bound.equals("不限")) {
                    String max = data.getStringExtra("max");
                    String min = data.getStringExtra("min");
                    map.put(data.getStringExtra("saveId"), "{\"max\":\"" + max + "\""
                            + ",\"min\":" + "\"" + min + "\"" + "}");//存放bound信息
                    initNavigation.updateMap(map);
                } else {
                    map.put(data.getStringExtra("saveId"), "");
                    initNavigation.updateMap(map);
                }

            }

        }

    }
}
