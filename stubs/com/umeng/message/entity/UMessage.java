// Stands in for the Umeng push SDK (not published): a push message, read from its JSON
// {"title":..., "text":..., "after_open":..., "custom":...}; a missing key reads as "".
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String title;
    public String text;
    public String after_open;
    public String custom;

    public UMessage(JSONObject json) {
        title = json.optString("title");
        text = json.optString("text");
        after_open = json.optString("after_open");
        custom = json.optString("custom");
    }
}
