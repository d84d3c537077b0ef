/*
 * Pager adapter with one full-page image per drawable id. The constructor builds every page up
 * front, each a white, centered LinearLayout wrapping an ImageView, and keeps them in a list for
 * the adapter's whole lifetime. instantiateItem and destroyItem only attach and detach those
 * cached views, and a page is matched by the view object itself.
 */
package com.dalmevio.chow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class GuideImageAdapte extends PagerAdapter {

	ArrayList<View> imageViewslist;
	int[] resDrableid;

	public GuideImageAdapte(int[] resDrableid, Context context) {
		this.resDrableid = resDrableid;

		imageViewslist = new ArrayList<View>();
		for (int i = 0; i < resDrableid.length; i++) {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setBackgroundColor(Color.WHITE);
			linearLayout.setGravity(Gravity.CENTER);
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(resDrableid[i]);
			linearLayout.addView(imageView);
			imageViewslist.add(linearLayout);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View view = imageViewslist.get(position);
		// A cached page may still be attached to an earlier parent, and a view that has a parent
		// cannot be added to another container, so it is detached first.
		ViewParent vp = view.getParent();
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(view);
		}

		if (imageViewslist.get(position).getParent() == null)
			container.addView(imageViewslist.get(position));

		return imageViewslist.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView(imageViewslist.get(position));
	}

	@Override
	public int getCount() {
		return resDrableid.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

}
