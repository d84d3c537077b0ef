package com.dalmevio.chow.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.GridView;

import com.dalmevio.chow.adapter.FindReleaseAdapter;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.FindReleaseEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布: the release grid (FindReleaseAdapter) of release images; its add cell calls
 * showPopFormBottom, which takes a photo or opens the album, and the picked images join the grid.
 */
public class FindReleaseActivity extends BaseActivity {
    /**
     * Camera and album share this request code; result code 202 means the album's list, RESULT_OK
     * the camera's photo.
     */
    private static final int REQUEST_IMAGE = 200;
    private static final int ALBUM_RESULT = 202;
    /**
     * The same list object is given to the adapter, so additions show once notifyDataSetChanged is
     * called.
     */
    private final List<FindReleaseEntity> images = new ArrayList<>();
    private FindReleaseAdapter adapter;
    /**
     * Remembered because the camera's result does not carry the path of the file it wrote.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findrelease);
        initTitleBar("发布");
        adapter = new FindReleaseAdapter(this, images);
        ((GridView) findViewById(R.id.gv_release)).setAdapter(adapter);
    }

    /** Offers, from the bottom of the screen, a photo from the camera or images from the album. */
    public void showPopFormBottom() {
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(new String[]{"拍照", "从相册选择", "取消"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    // Named by the current time in milliseconds; the internal files directory is
                    // used when the external pictures directory is unavailable and null is
                    // returned.
                    File photo = new File(dir != null ? dir : getFilesDir(), System.currentTimeMillis() + ".jpg");
                    photoPath = photo.getPath();
                    // the camera app is given a file:// address, which StrictMode would refuse
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)), REQUEST_IMAGE);
                } else if (which == 1) {
                    // No "maxNum" extra is passed, so AlbumActivity uses its own default limit.
                    startActivityForResult(new Intent().setClassName(FindReleaseActivity.this, "com.dalmevio.chow.activity.AlbumActivity"), REQUEST_IMAGE);
                }
            }
        }).create();
        // Places the choice list at the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE) {
            return;
        }
        List<String> paths = new ArrayList<>();
        // A cancelled or unknown result adds no path, but the adapter is still notified.
        if (resultCode == ALBUM_RESULT && data != null && data.getStringArrayListExtra("selectedimages") != null) {
            paths.addAll(data.getStringArrayListExtra("selectedimages"));
        } else if (resultCode == RESULT_OK) {
            paths.add(photoPath);//the camera wrote the photo
        }
        for (String path : paths) {
            FindReleaseEntity image = new FindReleaseEntity();
            image.setShow_url(Uri.fromFile(new File(path)).toString());
            images.add(image);
        }
        adapter.notifyDataSetChanged();
    }
}
