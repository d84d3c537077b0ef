/*
 * Draws its text inside a rounded outline; setLineColor gives the outline and the text one colour
 * and redraws.
 */
package com.dalmevio.chow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small tag: its text inside a rounded border, both in the line colour.
 */
public class ItemTagView extends TextView {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public ItemTagView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setPadding(4, 0, 4, 0);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        setTextColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 1px inset is half the 2px stroke; the stroke is centred on the edge, so without it
        // the outer half would be clipped.
        rect.set(1, 1, getWidth() - 1, getHeight() - 1);
        canvas.drawRoundRect(rect, 6, 6, paint);
        // The border is drawn first so the text lies on top of it.
        super.onDraw(canvas);
    }
}
