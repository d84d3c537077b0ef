// Turns the backend's replies into the app's entities. A reply is {"code":0,"desc":...,"data":...};
// the JSON keys inside data are the entities' field names, read by fastjson.
package com.dalmevio.chow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalmevio.chow.activity.BaseActivity;
import com.dalmevio.chow.activity.DetailLoginActivity;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.entity.CloudLoginResultEntity;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.DetailEntity;
import com.dalmevio.chow.entity.RowsEntity;
import com.dalmevio.chow.entity.TempleEntity;
import com.dalmevio.chow.entity.UnitsEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonPaser {

    /**
     * A page reply: its data is a DetailEntity. Null (after CodeException) when the code is not 0,
     * null (after the error dialog) when the text is not such a reply.
     */
    public static DetailEntity parseDetail(Activity activity, String content) {
        String data = dataOf(activity, content);
        return data == null ? null : parse(activity, data, DetailEntity.class);
    }

    /**
     * A modal reply: its data is a list of page elements.
     */
    public static List<DetailDataEntity> parseNewDetailData(Activity activity, String content) {
        String data = dataOf(activity, content);
        if (data == null) {
            return null;
        }
        try {
            return JSON.parseArray(data, DetailDataEntity.class);
        } catch (RuntimeException e) {
            NetTool.showExceptionDialog(activity, content);
            return null;
        }
    }

    /**
     * A login reply: its data holds "action" and "loginAction".
     */
    public static CloudLoginResultEntity parseLoginResult(Activity activity, String content) {
        String data = dataOf(activity, content);
        return data == null ? null : parse(activity, data, CloudLoginResultEntity.class);
    }

    public static ActionEntity parseAction(JSONObject json) {
        if (json == null) {
            return null;
        }
        return JSON.parseObject(json.toString(), ActionEntity.class);
    }

    /**
     * The keys a list row is read by: the ids of the template's cells, rows and units, the units'
     * enabled keys, the row background "list:background_color" and the names the click action
     * sends as its param.
     */
    public static List<String> getKeys(List<List<TempleEntity>> temples, ActionEntity click) {
        List<String> keys = new ArrayList<>();
        keys.add("list:background_color");
        if (temples != null) {
            for (List<TempleEntity> row : temples) {
                if (row == null) {
                    continue;
                }
                for (TempleEntity temple : row) {
                    addKey(keys, temple.getId());
                    if (temple.getRows() == null) {
                        continue;
                    }
                    for (RowsEntity rows : temple.getRows()) {
                        addKey(keys, rows.getId());
                        if (rows.getUnits() == null) {
                            continue;
                        }
                        for (UnitsEntity unit : rows.getUnits()) {
                            addKey(keys, unit.getId());
                            addKey(keys, unit.getEnabled());
                        }
                    }
                }
            }
        }
        if (click != null && !IsNullOrEmpty.isEmpty(click.getParam()) && click.getParam().startsWith("[")) {
            for (String name : JSON.parseArray(click.getParam(), String.class)) {
                addKey(keys, name);
            }
        }
        return keys;
    }

    /**
     * One map per row object of the list: every value of the row under its own key, and "" for
     * each of keys the row lacks (or holds as null), so that no key reads as missing.
     */
    public static List<Map<String, Object>> parseListMap(Activity activity, JSONArray jsonArray, List<String> keys) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject row = jsonArray.optJSONObject(i);
            if (row == null) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            JSONArray names = row.names();
            for (int n = 0; names != null && n < names.length(); n++) {
                String name = names.optString(n);
                Object value = row.opt(name);
                map.put(name, value == JSONObject.NULL ? "" : value);
            }
            if (keys != null) {
                for (String key : keys) {
                    if (!map.containsKey(key)) {
                        map.put(key, "");
                    }
                }
            }
            list.add(map);
        }
        return list;
    }

    /**
     * A reply whose code is not 0, handled as the screens do: -1 closes the screen (with its desc
     * as a toast), -999 (the token is no longer valid) goes back to the login page, any other code
     * shows its desc in the error dialog.
     */
    public static void CodeException(Activity activity, String content) {
        com.alibaba.fastjson.JSONObject reply = reply(activity, content);
        if (reply == null) {
            return;
        }
        int code = reply.getIntValue("code");
        String desc = reply.getString("desc");
        if (code == -1) {
            activity.finish();
            if (!IsNullOrEmpty.isEmpty(desc)) {
                Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
            }
        } else if (code == -999) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).QuitApp();
            } else {
                SharedPreferences.Editor editor = activity.getSharedPreferences("token", Context.MODE_PRIVATE).edit();
                editor.putString("token", "");
                editor.putString("imKey", "");
                editor.putString("imUser", "");
                editor.commit();
                activity.startActivity(new Intent(activity, DetailLoginActivity.class));
            }
        } else if (code != 0) {
            NetTool.showExceptionDialog(activity, desc);
        }
    }

    /**
     * The text of a reply's data when its code is 0; else null, after CodeException or, for text
     * that is not a reply, the error dialog.
     */
    private static String dataOf(Activity activity, String content) {
        com.alibaba.fastjson.JSONObject reply = reply(activity, content);
        if (reply == null) {
            return null;
        }
        if (reply.getIntValue("code") != 0) {
            CodeException(activity, content);
            return null;
        }
        return reply.getString("data");
    }

    /** The reply object of content; null, after the error dialog, when content is not one. */
    private static com.alibaba.fastjson.JSONObject reply(Activity activity, String content) {
        com.alibaba.fastjson.JSONObject reply = null;
        try {
            reply = JSON.parseObject(content);
        } catch (RuntimeException e) {
            // not JSON: the dialog below
        }
        if (reply == null) {
            NetTool.showExceptionDialog(activity, content);
        }
        return reply;
    }

    private static <T> T parse(Activity activity, String data, Class<T> type) {
        try {
            return JSON.parseObject(data, type);
        } catch (RuntimeException e) {
            NetTool.showExceptionDialog(activity, data);
            return null;
        }
    }

    private static void addKey(List<String> keys, String key) {
        if (!IsNullOrEmpty.isEmpty(key) && !keys.contains(key)) {
            keys.add(key);
        }
    }
}
