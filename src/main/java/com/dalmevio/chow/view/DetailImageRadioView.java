/*
 * Builds a grid of selectable images for one detail field and keeps that field's chosen value in
 * the shared map under the entity id. drawView makes one cell per RadioDataEntity and fills a
 * per-position checked list from each item's isChecked flag. It then shows the checked or
 * unchecked image URL for each cell. Clicks update the checked list, swap the image and rewrite
 * the map entry. In multi mode all checked values are joined with ';'; in single mode only the
 * clicked item's value is stored.
 */
package com.dalmevio.chow.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.entity.RadioDataEntity;
import com.dalmevio.chow.util.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetailImageRadioView {
    private Activity mContext;
    private DetailDataEntity entity;
    private Map mMap;
    private DisplayImageOptions imageLoaderOptions;
    /**
     * One flag per data item, indexed like the grid children. Single-mode clicks replace the whole
     * list, so listeners read this field on every click.
     */
    List<Boolean> booleanList;
    /**
     * Used as the loop counter, so it equals data.size() after drawView; listeners therefore use
     * the image view's own stored position.
     */
    int position;

    public DetailImageRadioView(Activity mContext, DetailDataEntity entity, Map mMap) {
        this.mContext = mContext;
        this.entity = entity;
        this.mMap = mMap;
        // Empty or failing URLs fall back to default_img, and loaded images are cached both in
        // memory and on disk.
        imageLoaderOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisc(true).build();
    }

    @SuppressWarnings("unchecked")
    public View drawView() {
        final GridLayout gridLayout = new GridLayout(mContext);
        gridLayout.setColumnCount(entity.getNum());
        // Screen width is split evenly over getNum() columns and then reduced by 5 pixels, e.g.
        // 1080 px over 3 columns gives 360 - 5 = 355 px per cell. A getNum() of zero would divide
        // by zero here.
        int width = mContext.getResources().getDisplayMetrics().widthPixels / entity.getNum();
        width = width - 5;
        final List<RadioDataEntity> data = entity.getDetailImageRadio();
        Log.v("RadioDataEntity_list", data.toString());
        booleanList = new ArrayList<Boolean>();
        String checkedValues = "";
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isChecked()) {
                // Each checked value here is followed by ';', so checked values "a" and "b" give
                // "a;b;"; the multi-mode click handler builds "a;b" instead.
                checkedValues = checkedValues + data.get(i).getValue() + ";";
            }
            booleanList.add(data.get(i).isChecked());
        }

        // Stored before any click, so the field has a value even if the user never taps it; with
        // nothing checked it is an empty string.
        mMap.put(entity.getId(), checkedValues);
        for (position = 0; position < data.size(); position++) {
            final PositionImageview imageView = new PositionImageview(mContext, position);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The entity height is in dp and is converted to pixels; every cell gets the same
            // fixed size.
            layoutParams.height = DisplayUtil.dip2px(mContext, entity.getHeight());
            layoutParams.width = width;
            imageView.setLayoutParams(layoutParams);
            if (entity.is_mul()) {
                // multiple choice: toggle this image and join all checked values with ';'
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (booleanList.get((Integer) imageView.getTag())) {
                            booleanList.set(imageView.getPosition(), false);
                            ImageLoader.getInstance().displayImage(data.get(imageView.getPosition()).getImg_url(), imageView, imageLoaderOptions);
                        } else {
                            booleanList.set(imageView.getPosition(), true);
                            ImageLoader.getInstance().displayImage(data.get(imageView.getPosition()).getChecked_url(), imageView, imageLoaderOptions);
                        }
                        String checkedValues = "";
                        for(int i = 0;i<data.size();i++){
                            if(booleanList.get(i)){
                                // The first checked value starts the string without a separator,
                                // e.g. items 0 and 2 checked give "a;c". With none checked the map
                                // gets "".
                                if(checkedValues.equals("")){
                                    checkedValues = data.get(i).getValue();
                                }else {
                                    checkedValues=checkedValues+";"+data.get(i).getValue();
                                }
                            }
                        }
                        mMap.put(entity.getId(), checkedValues);
                    }
                });
            } else {
                // single choice: reset all images, then check only the clicked one
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Starts a fresh all-false list and resets every cell to its unchecked
                        // image by grid child index, which relies on children having been added in
                        // data order.
                        booleanList = new ArrayList<Boolean>();
                        for (int i = 0; i < data.size(); i++) {
                                booleanList.add(i, false);
                            ImageLoader.getInstance().displayImage(data.get(i).getImg_url(), (ImageView) gridLayout.getChildAt(i), imageLoaderOptions);
                        }
                        booleanList.set(imageView.getPosition(), true);
                        ImageLoader.getInstance().displayImage(data.get(imageView.getPosition()).getChecked_url(), imageView, imageLoaderOptions);
                        // Single mode stores exactly one value with no separator.
                        mMap.put(entity.getId(), data.get(imageView.getPosition()).getValue());
                    }
                });
            }
            // The first image shown comes from the flag seeded above, so preselected items appear
            // checked at once.
            if (booleanList.get(position)) {
                ImageLoader.getInstance().displayImage(data.get(position).getChecked_url(), imageView, imageLoaderOptions);
            } else {
                ImageLoader.getInstance().displayImage(data.get(position).getImg_url(), imageView, imageLoaderOptions);
            }

            gridLayout.addView(imageView);
        }

        return gridLayout;
    }
}
