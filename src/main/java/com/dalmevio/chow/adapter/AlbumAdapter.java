/*
 * Shows album images in a grid, tracks which ones are checked, and caps how many can be picked.
 * Check state lives in a position-keyed map seeded from each entity's isSelected flag. getView
 * reflects that state in each cell's checkbox and shadow, and a click on the cell toggles it.
 * getSelectedImages rebuilds the chosen paths from the map, and the click handler also uses it to
 * count selections.
 */
package com.dalmevio.chow.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.AlbumImageEntity;
import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.view.MyGridViewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private int width = 0;
    private Activity activity;
    private List<AlbumImageEntity> entity;
    private List<String> selectedImages;
    /**
     * Keyed by list position; only positions present at construction get an entry, so the entity
     * list is expected not to grow afterwards.
     */
    private HashMap<Integer, Boolean> chectState;
    private int maxNum;

    public AlbumAdapter(Activity activity, List<AlbumImageEntity> entity, int maxNum) {
        this.activity = activity;
        this.entity = entity;
        this.maxNum = maxNum;
        chectState = new HashMap<>();
        for (int i = 0; i < entity.size(); i++) {
            chectState.put(i, entity.get(i).isSelected());
        }
        WindowManager wm = activity.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        selectedImages = new ArrayList<String>();
    }

    /**
     * The same list instance is cleared and refilled on each call, so a list returned earlier
     * changes on the next call; paths follow list order.
     */
    public List<String> getSelectedImages() {
        selectedImages.clear();
        for (int i = 0; i < entity.size(); i++) {
            if (chectState.get(i)) {
                selectedImages.add(entity.get(i).getImagepath());
            }
        }
        return selectedImages;
    }

    @Override
    public int getCount() {
        return entity.size();
    }

    @Override
    public Object getItem(int position) {
        return entity.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_album, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.isselected.setChecked(chectState.get(position));
        viewHolder.isselected.setOnCheckedChangeListener(null);

        if (!IsNullOrEmpty.isEmpty(entity.get(position).getImagepath())) {
            final String path = entity.get(position).getImagepath();
            Glide.with(activity).load(new File(path))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(viewHolder.ivAlbum);
            // The shadow marks a checked cell; it is set on every bind because recycled cells keep
            // the previous item's state.
            if (chectState.get(position)) {
                viewHolder.shadowCover.setVisibility(View.VISIBLE);
            } else {
                viewHolder.shadowCover.setVisibility(View.GONE);
            }
            viewHolder.isselected.setChecked(chectState.get(position));
        } else {
            // With no path, any earlier Glide request on the recycled image view is cancelled, so
            // another item's image does not show; the checkbox keeps the state set above.
            Glide.clear(viewHolder.ivAlbum);
            viewHolder.shadowCover.setVisibility(View.GONE);
        }
        // Final copy so the click listener can reach this cell's views.
        final ViewHolder holder = viewHolder;
        // A new selection is refused only while more than maxNum images are already checked, so up
        // to maxNum + 1 can be chosen, matching the toast. With maxNum 8, eight checked still
        // allows a ninth, while nine checked refuses and the toast says 9.
        viewHolder.itemAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the limit only blocks new selections; deselecting is always allowed
                if (!chectState.get(position) && getSelectedImages().size() > maxNum) {
                    Toast.makeText(activity, "最多可选择" + (maxNum + 1) + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    if (chectState.get(position)) {
                        holder.isselected.setChecked(false);
                        chectState.put(position, false);
                        holder.shadowCover.setVisibility(View.GONE);
                    } else {
                        holder.isselected.setChecked(true);
                        chectState.put(position, true);
                        holder.shadowCover.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.iv_album)
        ImageView ivAlbum;
        @InjectView(R.id.shadow_cover)
        View shadowCover;
        @InjectView(R.id.isselected)
        CheckBox isselected;
        @InjectView(R.id.item_album)
        MyGridViewItem itemAlbum;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
