package com.dalmevio.chow.controlview;

import android.content.Context;
import android.widget.VideoView;

/**
 * The video player of a page's video element. The page screens pause it in onPause, resume it
 * where it stopped in onResume, and report the play time when they close.
 */
public class SupperVideoView extends VideoView {

    public SupperVideoView(Context context) {
        super(context);
    }

    /** The current play position in milliseconds. */
    public int getCurrntTime() {
        return getCurrentPosition();
    }

    public void onPause() {
        if (isPlaying()) {
            pause();
        }
    }

    /** Goes to the position (milliseconds) and plays from there. */
    public void seekToPlay(int time) {
        seekTo(time);
        start();
    }
}
