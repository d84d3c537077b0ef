package com.dalmevio.chow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.chow.api.UrlManager;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.module.Global;
import com.dalmevio.chow.util.ImageUtils;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.NetTool;
import com.dalmevio.chow.view.DetailView;
import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.SuccessfulCallback;
import com.example.eallnetwork.workUtils.OkhttpFactory;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screens that take or pick files and send them (uploadImage, uploadAliyunImage, uploadVideo):
 * the camera (request 1; the file's path in capturePath) or the album (request 2: the album screen
 * of the forms, answering 202 with "selectedimages", or for videos the system's picker) add files
 * to the list, and the send button hands them to send(). A reply goes to the page handler
 * (DetailView.actionHandler) as a post's reply (202): its desc shows and its action runs.
 */
public abstract class UploadActivity extends BaseActivity {
    static final int REQUEST_CAMERA = 1;
    static final int REQUEST_ALBUM = 2;
    protected ActionEntity action;
    /** The picked files, in the order they were taken or picked. */
    protected final List<String> paths = new ArrayList<>();
    private String capturePath;
    private Handler replyHandler;
    private LinearLayout llFiles;

    /** The title when the action has none. */
    protected abstract String defaultTitle();

    /** Sends the picked files; calls reply or fail once done. */
    protected abstract void send(List<String> files);

    /** True for the video screen (camcorder and video picker instead of camera and album). */
    protected boolean isVideo() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_upload);
        action = (ActionEntity) getIntent().getSerializableExtra("action");
        initTitleBar(action != null && !IsNullOrEmpty.isEmpty(action.getTitle()) ? action.getTitle() : defaultTitle());
        replyHandler = DetailView.actionHandler(this);
        llFiles = (LinearLayout) findViewById(R.id.ll_upload_files);
        Button camera = (Button) findViewById(R.id.btn_upload_camera);
        Button album = (Button) findViewById(R.id.btn_upload_album);
        camera.setText(isVideo() ? "录像" : "拍照");
        album.setText(isVideo() ? "选择视频" : "从相册选择");
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideo()) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
                } else {
                    startActivityForResult(new Intent().setClassName(UploadActivity.this, "com.dalmevio.chow.activity.AlbumActivity"), REQUEST_ALBUM);
                }
            }
        });
        findViewById(R.id.btn_upload_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paths.isEmpty()) {
                    Toast.makeText(UploadActivity.this, isVideo() ? "请先录像或选择视频" : "请先拍照或选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.show();
                send(new ArrayList<>(paths));
            }
        });
    }

    private void capture() {
        String dirName = isVideo() ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        File dir = getExternalFilesDir(dirName);
        File file = new File(dir != null ? dir : getFilesDir(), System.currentTimeMillis() + (isVideo() ? ".mp4" : ".jpg"));
        capturePath = file.getPath();
        // the camera app is given a file:// address, which StrictMode would refuse
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(isVideo() ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> picked = new ArrayList<>();
        if (resultCode == 202 && data != null && data.getStringArrayListExtra("selectedimages") != null) {
            picked.addAll(data.getStringArrayListExtra("selectedimages"));
        } else if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            picked.add(ImageUtils.getFilePathByFileUri(this, data.getData()));
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            picked.add(capturePath);
        }
        for (String path : picked) {
            if (IsNullOrEmpty.isEmpty(path)) {
                continue;
            }
            paths.add(path);
            Bitmap thumbnail = isVideo() ? null : ImageUtils.getImageThumbnail(path, 200, 200);
            if (thumbnail != null) {
                ImageView imageView = new ImageView(this);
                imageView.setImageBitmap(thumbnail);
                llFiles.addView(imageView);
            } else {
                TextView textView = new TextView(this);
                textView.setText(new File(path).getName());
                llFiles.addView(textView);
            }
        }
    }

    /** The token and the common parameters, with the values to send added. */
    protected HashMap<String, String> params(Map values) {
        HashMap<String, String> params = DetailActivity.pageParams(this, new UrlManager(this), token);
        if (values != null) {
            for (Object key : values.keySet()) {
                params.put(String.valueOf(key), String.valueOf(values.get(key)));
            }
        }
        return params;
    }

    /** Posts the files (as parts named part) with params to url; the reply goes to reply(). */
    protected void postFiles(String url, HashMap<String, String> params, List<String> files, String part) {
        File[] array = new File[files.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = new File(files.get(i));
        }
        OkhttpFactory.getInstance().post_files(this, url, params, array, callback(), failure(), part);
    }

    protected SuccessfulCallback callback() {
        return new SuccessfulCallback() {
            @Override
            public void success(String str) {
                reply(str);
            }

            @Override
            public void success(InputStream ism, long conentLength) {
            }
        };
    }

    protected FailCallback failure() {
        return new FailCallback() {
            @Override
            public void fail(String str) {
                UploadActivity.this.fail(str);
            }
        };
    }

    /** A reply to the sending: its desc shows and its action runs, as a post's reply elsewhere. */
    protected void reply(String str) {
        dialog.dismiss();
        if (str == null) {
            replyHandler.sendEmptyMessage(Global.DEFAULT);
        } else {
            replyHandler.sendMessage(replyHandler.obtainMessage(Global.POST, str));
        }
    }

    protected void fail(String str) {
        dialog.dismiss();
        NetTool.showExceptionDialog(this, str);
    }
}
