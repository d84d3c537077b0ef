/*
 * Loads a page from the "uri" extra and draws it: load() posts the request, the success callback
 * hands the body to handler as message 1, and on the main thread showPage checks the reply code,
 * parses it with JsonPaser and calls drawPage for the navigation, the elements and the top and
 * bottom bars. Every other handler message is an action reply and goes to handleReply. The results
 * of pickers and of the camera or album come back in onActivityResult and the house broadcast;
 * they write into InputActivity's static view arrays and image lists at indexes that the opening
 * screen set before launching, store the value in map under the field's saveId, and pass map on
 * through initNavigation.updateMap. pageParams, refused, handleReply and json are static so that
 * other page screens can share them.
 */
package com.dalmevio.chow.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.DetailEntity;
import com.dalmevio.chow.entity.InputImageEntity;
import com.dalmevio.chow.entity.ParamEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.ImageUtils;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.JsonPaser;
import com.dalmevio.chow.util.NetTool;
import com.dalmevio.chow.view.BottombarView;
import com.dalmevio.chow.view.DetailView;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情页: the page screen of the "detail" action. It loads the page at the "uri" extra and draws it
 * the way the other page screens do: the title bar from the navigation (InitNavigation), the
 * elements (DetailView), the top bar and the bottom bar. The replies of the actions run on the page
 * (post 202, confirm 212, modal 206, failure 200) and the pickers' results come back here and go
 * into the page's value map. InputActivity and TabDetailActivity build on it.
 */
