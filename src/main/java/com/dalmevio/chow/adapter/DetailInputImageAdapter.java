/*
 * Feeds a grid with square ImageViews for a list of InputImageEntity. The constructor fixes the
 * column width from the given width and builds one DisplayImageOptions that is reused for every
 * remote load. getView sizes each cell, crops the image to fill it, and then either decodes a
 * 100×100 thumbnail from a local path or passes the address to the shared ImageLoader. The loader
 * shows the placeholder while loading, for an empty address and on failure.
 */
package com.dalmevio.chow.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.InputImageEntity;
import com.dalmevio.chow.entity.WidgetEntity;
import com.dalmevio.chow.util.DisplayUtil;
import com.dalmevio.chow.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The images of an image field shown on a detail page, three to a row of five sixths of mWidth:
 * type 1 is a local file (shown as a thumbnail), type 2 an address to load.
 */
public class DetailInputImageAdapter extends BaseAdapter {

    private Activity activity;
    private List<InputImageEntity> images;
    private int width;
    private DisplayImageOptions imageLoaderOptions;

    public DetailInputImageAdapter(Activity activity, List<InputImageEntity> images, int mWidth, View view,
                                   WidgetEntity widgetEntity) {
        this.activity = activity;
        this.images = images;
        // Integer maths runs left to right: for mWidth 1080, 1080*5=5400, /6=900, /3=300 pixels
        // per column. Each division truncates.
        this.width = mWidth * 5 / 6 / 3;
        imageLoaderOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.no).showImageForEmptyUri(R.drawable.no)
                .showImageOnFail(R.drawable.no).build();
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        // The square is DisplayUtil.dip2px(activity, 10) smaller than the column share, so the
        // rest of the column is left empty around it.
        int side = width - DisplayUtil.dip2px(activity, 10);
        imageView.setLayoutParams(new AbsListView.LayoutParams(side, side));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        InputImageEntity image = images.get(position);
        // Any type other than 1 takes the loader path, not only type 2.
        if (image.getType() == 1) {
            Bitmap bitmap = ImageUtils.getImageThumbnail(image.getValue(), 100, 100);
            // A null thumbnail means the local file could not be turned into a bitmap; the same
            // placeholder the loader uses is shown instead.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.no);
            }
        } else {
            ImageLoader.getInstance().displayImage(image.getValue(), imageView, imageLoaderOptions);
        }
        return imageView;
    }
}
