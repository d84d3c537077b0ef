package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.util.IsNullOrEmpty;

import java.util.Map;

/**
 * 上传视频: the "uploadVideo" action's screen ("action", "baseUri", "postMap"). A skeleton for now:
 * it shows its title and what it was given; recording or picking the video and sending it is
 * still to be written.
 */
public class UploadVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionEntity action = (ActionEntity) getIntent().getSerializableExtra("action");
        String baseUri = getIntent().getStringExtra("baseUri");
        Map postMap = (Map) getIntent().getSerializableExtra("postMap");
        TextView view = new TextView(this);
        view.setPadding(40, 40, 40, 40);
        String title = action != null && !IsNullOrEmpty.isEmpty(action.getTitle()) ? action.getTitle() : "上传视频";
        view.setText(title + "\n\n" + baseUri + (postMap != null ? "\n" + postMap : ""));
        setContentView(view);
    }
}