public class DetailActivity extends BaseActivity {
    /**
     * Read from the intent in onCreate and requested again on every load, refresh and broadcast.
     */
    protected String uri;
    /** The page's values (saveId to value) that its actions send. */
    public Map map = new HashMap();
    /**
     * Created in onCreate; message 1 carries a page body from load(), every other what value is an
     * action reply.
     */
    protected Handler handler;
    /**
     * The last page parsed; drawElements reads its navigation, so it must be set before any
     * elements are drawn.
     */
    protected DetailEntity entity;
    /**
     * Set by drawPage; the picker results and the house broadcast pass map to it through
     * updateMap.
     */
    protected InitNavigation initNavigation;
    protected LinearLayout llBack;
    protected LinearLayout llDetailContainer;
    private LinearLayout llBottombarBar;
    private LinearLayout llBottombar;
    private LinearLayout llToolbar;
    private LinearLayout llTopbar;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvLine;
    private ImageView ivRight;
    private RelativeLayout rlTopcontainer;
    private RelativeLayout rlDetail;
    private SwipeRefreshLayout refreshDetail;
    /**
     * Kept from onCreate because DetailView is built only later, once a page has arrived.
     */
    private Bundle savedState;
    private UrlManager urlManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        setContentView(R.layout.layout_detail);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        llDetailContainer = (LinearLayout) findViewById(R.id.ll_detail_container);
        llBottombarBar = (LinearLayout) findViewById(R.id.ll_bottombar_bar);
        llBottombar = (LinearLayout) findViewById(R.id.ll_bottombar);
        llToolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        llTopbar = (LinearLayout) findViewById(R.id.ll_topbar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvLine = (TextView) findViewById(R.id.tv_line);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        rlTopcontainer = (RelativeLayout) findViewById(R.id.rl_topcontainer);
        rlDetail = (RelativeLayout) findViewById(R.id.rl_detail);
        refreshDetail = (SwipeRefreshLayout) findViewById(R.id.refresh_detail);
        // The title starts empty; the page's navigation sets it when drawPage runs.
        initTitleBar("");
        initSharePrefrence();
        urlManager = new UrlManager(this);
        uri = getIntent().getStringExtra("uri");
        // Built on the main thread with no Looper given, so it uses the main thread's Looper and
        // its messages run there even when sent from the network callback.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    showPage((String) msg.obj);
                } else {
                    handleReply(DetailActivity.this, this, msg);
                }
            }
        };
        // A pull reloads the page; the spinner is stopped again in showPage on success or in the
        // fail callback.
        refreshDetail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        // Registered here and unregistered in onDestroy, so house choices are received even while
        // the screen is paused, unlike refreshReceiver.
        registerReceiver(chooseHouseReceiver, new IntentFilter("choosehouse_detail"));
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered on every pause, so a "refreshAction"
        // broadcast reloads this page only while it is in front.
        registerReceiver(refreshReceiver, new IntentFilter("refreshAction"));
        // The flag is cleared before loading, so the next resume does not load again for the same
        // request.
        if (Global.Back_refresh && Global.Back_Index == 0 && !isFinishing()) {
            Global.Back_refresh = false;
            load();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(chooseHouseReceiver);
        super.onDestroy();
    }

    /** Asks for the page with the token and the common parameters. */
    protected void load() {
        // Clears DetailView's static view map before the new page builds its own.
        DetailView.clearMapView();
        // The progress dialog comes from BaseActivity and is dismissed in showPage or in the fail
        // callback.
        dialog.show();
        OkhttpFactory.getInstance().start(4098, uri, pageParams(this, urlManager, token), new SuccessfulCallback() {
            @Override
            public void success(String str) {
                if (str != null) {
                    // Drawing happens on the main thread through handler; checkVersion gets the
                    // same body right here.
                    handler.sendMessage(handler.obtainMessage(1, str));
                    checkVersion(str);
                }
            }

            @Override
            public void success(InputStream ism, long conentLength) {
            }
        }, new FailCallback() {
            @Override
            public void fail(String str) {
                // The fail path stops both progress indicators itself, since showPage is never
                // reached.
                dialog.dismiss();
                refreshDetail.setRefreshing(false);
                NetTool.showExceptionDialog(DetailActivity.this, str);
            }
        });
    }

    private void showPage(String content) {
        // The indicators stop before parsing, so they stop also for a refused reply or a body that
        // is not JSON.
        refreshDetail.setRefreshing(false);
        dialog.dismiss();
        try {
            // Only a reply with code 0 is parsed; a body that is not JSON is shown as it is in the
            // exception dialog.
            if (!refused(this, new JSONObject(content))) {
                entity = JsonPaser.parseDetail(this, content);
                // When parsing gives null nothing is redrawn and the previous page stays on
                // screen.
                if (entity != null) {
                    drawPage(entity);
                }
            }
        } catch (JSONException e) {
            NetTool.showExceptionDialog(this, content);
        }
    }

    protected void drawPage(DetailEntity entity) {
        // A new InitNavigation on each draw, given the same map and handler, so its buttons send
        // the current values and their replies come back to handler.
        initNavigation = new InitNavigation(this, llBack, tvTitle, tvRight, ivRight, entity.getNavigation(), map, handler, rlTopcontainer, tvLine);
        initNavigation.initTitleBar();
        initNavigation.setMulDetail(false);
        drawData(entity.getData());
        // A null top bar hides the row; a present but empty list leaves it visible, whereas the
        // bottom bar needs at least one item to be shown.
        if (entity.getTopBar() != null) {
            llTopbar.setVisibility(View.VISIBLE);
            drawElements(entity.getTopBar(), llTopbar);
        } else {
            llTopbar.setVisibility(View.GONE);
        }
        // Cleared first so that a reload replaces the bottom bar instead of adding a second one.
        llBottombarBar.removeAllViews();
        if (entity.getBottomBar() != null && entity.getBottomBar().size() > 0) {
            llBottombarBar.setVisibility(View.VISIBLE);
            llBottombarBar.addView(new BottombarView(this, entity.getBottomBar()).initBottomView());
        } else {
            llBottombarBar.setVisibility(View.GONE);
        }
    }

    /** Draws the page's elements; TabDetailActivity draws them as tabs. */
    protected void drawData(List<DetailDataEntity> data) {
        drawElements(data, llDetailContainer);
    }

    protected void drawElements(List<DetailDataEntity> data, LinearLayout container) {
        // Cleared first so a reload replaces the elements rather than appending them.
        container.removeAllViews();
        // entity must already be set because its navigation is passed in; showPage assigns it
        // before calling drawPage.
        DetailView detailView = new DetailView(this, data, savedState, llBack, tvTitle, tvRight, ivRight, entity.getNavigation(), map, rlTopcontainer, tvLine, false, false, llBottombar, llToolbar, rlDetail, llDetailContainer);
        detailView.initDetailView(container);
    }

    /** The token and the common parameters every page request carries. */
    static HashMap<String, String> pageParams(Activity activity, UrlManager urlManager, String token) {
        // Every value is a string; the screen width is turned into decimal text, and b_um is
        // whatever Global.u_deviceToken holds at the time.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("b_v", urlManager.getVersion());
        params.put("b_p", "android");
        params.put("udid", urlManager.getUdId());
        params.put("b_w", UrlManager.getScreenWidth(activity) + "");
        params.put("b_m", urlManager.getBM());
        params.put("b_um", Global.u_deviceToken);
        return params;
    }

    /** Handles a reply whose code is not 0 as the page screens do (-1, -999, other); false for 0. */
    static boolean refused(BaseActivity activity, JSONObject json) {
        // optInt gives 0 when "code" is missing or not a number, so such a reply counts as
        // accepted.
        int code = json.optInt("code");
        if (code == 0) {
            return false;
        }
        // Code -1 closes the screen and toasts desc when it is not empty, -999 calls QuitApp, and
        // any other non-zero code shows desc in the exception dialog.
        if (code == -1) {
            activity.finish();
            if (!IsNullOrEmpty.isEmpty(json.optString("desc"))) {
                Toast.makeText(activity, json.optString("desc"), Toast.LENGTH_SHORT).show();
            }
        } else if (code == -999) {
            activity.QuitApp();
        } else {
            NetTool.showExceptionDialog(activity, json.optString("desc"));
        }
        // Every non-zero code returns true, so callers stop handling the reply.
        return true;
    }

    /** The replies ActionUtil sends to a page's handler: failure, modal, post and confirm. */
    static void handleReply(BaseActivity activity, Handler handler, Message msg) {
        // DEFAULT only shows the toast; msg.obj is not read.
        if (msg.what == Global.DEFAULT) {
            Toast.makeText(activity, activity.getString(R.string.httpdefault), Toast.LENGTH_SHORT).show();
            return;
        }
        String content = (String) msg.obj;
        if (msg.what == Global.MODAL) {
            // A modal reply is a list of elements; an empty or unparsable list shows nothing.
            List<DetailDataEntity> listData = JsonPaser.parseNewDetailData(activity, content);
            if (listData != null && listData.size() > 0) {
                new ActionUtil().ModalView(activity, listData);
            }
        } else if (msg.what == Global.POST || msg.what == Global.CONFIRM) {
            try {
                JSONObject json = new JSONObject(content);
                String strData = json.optString("data");
                // refused is checked first, so a refused reply is handled even without data; after
                // that, data that is missing (optString gives ""), "[]" or "{}" ends handling
                // quietly.
                if (refused(activity, json) || IsNullOrEmpty.isEmpty(strData) || strData.equals("[]") || strData.equals("{}")) {
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                // POST takes the toast text from data.desc and CONFIRM from data.action.msg; for
                // example POST data {"desc":"ok","action":{...}} toasts "ok" and then runs the
                // action.
                String desc = msg.what == Global.POST ? data.optString("desc") : data.optJSONObject("action").optString("msg");
                if (!IsNullOrEmpty.isEmpty(desc)) {
                    Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
                }
                // The follow-up action gets this handler, so its own replies return through
                // handleReply.
                new ActionUtil(activity, JsonPaser.parseAction(data.optJSONObject("action")), null, handler, null, null, null).ActionClick();
            } catch (JSONException e) {
                NetTool.showExceptionDialog(activity, content);
            }
        }
    }

    /** {"k1":"v1","k2":"v2"} from key, value pairs, as the page screens write their saved values. */
    static String json(String... keyValues) {
        // Keys are written as they are, while each value goes through String.valueOf and fastjson,
        // so it is quoted and escaped and a null value becomes the text "null".
        StringBuilder sb = new StringBuilder("{");
        // Pairs are read two at a time; with an odd count the last key is dropped, and no
        // arguments give "{}". For example json("a","1","b",null) gives {"a":"1","b":"null"}.
        for (int k = 0; k + 1 < keyValues.length; k += 2) {
            sb.append(k == 0 ? "\"" : ",\"").append(keyValues[k]).append("\":").append(JSON.toJSONString(String.valueOf(keyValues[k + 1])));
        }
        return sb.append('}').toString();
    }

    /**
     * Active only between onResume and onPause.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    private BroadcastReceiver chooseHouseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // chooseViews, chooseI and chooseJ must have been set by the screen that opened the
            // house chooser.
            InputActivity.chooseViews[InputActivity.chooseI][InputActivity.chooseJ].setText(intent.getStringExtra("values"));
            List<ParamEntity> listParam = (List<ParamEntity>) intent.getSerializableExtra("param");
            List<String> keyValues = new ArrayList<>();
            if (listParam != null) {
                for (ParamEntity param : listParam) {
                    keyValues.add(param.getKey());
                    keyValues.add(param.getValue());
                }
            }
            // The chosen params become one object, for example [(id,5),(name,A)] gives
            // {"id":"5","name":"A"}; no params save "".
            map.put(InputActivity.house_id, keyValues.isEmpty() ? "" : json(keyValues.toArray(new String[0])));
            initNavigation.updateMap(map);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 is the photo flow: result 202 carries the album's list, RESULT_OK with a
        // data Uri is a picked file, and RESULT_OK without one means the camera wrote to
        // InputActivity.mImagePath.
        if (requestCode == 200 && (resultCode == RESULT_OK || resultCode == 202)) {//拍照或相册
            List<String> paths = new ArrayList<>();
            if (resultCode == 202) {
                if (data != null && data.getStringArrayListExtra("selectedimages") != null) {
                    paths.addAll(data.getStringArrayListExtra("selectedimages"));
                }
            } else if (data != null && data.getData() != null) {
                paths.add(ImageUtils.getFilePathByFileUri(this, data.getData()));
            } else {
                paths.add(InputActivity.mImagePath);
            }
            for (String path : paths) {
                InputImageEntity imageEntity = new InputImageEntity();
                imageEntity.setType(1);
                imageEntity.setValue(path);
                // Added to the image list of the field at iFlag, which InputActivity set before
                // opening the camera or album.
                InputActivity.imagePaths.get(InputActivity.iFlag).add(imageEntity);
            }
            // For example with a max of 9 and a count of 10, mMax is 0 and isVisible becomes
            // false; every other count makes it true.
            int mMax = InputActivity.maxNums[InputActivity.iFlag] - InputActivity.adapters[InputActivity.iFlag].getCount() + 1;
            InputActivity.adapters[InputActivity.iFlag].isVisible = mMax != 0;
            InputActivity.adapters[InputActivity.iFlag].notifyDataSetChanged();
            // Returns so that photo results never reach the picker handling below.
            return;
        }
        // Picker results need both data and the INTENT_SEND request code.
        if (data == null || requestCode != Global.INTENT_SEND) {
            return;
        }
        // Missing or empty positions count as 0; text that is not a number throws
        // NumberFormatException.
        int i = IsNullOrEmpty.isEmpty(data.getStringExtra("position")) ? 0 : Integer.parseInt(data.getStringExtra("position"));
        int j = IsNullOrEmpty.isEmpty(data.getStringExtra("Jposition")) ? 0 : Integer.parseInt(data.getStringExtra("Jposition"));
        String saveId = data.getStringExtra("saveId");
        TextView[][] views = null;
        String text = null;//shown in the field; the picker's "name" when empty
        String value = null;//saved under saveId; the field's text when null
        // Each result code picks the field's view array and sets the shown text and, where needed,
        // a separate saved value.
        if (resultCode == Global.CALENDAR_RESULT) {
            views = InputActivity.calendarViews;
            text = data.getStringExtra(Global.KEY_CALENDAR);
        } else if (resultCode == Global.TIME_RESULT) {
            views = InputActivity.hourMinuteViews;
            text = data.getStringExtra(Global.KEY_TIME);
        } else if (resultCode == Global.FUZZY_QUERY_RESULT) {
            views = InputActivity.keywordSelectViews;
            // For example keyword "abc" and field "name" show "abc:name" and save
            // {"keyword":"abc","field":"name"}.
            text = data.getStringExtra(Global.KEY_FUZZY_QUERY) + ":" + data.getStringExtra(Global.KEY_FUZZY_QUERY_VALUE);
            value = json("keyword", data.getStringExtra(Global.KEY_FUZZY_QUERY), "field", data.getStringExtra(Global.KEY_FUZZY_QUERY_VALUE));
        } else if (resultCode == Global.SINGLE_SELECT_RESULT) {
            views = InputActivity.singleSelectViews;
            text = data.getStringExtra(Global.KEY_SINGLE_SELECT);
            value = text;
            // Text in braces is read as an object: {"text":"A","value":"1"} shows A and saves
            // {"text":"A","value":"1"}; if it does not parse or has no text, the whole result is
            // dropped.
            if (text.startsWith("{") && text.endsWith("}")) {//带有text和value
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    text = jsonObject.getString("text");
                    value = json("text", jsonObject.optString("text"), "value", jsonObject.optString("value"));
                } catch (JSONException e) {
                    return;
                }
            }
        } else if (resultCode == Global.MULTI_SELECT_RESULT) {
            views = InputActivity.multiSelectViews;
            text = data.getStringExtra(Global.KEY_MULTI_SELECT);
        } else if (resultCode == Global.DEPARTMENT_SELECT_RESULT) {
            views = InputActivity.departmentSelectViews;
            text = data.getStringExtra(Global.KEY_DEPARTMENT_SELECT);
            // The department name falls back to the "name" extra when the shown text is empty.
            value = json("department_id", data.getStringExtra("department_id"), "department", IsNullOrEmpty.isEmpty(text) ? data.getStringExtra("name") : text);
        } else if (resultCode == Global.USER_SELECT_RESULT) {
            views = InputActivity.userSelectViews;
            text = data.getStringExtra(Global.KEY_USER_SELECT);
            value = json("department_id", data.getStringExtra("department_id"), "user_id", data.getStringExtra("user_id"), "username", data.getStringExtra("username"));
        } else if (resultCode == Global.AREA_SELECT_RESULT || resultCode == Global.COMMUNITY_SELECT_RESULT) {
            views = resultCode == Global.AREA_SELECT_RESULT ? InputActivity.regionSelectViews : InputActivity.communitySelectViews;
            List<String> names = new ArrayList<>();
            List<String> keyValues = new ArrayList<>();
            // Stops at the first empty name, and an area result always stops before community; for
            // example district D with region empty shows "D" and saves only the district pair and
            // district_id.
            for (String key : new String[]{"district", "region", "community"}) {
                String name = data.getStringExtra(key);
                if (IsNullOrEmpty.isEmpty(name) || (key.equals("community") && resultCode == Global.AREA_SELECT_RESULT)) {
                    break;
                }
                names.add(name);
                keyValues.add(key);
                keyValues.add(name);
                keyValues.add(key + "_id");
                keyValues.add(data.getStringExtra(key + "_id"));
            }
            text = TextUtils.join("-", names);
            value = names.isEmpty() ? "" : json(keyValues.toArray(new String[0]));
        } else if (resultCode == Global.ROOM_CODE_RESULT) {
            views = InputActivity.roomCodeViews;
            text = data.getStringExtra(Global.KEY_ROOM_CODE);
            // The picker's three extras are saved under block, unit and room_code.
            value = json("block", data.getStringExtra("zuodong"), "unit", data.getStringExtra("danyuan"), "room_code", data.getStringExtra("menpaihao"));
        } else if (resultCode == Global.MAP_LOCATION_RESULT) {
            views = InputActivity.mapLocationViews;
            text = data.getStringExtra(Global.KEY_MAP_LOCATION);
        } else if (resultCode == 1020) {//经纬度
            value = json("longitude", data.getStringExtra("longitude"), "latitude", data.getStringExtra("latitude"));
        } else if (resultCode == Global.BOUND_RESULT) {//区间选择器
            views = InputActivity.boundViews;
            text = data.getStringExtra("name");
            // An empty name, or one equal to the label in the code, saves ""; any other name saves
            // the max and min.
            value = !IsNullOrEmpty.isEmpty(text) && !text.equals("不限") ? json("max", data.getStringExtra("max"), "min", data.getStringExtra("min")) : "";
        } else {
            return;
        }
        if (views != null) {
            // An empty text shows the picker's "name" extra instead.
            views[i][j].setText(IsNullOrEmpty.isEmpty(text) ? data.getStringExtra("name") : text);
        }
        // When no separate value was built (calendar, time, multi select, map location), the text
        // now shown in the field is what is saved.
        map.put(saveId, value != null ? value : views[i][j].getText().toString());
        initNavigation.updateMap(map);
    }
}
