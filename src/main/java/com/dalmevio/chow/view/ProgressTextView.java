/*
 * Draws a grey track, a coloured bar over part of it and a percentage label, all in one View. The
 * setters only store values and call invalidate, so onDraw recomputes the whole drawing from
 * progress, maxProgress and the current size. onMeasure takes the height from the text size.
 */
package com.dalmevio.chow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A horizontal bar filled to progress / maxProgress, with the percentage written after it.
 */
public class ProgressTextView extends View {

    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxProgress = 100;
    private double progress;

    public ProgressTextView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.parseColor("#e0e0e0"));
        barPaint.setColor(Color.parseColor("#3f8fe8"));
        textPaint.setColor(Color.parseColor("#3f8fe8"));
        textPaint.setTextSize(12 * density);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        textPaint.setColor(color);
        barPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 1.6 times the text size so the label fits. For example, 12 sp at density 2
        // gives 24 px text, and the int cast gives a height of 38 px.
        int height = (int) (textPaint.getTextSize() * 1.6f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rate is clamped to [0, 1], and a maxProgress of zero or less gives 0 instead of
        // dividing by zero. For example, progress 150 of 100 draws a full bar labelled "100%".
        double rate = maxProgress > 0 ? Math.max(0, Math.min(1, progress / maxProgress)) : 0;
        String text = Math.round(rate * 100) + "%";
        // Room is kept for the widest label, "100%", plus 8 px, so the bar length stays fixed as
        // the digits change.
        float textWidth = textPaint.measureText("100%") + 8;
        float barWidth = Math.max(0, getWidth() - textWidth);
        float barHeight = getHeight() / 3f;
        float top = (getHeight() - barHeight) / 2;
        canvas.drawRect(0, top, barWidth, top + barHeight, trackPaint);
        canvas.drawRect(0, top, (float) (barWidth * rate), top + barHeight, barPaint);
        // This centres the text vertically. Ascent is negative, so subtracting half of descent
        // plus ascent moves the baseline below the middle.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, barWidth + 8, baseline, textPaint);
    }
}
