package com.dalmevio.chow.im.ui;

import android.app.Activity;

/**
 * The base of every screen of the app (BaseActivity extends it); the IM stand-in needs nothing more
 * from a screen than a plain Activity gives.
 */
public class EMBaseActivity extends Activity {
}
