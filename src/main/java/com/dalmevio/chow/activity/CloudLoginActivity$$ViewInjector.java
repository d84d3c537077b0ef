/*
 * Binds fourteen views of CloudLoginActivity from its layout and releases them again; it is the
 * Butter Knife injector that ButterKnife.inject(this) in the activity's onCreate finds by class
 * name. inject must run after the layout has been set, because each lookup searches the source for
 * an existing view. reset undoes exactly the same fields that inject fills.
 */
package com.dalmevio.chow.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalmevio.chow.eallcloud.R;

public class CloudLoginActivity$$ViewInjector {
    /**
     * Looks up each id with findRequiredView, which throws with the given description, such as
     * field 'llBack', when the id is absent from the layout. The found view is then cast to the
     * field's declared type, so a view of another type fails at the cast. The fields are
     * package-private, which is what lets this class assign them directly.
     */
    public static void inject(ButterKnife.Finder finder, final CloudLoginActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
        target.llBack = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
        target.ivRight = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.tvRight = (TextView) view;
        view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
        target.llRight = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
        target.rlTopcontainer = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.ll_logo, "field 'llLogo'");
        target.llLogo = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
        target.etPhone = (EditText) view;
        view = finder.findRequiredView(source, R.id.et_image_code, "field 'etImageCode'");
        target.etImageCode = (EditText) view;
        view = finder.findRequiredView(source, R.id.image_code, "field 'imageCode'");
        target.imageCode = (ImageView) view;
        view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
        target.etCode = (EditText) view;
        view = finder.findRequiredView(source, R.id.bt_sendcode, "field 'btSendcode'");
        target.btSendcode = (Button) view;
        view = finder.findRequiredView(source, R.id.login_btn_commit, "field 'loginBtnCommit'");
        target.loginBtnCommit = (Button) view;
        view = finder.findRequiredView(source, R.id.tv_app_version, "field 'tvAppVersion'");
        target.tvAppVersion = (TextView) view;
    }

    /**
     * Sets every field that inject filled back to null, dropping this activity's references to its
     * views.
     */
    public static void reset(CloudLoginActivity target) {
        target.llBack = null;
        target.ivRight = null;
        target.tvRight = null;
        target.llRight = null;
        target.tvTitle = null;
        target.rlTopcontainer = null;
        target.llLogo = null;
        target.etPhone = null;
        target.etImageCode = null;
        target.imageCode = null;
        target.etCode = null;
        target.btSendcode = null;
        target.loginBtnCommit = null;
        target.tvAppVersion = null;
    }
}
