/*
 * Binds the ViewHolder's ivInput and ivDelete fields to the views with ids iv_input and iv_delete
 * in the source, and fails when either one is missing. reset sets both fields back to null.
 */
package com.dalmevio.chow.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dalmevio.chow.eallcloud.R;

public class InputUpImageAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InputUpImageAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_input, "field 'ivInput'");
    target.ivInput = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
    target.ivDelete = (ImageView) view;
  }

  public static void reset(InputUpImageAdapter.ViewHolder target) {
    target.ivInput = null;
    target.ivDelete = null;
  }
}
