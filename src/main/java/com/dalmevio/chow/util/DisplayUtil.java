// Converts dp to pixels and measures text.
package com.dalmevio.chow.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The width in pixels of text drawn at fontSize sp (the unit TextView.setTextSize(float) takes).
     */
    public static float getTextWidth(Context context, String text, int fontSize) {
        if (text == null) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
                context.getResources().getDisplayMetrics()));
        return paint.measureText(text);
    }
}
