/*
 * Grid adapter for one image-upload field: it lists picked images as square cells with a delete
 * badge and ends with an add cell. Type 1 values are decoded into a 100x100 thumbnail, and type 2
 * values are loaded by URL. Deleting a type 2 item also drops its matching entry from
 * InputActivity's static imagevalues list. After each removal, the field's limit in
 * InputActivity.maxNums[fieldIndex] is compared with the new count to show or hide the add cell. Tapping
 * the add cell stores fieldIndex in InputActivity.iFlag and opens the activity's pop-up.
 */
package com.dalmevio.chow.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.chow.activity.InputActivity;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.InputImageEntity;
import com.dalmevio.chow.util.DisplayUtil;
import com.dalmevio.chow.util.ImageUtils;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class InputUpImageAdapter extends BaseAdapter{

	/**
	 * Index of this field, used to pick its limit from InputActivity.maxNums and written to iFlag.
	 */
	private int fieldIndex;
	private Activity mActivity;
	private List<InputImageEntity> images;
	private int width;
	private DisplayImageOptions imageLoaderOptions;
	public boolean isVisible = true;
	private InputActivity inputActivity;
	private View view;
	
	public InputUpImageAdapter(Activity mActivity, List<InputImageEntity> images,int fieldIndex,int mWidth,InputActivity inputActivity,View view) {
		super();
		this.mActivity = mActivity;
		this.images = images;
		this.fieldIndex = fieldIndex;
		this.inputActivity=inputActivity;
		this.view=view;
		// Cell side in px is five sixths of mWidth split over three columns, using integer
		// division; for example, 1080 gives 300, and 10 dp is later subtracted from it for
		// spacing.
		this.width = mWidth*5/6/3;
		imageLoaderOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.no)
				.showImageForEmptyUri(R.drawable.no)
				.showImageOnFail(R.drawable.no).build();
	}

	@Override
	public int getCount() {
		// Images plus one trailing add cell; a null list gives only the add cell.
		return images == null?1:images.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View view = inflater.inflate(R.layout.item_inputupimage,null);
		FrameLayout frameLayout=(FrameLayout) view.findViewById(R.id.fl_image);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_input);
		final ImageView image_delete=(ImageView) view.findViewById(R.id.iv_delete);
		frameLayout.setLayoutParams(new AbsListView.LayoutParams(width-DisplayUtil.dip2px(mActivity, 10),width-DisplayUtil.dip2px(mActivity, 10)));
		// Positions past the end of the list become the add cell.
		if (images!=null&&position<images.size()) {
			if(!IsNullOrEmpty.isEmpty(images.get(position).getValue()))
			{
				if (images.get(position).getType()==1) {
					Bitmap bitmap = ImageUtils.getImageThumbnail(images.get(position).getValue(), 100, 100);
					if (bitmap!=null) {
						imageView.setImageBitmap(bitmap);
					}
					// Only type 1 items explicitly show the badge, and an empty value explicitly
					// hides it.
					image_delete.setVisibility(View.VISIBLE);
				}else if (images.get(position).getType()==2) {
					ImageLoader.getInstance().displayImage(
							images.get(position).getValue(), imageView, imageLoaderOptions);
				}
			}
			else {
				image_delete.setVisibility(View.GONE);
			}
			// The listener captures the position this view was built for, so it removes the item
			// at that index.
			image_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(images.get(position).getType()==2){
						String value = images.get(position).getValue();
						if (InputActivity.imagevalues!=null&&InputActivity.imagevalues.size()>0) {
							for (int i = 0; i < InputActivity.imagevalues.size(); i++) {
								JSONObject obj = InputActivity.imagevalues.get(i);
								// Each stored JSON object is matched to the deleted value by its
								// showImg string, and a match is removed.
								if (!IsNullOrEmpty.isEmpty(""+obj)) {
									String showurl = obj.optString("showImg");
									if (showurl.equals(value)) {
										InputActivity.imagevalues.remove(i);
									} 
								} 
							}
						}
					}
					images.remove(position);
					// mMax is the room left, because getCount is size+1; for example, a
					// limit of 9 with 8 images left gives 9-9+1 = 1, so the add cell shows.
					int mMax=InputActivity.maxNums[fieldIndex]-getCount()+1;
					if(mMax==0)
					{
						isVisible = false;
					}else
					{
						isVisible = true;
					}
					// Rebuilds all cells so later items shift down and the add cell picks up the
					// new isVisible.
					notifyDataSetChanged();
				}
			});
		}
		else {
			ImageView addCell=new ImageView(mActivity);
			addCell.setLayoutParams(new AbsListView.LayoutParams(width-DisplayUtil.dip2px(mActivity, 10),width-DisplayUtil.dip2px(mActivity, 10)));
			addCell.setImageResource(R.drawable.upimage_location);
			addCell.setScaleType(ImageView.ScaleType.FIT_XY);
			addCell.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stores this field's index in the static iFlag before the pop-up opens, and
					// passes the view given to the constructor rather than the locally inflated
					// one.
					InputActivity.iFlag=fieldIndex;
					inputActivity.showPopFormBottom(mActivity,inputActivity,InputUpImageAdapter.this.view);
				}
			});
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
		@InjectView(R.id.iv_input)
		ImageView ivInput;
		@InjectView(R.id.iv_delete)
		ImageView ivDelete;
		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
