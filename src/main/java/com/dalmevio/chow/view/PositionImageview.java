package com.dalmevio.chow.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView that knows its place in a grid; the position is also its tag.
 */
public class PositionImageview extends ImageView {

    private int position;

    public PositionImageview(Context context, int position) {
        super(context);
        this.position = position;
        setTag(position);
    }

    public int getPosition() {
        return position;
    }
}
