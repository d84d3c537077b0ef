package com.dalmevio.chow.activity;

import java.util.List;
import java.util.Map;

/**
 * 上传视频: the "uploadVideo" action's screen ("action", "baseUri", "postMap"). A video recorded
 * with the camcorder or picked is posted with postMap to baseUri as a part named "video".
 */
public class UploadVideoActivity extends UploadActivity {

    @Override
    protected String defaultTitle() {
        return "上传视频";
    }

    @Override
    protected boolean isVideo() {
        return true;
    }

    @Override
    protected void send(List<String> files) {
        postFiles(getIntent().getStringExtra("baseUri"), params((Map) getIntent().getSerializableExtra("postMap")), files, "video");
    }
}
