/*
 * Binds MineActivity's view fields to views found by layout ID, and clears them again. inject
 * looks up each required view in the given source through the finder, casts it to the field's
 * declared widget type and stores it on the target. reset sets the same eighteen fields back to
 * null. The IDs and field names match the @InjectView annotations in MineActivity, so adding or
 * renaming an annotated field there needs a matching pair of lines here and a matching line in
 * reset.
 */
package com.dalmevio.chow.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalmevio.chow.eallcloud.R;

public class MineActivity$$ViewInjector {
  /**
   * The quoted text passed with each ID names the field being filled, so a lookup that finds no
   * view reports which field it was for. The cast after each lookup fixes the widget class; a view
   * of another class under that ID stops inject with a ClassCastException at that field.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalmevio.chow.activity.MineActivity target, Object source) {
    // One local is reused for every lookup, and each value is cast and stored before the next
    // findRequiredView overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
    target.ivRight = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_toolbar_container, "field 'llToolbarContainer'");
    target.llToolbarContainer = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_menu, "field 'ivMenu'");
    target.ivMenu = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_textcontainer, "field 'llTextcontainer'");
    target.llTextcontainer = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.fl_toolbar, "field 'flToolbar'");
    target.flToolbar = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.llRight = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.fl_container, "field 'flContainer'");
    target.flContainer = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.ll_bottombar_bar, "field 'llBottombarBar'");
    target.llBottombarBar = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_bottombar_list, "field 'llBottombarList'");
    target.llBottombarList = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rl_detail, "field 'rlDetail'");
    target.rlDetail = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    target.tvLine = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.refresh_detail, "field 'refreshDetail'");
    target.refreshDetail = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.float_view, "field 'floatView'");
    target.floatView = (com.dalmevio.chow.view.FloatView) view;
    view = finder.findRequiredView(source, R.id.ll_kefu, "field 'llKefu'");
    target.llKefu = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ll_detail_container, "field 'llDetailContainer'");
    target.llDetailContainer = (android.widget.LinearLayout) view;
  }

  /**
   * Dropping the references lets the views of a finished screen be collected. The fields are
   * nulled in the same order inject fills them.
   */
  public static void reset(com.dalmevio.chow.activity.MineActivity target) {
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
    target.floatView = null;
    target.llKefu = null;
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.llDetailContainer = null;
  }
}
