/*
 * Pages through a list. load requests a page, and a successful reply is posted to the handler as
 * what 1, with the page number in arg1. showRows then parses that reply and appends its rows to
 * the list the adapter reads. loading and noMore gate the loads that scrolling starts, and page
 * records the last page shown. Page 1 clears the rows, resets noMore and rebuilds the title bar
 * from the reply's navigation. Every other handler message goes to DetailActivity.handleReply.
 */
package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.DetailEntity;
import com.dalmevio.chow.entity.MyListDataEntity;
import com.dalmevio.chow.entity.TempleEntity;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.InitNavigation;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.JsonPaser;
import com.dalmevio.chow.util.NetTool;
import com.dalmevio.chow.view.ItemView;
import com.example.eallnetwork.framework.FailCallback;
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
 * 列表: the "list" action's rows. The page at "uri" (asked with "page" = 1, 2, ...) is a page
 * whose first element with temples is the list: its data (or else the reply's "list", beside
 * "page", "total" and "more": MyListDataEntity) holds the rows, its temples how a row looks
 * (ItemView) and its click the action a tapped row runs with the row's values. The next page loads
 * when the end is reached while "more" is true (a page without it is the only one); pulling down
 * loads the first again.
 */
public class MyListActivity extends BaseActivity {
    /** Query text the list requests add to the uri (a filter); the "choose" action clears it. */
    public static String parmas = "";
    /**
     * Taken from the "uri" extra; each request appends parmas to it.
     */
    private String uri;
    /**
     * The last page shown, not the last one requested; it advances only in showRows, so a failed
     * page is asked for again on the next scroll to the end.
     */
    private int page = 1;
    /**
     * True from the start of a request until its failure or its reply is handled; onScroll fires
     * often, and this keeps it from sending duplicate requests.
     */
    private boolean loading;
    /**
     * Set when a page brings no rows or "more" is false; cleared only when page 1 is shown again.
     */
    private boolean noMore;
    private List<List<TempleEntity>> temples;
    private ActionEntity click;
    private MyListDataEntity listEntity;
    /**
     * The adapter's data; changed only in showRows, which then calls notifyDataSetChanged.
     */
    private List<Map<String, Object>> rows = new ArrayList<>();
    private Map map = new HashMap();
    private Handler handler;
    private UrlManager urlManager;
    private SwipeRefreshLayout refreshList;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylist);
        initTitleBar("");
        initSharePrefrence();
        urlManager = new UrlManager(this);
        uri = getIntent().getStringExtra("uri");
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 comes only from load's success callback; the messages that actions and
                // the title bar send go to handleReply.
                if (msg.what == 1) {
                    showRows((String) msg.obj, msg.arg1);
                } else {
                    DetailActivity.handleReply(MyListActivity.this, this, msg);
                }
            }
        };
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final Map<String, Object> row = rows.get(position);
                // Builds a new ItemView on each call (convertView is not reused), using the
                // temples of the last page that had rows.
                View view = new ItemView(MyListActivity.this, row, listEntity, baseUri).initItemView(row, temples);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // click stays null until a page with a temples element and row data
                        // arrives; until then, rows do nothing when tapped.
                        if (click != null) {
                            new ActionUtil(MyListActivity.this, click, v, handler, row, null, null).ActionClick();
                        }
                    }
                });
                return view;
            }
        };
        ListView listView = (ListView) findViewById(R.id.lv_list);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end is reached when the last visible row meets the total; for example, first
                // 15 plus 5 visible against a total of 20 loads page + 1. totalItemCount > 0 stops
                // this from firing on the empty list before the first reply.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && !noMore) {
                    load(page + 1);
                }
            }
        });
        refreshList = (SwipeRefreshLayout) findViewById(R.id.refresh_list);
        refreshList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1, which showRows treats as a fresh list.
                load(1);
            }
        });
        load(1);
    }

    private void load(final int page) {
        loading = true;
        // The progress dialog is shown only for page 1; later pages load without it.
        if (page == 1) {
            dialog.show();
        }
        HashMap<String, String> params = DetailActivity.pageParams(this, urlManager, token);
        params.put("page", page + "");
        OkhttpFactory.getInstance().start(4098, uri + parmas, params, new SuccessfulCallback() {
            @Override
            public void success(String str) {
                if (str != null) {
                    // arg1 carries the requested page, so the reply is shown as that page even if
                    // page has changed in the meantime; a null body posts nothing.
                    handler.sendMessage(handler.obtainMessage(1, page, 0, str));
                }
            }

            @Override
            public void success(InputStream ism, long conentLength) {
            }
        }, new FailCallback() {
            @Override
            public void fail(String str) {
                // Clears loading so that scrolling can retry; page is left unchanged.
                loading = false;
                dialog.dismiss();
                refreshList.setRefreshing(false);
                NetTool.showExceptionDialog(MyListActivity.this, str);
            }
        });
    }

    private void showRows(String content, int page) {
        // Cleared before parsing, so even a refused or unparseable reply allows further loads.
        loading = false;
        dialog.dismiss();
        refreshList.setRefreshing(false);
        try {
            JSONObject json = new JSONObject(content);
            // A reply that DetailActivity.refused rejects is left to it: nothing is shown and page
            // does not advance.
            DetailEntity entity = DetailActivity.refused(this, json) ? null : JsonPaser.parseDetail(this, content);
            if (entity == null) {
                return;
            }
            // Recorded only once the reply is accepted.
            this.page = page;
            if (page == 1) {
                rows.clear();
                noMore = false;
                new InitNavigation(this, (LinearLayout) findViewById(R.id.ll_back), (TextView) findViewById(R.id.tv_title),
                        (TextView) findViewById(R.id.tv_right), (ImageView) findViewById(R.id.iv_right), entity.getNavigation(), map,
                        handler, (RelativeLayout) findViewById(R.id.rl_topcontainer), (TextView) findViewById(R.id.tv_line)).initTitleBar();
            }
            DetailDataEntity list = null;
            // The first element with temples is the list; when data is null, the loop runs over an
            // empty list and list stays null.
            for (DetailDataEntity element : entity.getData() != null ? entity.getData() : new ArrayList<DetailDataEntity>()) {
                if (element.getTemples() != null) {
                    list = element;
                    break;
                }
            }
            List<Map<String, Object>> more = null;
            listEntity = JSON.parseObject(json.optString("data"), MyListDataEntity.class);
            // The element's own data is preferred; when there is no list element, or its data is
            // empty, the reply's "list" is used.
            String data = list == null || IsNullOrEmpty.isEmpty(list.getData()) ? listEntity.getList() : list.getData();
            // Without a list element nothing is parsed, because there are no temples to describe
            // the rows, so more stays null and noMore is set.
            if (list != null && !IsNullOrEmpty.isEmpty(data)) {
                temples = list.getTemples();
                click = list.getClick();
                // The keys drawn from temples and click decide which values each row map keeps.
                more = JsonPaser.parseListMap(this, new JSONArray(data), JsonPaser.getKeys(temples, click));
            }
            // For example, a page 3 that returns 10 rows with more false appends those rows and
            // sets noMore, so page 4 is never asked for.
            if (more == null || more.isEmpty() || !listEntity.isMore()) {
                noMore = true;
            }
            if (more != null) {
                rows.addAll(more);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // A reply that is not JSON is shown in the exception dialog.
            NetTool.showExceptionDialog(this, content);
        }
    }
}
