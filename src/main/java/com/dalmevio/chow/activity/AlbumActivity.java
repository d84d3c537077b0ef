package com.dalmevio.chow.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalmevio.chow.adapter.AlbumAdapter;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.AlbumImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: the device's images (MediaStore), newest first, in a grid (AlbumAdapter) where they are
 * ticked. "确定" returns the ticked paths as "selectedimages" (ArrayList of String) with result
 * 202. The "maxNum" extra is how many images may be ticked (9 when absent).
 */
public class AlbumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        initTitleBar("相册");
        List<AlbumImageEntity> images = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AlbumImageEntity image = new AlbumImageEntity();
                image.setImagepath(cursor.getString(0));
                images.add(image);
            }
            cursor.close();
        }
        // AlbumAdapter refuses a new tick once more than its maxNum are ticked
        final AlbumAdapter adapter = new AlbumAdapter(this, images, getIntent().getIntExtra("maxNum", 9) - 1);
        ((GridView) findViewById(R.id.gv_album)).setAdapter(adapter);
        TextView confirm = (TextView) findViewById(R.id.tv_right);
        confirm.setVisibility(View.VISIBLE);
        confirm.setText(getString(R.string.confirm));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(202, new Intent().putStringArrayListExtra("selectedimages", new ArrayList<>(adapter.getSelectedImages())));
                finish();
            }
        });
    }
}
