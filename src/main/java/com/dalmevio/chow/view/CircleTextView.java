package com.dalmevio.chow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text centred on a filled circle.
 */
public class CircleTextView extends TextView {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;

    public CircleTextView(Context context) {
        super(context);
        paint.setColor(Color.GRAY);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }

    public void setCircleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Radius in px; 0 takes the largest circle that fits. */
    public void setCircleRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setCircleTextColor(int color) {
        setTextColor(color);
    }

    /** Text size in px. */
    public void setCircleTextSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int r = radius > 0 ? radius : Math.min(getWidth(), getHeight()) / 2;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        super.onDraw(canvas);
    }
}
