package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.util.IsNullOrEmpty;

/**
 * 上传图片: the "uploadImage" action's screen ("action", "uri"). A skeleton for now: it shows its
 * title and what it was given; taking or picking the images and sending them is still to be
 * written.
 */
public class UploadImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionEntity action = (ActionEntity) getIntent().getSerializableExtra("action");
        String uri = getIntent().getStringExtra("uri");
        TextView view = new TextView(this);
        view.setPadding(40, 40, 40, 40);
        String title = action != null && !IsNullOrEmpty.isEmpty(action.getTitle()) ? action.getTitle() : "上传图片";
        view.setText(title + "\n\n" + uri);
        setContentView(view);
    }
}
