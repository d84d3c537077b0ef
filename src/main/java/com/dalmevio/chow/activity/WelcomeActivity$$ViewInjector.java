/*
 * Binds the welcome screen's logo image and retry text views into a WelcomeActivity, and clears
 * them again on reset.
 */
package com.dalmevio.chow.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalmevio.chow.eallcloud.R;

public class WelcomeActivity$$ViewInjector {
    /**
     * findRequiredView throws if either id is absent from source; the quoted field names only
     * label that error.
     */
    public static void inject(ButterKnife.Finder finder, final WelcomeActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_ealllogo, "field 'ivEalllogo'");
        target.ivEalllogo = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_retry, "field 'tvRetry'");
        target.tvRetry = (TextView) view;
    }

    public static void reset(WelcomeActivity target) {
        target.ivEalllogo = null;
        target.tvRetry = null;
    }
}
