/*
 * Copies sixteen views from the inflated layout into NoticeActivity's package-visible fields.
 * inject looks each view up by resource id through the ButterKnife finder and casts it to the
 * field's declared type; reset sets the same fields back to null. inject must run after the
 * content view is set, as NoticeActivity.onCreate does, because every lookup is required, and the
 * quoted field name is the text the finder uses to describe a missing view. The four containers
 * NoticeActivity fetches with findViewById (top container, bottom bar, toolbar, top bar) are not
 * handled here.
 */
package com.dalmevio.chow.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalmevio.chow.eallcloud.R;

public class NoticeActivity$$ViewInjector {

    /**
     * Each cast must match the view class the layout declares for that id; a mismatch fails with a
     * ClassCastException at the assignment, after the lookup itself succeeded.
     */
    public static void inject(ButterKnife.Finder finder, NoticeActivity target, Object source) {
            View view;
            view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
            target.ivRight = (ImageView) view;
            view = finder.findRequiredView(source, R.id.ll_toolbar_container, "field 'llToolbarContainer'");
            target.llToolbarContainer = (LinearLayout) view;
            view = finder.findRequiredView(source, R.id.iv_menu, "field 'ivMenu'");
            target.ivMenu = (ImageView) view;
            view = finder.findRequiredView(source, R.id.ll_textcontainer, "field 'llTextcontainer'");
            target.llTextcontainer = (LinearLayout) view;
            view = finder.findRequiredView(source, R.id.fl_toolbar, "field 'flToolbar'");
            target.flToolbar = (FrameLayout) view;
            view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
            target.llRight = (LinearLayout) view;
            view = finder.findRequiredView(source, R.id.fl_container, "field 'flContainer'");
            target.flContainer = (FrameLayout) view;
            view = finder.findRequiredView(source, R.id.ll_bottombar_bar, "field 'llBottombarBar'");
            target.llBottombarBar = (LinearLayout) view;
            view = finder.findRequiredView(source, R.id.ll_bottombar_list, "field 'llBottombarList'");
            target.llBottombarList = (LinearLayout) view;
            view = finder.findRequiredView(source, R.id.rl_detail, "field 'rlDetail'");
            target.rlDetail = (RelativeLayout) view;
            view = finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
            target.tvLine = (TextView) view;
            // refresh_detail must be a SwipeRefreshLayout because NoticeActivity sets its refresh
            // listener and calls setRefreshing on it.
            view = finder.findRequiredView(source, R.id.refresh_detail, "field 'refreshDetail'");
            target.refreshDetail = (SwipeRefreshLayout) view;
            view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
            target.llBack = (LinearLayout) view;
            view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
            target.tvTitle = (TextView) view;
            view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
            target.tvRight = (TextView) view;
            view = finder.findRequiredView(source, R.id.ll_detail_container, "field 'llDetailContainer'");
            target.llDetailContainer = (LinearLayout) view;
    }

    /**
     * Clears exactly the fields inject assigned, in the same order, so the activity keeps no
     * references to these views; no lookup is involved.
     */
    public static void reset(NoticeActivity target) {
            target.ivRight = null;
            target.llToolbarContainer = null;
            target.ivMenu = null;
            target.llTextcontainer = null;
            target.flToolbar = null;
            target.llRight = null;
            target.flContainer = null;
            target.llBottombarBar = null;
            target.llBottombarList = null;
            target.rlDetail = null;
            target.tvLine = null;
            target.refreshDetail = null;
            target.llBack = null;
            target.tvTitle = null;
            target.tvRight = null;
            target.llDetailContainer = null;
    }

}
