/*
 * Binds BoundActivity's @InjectView fields. inject looks up each id in the given source through
 * the ButterKnife finder and casts the view to the field's type, and reset sets the same fields
 * back to null. findRequiredView treats every one of these views as mandatory, so a layout missing
 * any of the ids fails during injection rather than later.
 */
package com.dalmevio.chow.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalmevio.chow.eallcloud.R;

public class BoundActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.dalmevio.chow.activity.BoundActivity target, Object source) {
        View view;
        // The quoted string names the field in the error raised when the view is absent.
        view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
        target.llBack = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.tvRight = (TextView) view;
        view = finder.findRequiredView(source, R.id.rl_topcontainer, "field 'rlTopcontainer'");
        target.rlTopcontainer = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.gv_bounds, "field 'gvBounds'");
        target.gvBounds = (GridView) view;
        view = finder.findRequiredView(source, R.id.et_min, "field 'etMin'");
        target.etMin = (EditText) view;
        view = finder.findRequiredView(source, R.id.et_max, "field 'etMax'");
        target.etMax = (EditText) view;
    }

    public static void reset(com.dalmevio.chow.activity.BoundActivity target) {
        // Dropping the references here lets the views be released independently of the activity
        // object.
        target.llBack = null;
        target.tvTitle = null;
        target.tvRight = null;
        target.rlTopcontainer = null;
        target.gvBounds = null;
        target.etMin = null;
        target.etMax = null;
    }
}
