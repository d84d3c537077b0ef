/*
 * Makes each cell square by passing the width spec as the height spec too, so a cell 300px wide is
 * measured 300px tall.
 */
package com.dalmevio.chow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A square grid cell: its height follows its width.
 */
public class MyGridViewItem extends FrameLayout {

    public MyGridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
