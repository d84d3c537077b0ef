/*
 * Shows a list of release images with one extra trailing cell that acts as an add button. Each
 * real row inflates a fresh item layout, sizes its image to a third of the screen width, and loads
 * the entry's show URL through the shared image loader. The trailing cell is a plain ImageView,
 * and clicking it asks the owning activity for its bottom pop-up. The public isVisible flag
 * decides whether that cell is shown or collapsed.
 */
package com.dalmevio.chow.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.chow.activity.FindReleaseActivity;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.FindReleaseEntity;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FindReleaseAdapter extends BaseAdapter{

	private FindReleaseActivity activity;
	private List<FindReleaseEntity> entity;
	private DisplayImageOptions imageLoaderOptions;
	/**
	 * Read only when the trailing cell is built, so a change shows up the next time getView
	 * creates that cell.
	 */
	public boolean isVisible = true;
	
	public FindReleaseAdapter(FindReleaseActivity activity,
			List<FindReleaseEntity> entity) {
		super();
		this.activity = activity;
		this.entity = entity;
		// Every load shares these options: results are cached in memory and on disk, and one
		// placeholder drawable covers loading, empty URIs and failures.
		imageLoaderOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img).build();
	}

	@Override
	public int getCount() {
		// One more than the list size so the last position is the add cell; for example, 3 entries
		// give positions 0..2 as images and 3 as the add cell, and a null list gives just that one
		// cell.
		return entity == null?1:entity.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return entity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// A new view is inflated on every call and convertView is ignored, so no state carries
		// over from an earlier row.
		View view = inflater.inflate(R.layout.item_findrelease,null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_release);
		// Positions below the list size are images; every other position, including all positions
		// when the list is null, becomes the add cell.
		if (entity!=null&&position<entity.size()) {
			WindowManager wm = activity.getWindowManager();
			// Height is a third of the display width, so a 1080 px wide display gives 360 px tall
			// images, while the width fills the parent.
			int height = wm.getDefaultDisplay().getWidth()/3;
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lps.height=height;
			imageView.setLayoutParams(lps);
			if(!IsNullOrEmpty.isEmpty(entity.get(position).getShow_url())){
				ImageLoader.getInstance().displayImage(
						entity.get(position).getShow_url(), imageView,
						imageLoaderOptions);
			}
		}
		else {
			WindowManager wms = activity.getWindowManager();
			int imageheight = wms.getDefaultDisplay().getWidth()/3;
			ImageView addCell=new ImageView(activity);
			// Min and max are both set to the same third-of-width value so the add cell matches
			// the image rows.
			addCell.setMaxHeight(imageheight);
			addCell.setMinimumHeight(imageheight);
			addCell.setImageResource(R.drawable.upimage_location);
			addCell.setScaleType(ImageView.ScaleType.FIT_XY);
			addCell.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.showPopFormBottom();
				}
			});
			// GONE rather than INVISIBLE, so a hidden add cell takes up no space.
			if (isVisible) {
				addCell.setVisibility(View.VISIBLE);
			}else {
				addCell.setVisibility(View.GONE);
			}
			return addCell;
		}
		
		return view;
	}

	static class ViewHolder {
		@InjectView(R.id.iv_release)
		ImageView ivRelease;
		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
