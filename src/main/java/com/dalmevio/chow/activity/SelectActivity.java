/*
 * Shows one list picker whose rows come from the "kind" extra: cached area or department data
 * parsed from preferences, or the intent's "options" strings. show() refills the shared labels
 * list from users, areas or options and refreshes the adapter. pick() turns a tapped row into a
 * result through PickerActivity.finishWith. In region and community kinds each tap is kept in
 * chosen and the list drills into the tapped area's children until no deeper level exists.
 * Multi-select instead collects the ticked rows when the confirm button is pressed.
 */
package com.dalmevio.chow.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.DepartmentUserEntity;
import com.dalmevio.chow.entity.DistrictEntity;
import com.dalmevio.chow.entity.UserEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pickers of a form field that choose from a list ("kind" extra): singleSelect and
 * multiSelect over the field's options (plain text or {text,value}), keyword (a typed keyword and
 * the field to search, one of the options), department and user (from the cached department
 * data), region (district, then region) and community (district, region, then community) from the
 * cached district data. A tap returns, except in multiSelect, where "确定" returns the ticked
 * options; each result carries the extras the page screens read.
 */
public class SelectActivity extends BaseActivity {
    /**
     * Result key names per drill level: chosen index k is written under AREA_KEYS[k], so the first
     * tap is "district", the second "region" and the third "community"; chosen never passes three
     * because the third level yields no further list.
     */
    private static final String[] AREA_KEYS = {"district", "region", "community"};

    private String kind;
    private List<String> options;
    private List<DistrictEntity.Area> areas;
    private List<UserEntity> users;
    /**
     * Areas tapped so far while drilling, in tap order; its size tells pick() which level comes
     * next.
     */
    private List<DistrictEntity.Area> chosen = new ArrayList<>();
    /**
     * Backing list of the adapter; show() clears and refills this same instance, so it must not be
     * replaced.
     */
    private List<String> labels = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private EditText keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);
        initSharePrefrence();
        initTitleBar(getIntent().getStringExtra("name"));
        kind = getIntent().getStringExtra("kind");
        // The cache is a preferences file named after the processed base uri; a missing key parses
        // as the empty object "{}".
        SharedPreferences cache = getSharedPreferences(Utils.dealBaseUri(baseUri), MODE_PRIVATE);
        if ("region".equals(kind) || "community".equals(kind)) {
            entity_community = JSON.parseObject(cache.getString("district", "{}"), DistrictEntity.class);
            areas = getBaseCommunity().getDistrict();
        } else if ("department".equals(kind) || "user".equals(kind)) {
            entity_department = JSON.parseObject(cache.getString("userinfo", "{}"), DepartmentUserEntity.class);
            // For "user" areas stays null, which is what makes show() list users; department kind
            // keeps both lists but shows departments.
            areas = "user".equals(kind) ? null : getBaseDepartment().getDepartment();
            users = getBaseDepartment().getUser();
        } else {
            options = getIntent().getStringArrayListExtra("options");
        }
        boolean multi = "multiSelect".equals(kind);
        if ("keyword".equals(kind)) {
            keyword = new EditText(this);
            keyword.setHint("关键字");
            ((LinearLayout) findViewById(R.id.ll_picker)).addView(keyword);
        }
        listView = (ListView) findViewById(R.id.lv_picker);
        adapter = new ArrayAdapter<>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, labels);
        listView.setAdapter(adapter);
        listView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        if (multi) {
            TextView confirm = (TextView) findViewById(R.id.tv_right);
            confirm.setVisibility(View.VISIBLE);
            confirm.setText(getString(R.string.confirm));
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> ticked = new ArrayList<>();
                    // Checked positions line up one-to-one with labels, so for {text,value}
                    // options the returned strings are the texts, not the whole options.
                    SparseBooleanArray checked = listView.getCheckedItemPositions();
                    for (int k = 0; k < labels.size(); k++) {
                        if (checked.get(k)) {
                            ticked.add(labels.get(k));
                        }
                    }
                    // Ticks on "A" and "C" return "A,C"; nothing ticked returns an empty string.
                    PickerActivity.finishWith(SelectActivity.this, Global.MULTI_SELECT_RESULT, Global.KEY_MULTI_SELECT, TextUtils.join(",", ticked));
                }
            });
        }
        show();
    }

    private void show() {
        labels.clear();
        // Users are listed only when areas is null, so areas wins whenever both are loaded.
        if (users != null && areas == null) {
            for (UserEntity user : users) {
                labels.add(user.getUsername());
            }
        } else if (areas != null) {
            for (DistrictEntity.Area area : areas) {
                labels.add(area.getName());
            }
        } else if (options != null) {
            for (String option : options) {
                // An option starting with "{" is parsed as JSON and shown by its "text"; any other
                // option is shown as given.
                labels.add(option.startsWith("{") ? JSON.parseObject(option).getString("text") : option);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void pick(int position) {
        if ("singleSelect".equals(kind)) {
            // Returns the raw option at that position, which for a {text,value} option is the
            // whole JSON string, not the label.
            PickerActivity.finishWith(this, Global.SINGLE_SELECT_RESULT, Global.KEY_SINGLE_SELECT, options.get(position));
        } else if ("keyword".equals(kind)) {
            // Returns both the typed keyword and the tapped option, which names the field to
            // search.
            PickerActivity.finishWith(this, Global.FUZZY_QUERY_RESULT, Global.KEY_FUZZY_QUERY, keyword.getText().toString(),
                    Global.KEY_FUZZY_QUERY_VALUE, options.get(position));
        } else if ("department".equals(kind)) {
            DistrictEntity.Area department = areas.get(position);
            PickerActivity.finishWith(this, Global.DEPARTMENT_SELECT_RESULT, Global.KEY_DEPARTMENT_SELECT, department.getName(),
                    "department_id", department.getId());
        } else if ("user".equals(kind)) {
            UserEntity user = users.get(position);
            PickerActivity.finishWith(this, Global.USER_SELECT_RESULT, Global.KEY_USER_SELECT, user.getUsername(),
                    "department_id", user.getDepartment_id(), "user_id", user.getId(), "username", user.getUsername());
        } else if ("region".equals(kind) || "community".equals(kind)) {
            DistrictEntity.Area area = areas.get(position);
            chosen.add(area);
            // After the first tap (size 1) the next list is the district's regions; after the
            // second tap, only in community kind, the region's communities; otherwise null ends
            // picking.
            List<DistrictEntity.Area> next = chosen.size() == 1 ? area.getRegion()
                    : chosen.size() == 2 && "community".equals(kind) ? area.getCommunity() : null;
            // A missing or empty child list also ends picking, so a district without regions
            // returns the district alone.
            if (next != null && !next.isEmpty()) {
                areas = next;
                show();
                return;
            }
            // Flat key/value pairs per chosen level, e.g. two taps give district, its name,
            // district_id, its id, region, its name, region_id, its id.
            List<String> keyValues = new ArrayList<>();
            for (int k = 0; k < chosen.size(); k++) {
                keyValues.add(AREA_KEYS[k]);
                keyValues.add(chosen.get(k).getName());
                keyValues.add(AREA_KEYS[k] + "_id");
                keyValues.add(chosen.get(k).getId());
            }
            PickerActivity.finishWith(this, "region".equals(kind) ? Global.AREA_SELECT_RESULT : Global.COMMUNITY_SELECT_RESULT,
                    keyValues.toArray(new String[0]));
        }
    }
}
