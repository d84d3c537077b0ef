/*
 * Binds the ViewHolder's ivRelease field to the view with id iv_release found in the source,
 * failing when that view is absent; reset clears the field again.
 */
package com.dalmevio.chow.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dalmevio.chow.eallcloud.R;

public class FindReleaseAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FindReleaseAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_release, "field 'ivRelease'");
    target.ivRelease = (ImageView) view;
  }

  public static void reset(FindReleaseAdapter.ViewHolder target) {
    target.ivRelease = null;
  }
}
