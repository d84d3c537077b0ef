/*
 * Binds the four views of one album grid cell into an AlbumAdapter.ViewHolder, and nulls them
 * again on reset. It is reached through ButterKnife.inject in the holder's constructor.
 */
package com.dalmevio.chow.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.view.MyGridViewItem;

public class AlbumAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AlbumAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_album, "field 'ivAlbum'");
        target.ivAlbum = (ImageView) view;
        view = finder.findRequiredView(source, R.id.shadow_cover, "field 'shadowCover'");
        // shadowCover stays a plain View with no cast; the other views are cast to their field
        // types, which throws ClassCastException if the layout disagrees.
        target.shadowCover = view;
        view = finder.findRequiredView(source, R.id.isselected, "field 'isselected'");
        target.isselected = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.item_album, "field 'itemAlbum'");
        target.itemAlbum = (MyGridViewItem) view;
    }

    public static void reset(AlbumAdapter.ViewHolder target) {
        target.ivAlbum = null;
        target.shadowCover = null;
        target.isselected = null;
        target.itemAlbum = null;
    }
}
