package com.dalmevio.chow.activity;

import com.dalmevio.chow.eallcloud.R;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片: the "uploadAliyunImage" action's screen ("action", "uri", "baseUri", "postMap"). The
 * photos taken or picked go to the object storage (the setting config_object_storage; its reply's
 * data.urls are the stored addresses), then the addresses, joined by ',' as "image", are posted
 * with postMap to baseUri.
 */
public class AliyunUploadImageActivity extends UploadActivity {

    @Override
    protected String defaultTitle() {
        return "上传图片";
    }

    @Override
    protected void send(List<String> files) {
        postFiles(getString(R.string.config_object_storage), new HashMap<String, String>(), files, "file");
    }

    /** The storage's reply: the addresses go on to baseUri, a refusal shows in the error dialog. */
    @Override
    protected SuccessfulCallback callback() {
        return new SuccessfulCallback() {
            @Override
            public void success(String str) {
                try {
                    JSONObject json = new JSONObject(str);
                    JSONObject data = json.optJSONObject("data");
                    JSONArray urls = data == null ? null : data.optJSONArray("urls");
                    if (json.optInt("code") != 0 || urls == null) {
                        fail(json.optString("desc"));
                        return;
                    }
                    StringBuilder image = new StringBuilder();
                    for (int i = 0; i < urls.length(); i++) {
                        image.append(i == 0 ? "" : ",").append(urls.getString(i));
                    }
                    HashMap<String, String> params = params((Map) getIntent().getSerializableExtra("postMap"));
                    params.put("image", image.toString());
                    OkhttpFactory.getInstance().start(4098, getIntent().getStringExtra("baseUri"), params,
                            AliyunUploadImageActivity.super.callback(), failure());
                } catch (JSONException e) {
                    fail(str);
                }
            }

            @Override
            public void success(InputStream ism, long conentLength) {
            }
        };
    }
}
