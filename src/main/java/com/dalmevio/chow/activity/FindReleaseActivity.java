package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 发布: the release grid, whose add cell (FindReleaseAdapter) calls showPopFormBottom. A skeleton
 * for now: it shows its title; the grid of release images and adding a photo or album image to it
 * are still to be written.
 */
public class FindReleaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setPadding(40, 40, 40, 40);
        view.setText("发布");
        setContentView(view);
    }

    /** Offers a photo or an album image for the grid: not written yet. */
    public void showPopFormBottom() {
    }
}
