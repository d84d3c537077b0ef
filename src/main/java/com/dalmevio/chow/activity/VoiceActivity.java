/*
 * Drives one MediaPlayer for a single audio address. onCreate wires the listeners and starts
 * asynchronous preparation, and the prepared callback sets the flag and begins playback. The
 * button, completion, error and onPause handlers then work through play() and pause(), which keep
 * the button label and status text in step with the player. The prepared flag is the shared gate:
 * taps and onPause do nothing until it is set, and an error clears it again.
 */
package com.dalmevio.chow.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalmevio.chow.eallcloud.R;

/**
 * 音频: plays the "audio" action's "uri" under its "title", with one button for play and pause.
 * Playback starts once the audio is ready and pauses when the screen is left.
 */
public class VoiceActivity extends BaseActivity {
    private MediaPlayer player;
    /**
     * Set only by the prepared callback and cleared on error; while it is false, neither the
     * button nor onPause touches the player.
     */
    private boolean prepared;
    private Button btPlay;
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        initTitleBar(getIntent().getStringExtra("title"));
        btPlay = (Button) findViewById(R.id.bt_play);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                play();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                btPlay.setText("播放");
                tvStatus.setText("播放结束");
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                tvStatus.setText("无法播放");
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener and overwrite the status with the ended text.
                return true;
            }
        });
        btPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!prepared) {
                    return;
                }
                if (player.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        tvStatus.setText("加载中…");
        try {
            // An unusable address or player state throws here; the catch leaves prepared false, so
            // the button stays inert.
            player.setDataSource(getIntent().getStringExtra("uri"));
            player.prepareAsync();
        } catch (Exception e) {
            tvStatus.setText("无法播放");
        }
    }

    private void play() {
        player.start();
        btPlay.setText("暂停");
        tvStatus.setText("播放中");
    }

    private void pause() {
        player.pause();
        btPlay.setText("播放");
        tvStatus.setText("已暂停");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The prepared check comes first, so isPlaying is never asked of a player that failed or
        // is still preparing.
        if (prepared && player.isPlaying()) {
            pause();
        }
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
