package com.dalmevio.chow.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dalmevio.chow.eallcloud.R;

/**
 * 视频播放: plays the "video" action's "uri" under its "title", from "time" (milliseconds), with
 * the standard play, pause and seek controls; leaving the screen pauses it where it was.
 */
public class VideoViewActivity extends BaseActivity {
    private VideoView videoView;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);
        initTitleBar(getIntent().getStringExtra("title"));
        videoView = (VideoView) findViewById(R.id.vv_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("uri")));
        position = getIntent().getIntExtra("time", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.seekTo(position);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.getCurrentPosition() > 0) {//0 before the video is ready
            position = videoView.getCurrentPosition();
        }
        videoView.pause();
    }
}
