/*
 * Draws a scanning overlay over the camera preview, sized from the screen's display metrics: a
 * dimmed margin around a centered square frame, eight short lines forming the frame's corners, and
 * a horizontal line that fades from the center outward and sweeps down the frame. init computes
 * the frame once in the constructor, onDraw delegates to drawScan, and drawScan advances the line
 * position and schedules its own next redraw, so the animation keeps running for as long as the
 * view is drawn. Callers can also store a result bitmap and collect ResultPoint objects into a
 * set.
 */
package com.dalmevio.chow.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dalmevio.chow.eallcloud.R;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It darkens the area outside the scan frame,
 * draws the frame corners and an animated scan line.
 */
public final class ViewfinderView extends View {

    /**
     * 设置Scan 要显示的颜色
     */
    private String grayFrameColor = "#000000";
    private String scanLineColor = "#ff0000";
    private Paint grayFramePaint;
    private Paint scanFramePaint;
    private Paint scanLinePaint;
    private Paint verticalLinePaint;
    private Shader mShader;
    int scanHeight;
    int scanframeWidth = 50;
    int frameLeft, frameTop, frameHeight, frameWidth;
    private int width, height;

    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};

    private static final long ANIMATION_DELAY = 50L;
    private static final int OPAQUE = 0xFF;

    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private final int resultPointColor;
    private int scannerAlpha;
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastPossibleResultPoints;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        frameColor = resources.getColor(R.color.viewfinder_frame);

        laserColor = resources.getColor(R.color.viewfinder_laser);
        resultPointColor = resources.getColor(R.color.possible_result_points);
        scannerAlpha = 0;
        possibleResultPoints = new HashSet<ResultPoint>(5);

        init();
    }

    private void init() {
        grayFramePaint = new Paint();
        grayFramePaint.setColor(Color.parseColor(grayFrameColor));
        grayFramePaint.setAlpha(100);
        scanFramePaint = new Paint();
        scanFramePaint.setColor(getResources().getColor(R.color.main_color));
        scanFramePaint.setStrokeWidth(10f);
        scanLinePaint = new Paint();
        scanLinePaint.setColor(getResources().getColor(R.color.main_color));
        scanLinePaint.setStrokeWidth(15f);
        verticalLinePaint = new Paint();
        verticalLinePaint.setStrokeWidth(10f);
        //一屏显示 和扫描区域大小
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        // Integer division runs first: a 1080 px wide screen gives 1080 / 6 * 5 = 900, while 1079
        // gives 179 * 5 = 895, so the frame is about five sixths of the width and square.
        frameWidth = width / 6 * 5;
        frameHeight = frameWidth;
        frameLeft = (width - frameWidth) / 2;
        // Centers the frame horizontally and lifts it 100 px above vertical center; for a 1080 x
        // 1920 screen frameLeft is 90 and frameTop is (1920 - 900) / 2 - 100 = 410.
        frameTop = (height - frameHeight) / 2 - 100;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (resultBitmap != null) {
            canvas.drawBitmap(resultBitmap, null, new Rect(frameLeft, frameTop, frameLeft + frameWidth, frameTop + frameHeight), paint);
        } else {
            drawScan(canvas);
        }
    }

    private void drawScan(Canvas canvas) {
        //左侧灰色背景
        canvas.drawRect(0, 0, frameLeft, height, grayFramePaint);
        //上灰色背景
        canvas.drawRect(frameLeft, 0, width, frameTop, grayFramePaint);
        //右侧灰色背景
        canvas.drawRect(frameLeft + frameWidth, frameTop, width, height,
                grayFramePaint);
        //下灰色背景
        canvas.drawRect(frameLeft, frameTop + frameHeight, width - frameLeft, height, grayFramePaint);
        // 画scan效果
        canvas.drawLine(frameLeft, frameTop, frameLeft + scanframeWidth, frameTop, scanFramePaint);
        // The vertical corner lines reach 5 px past the horizontal ones, half of the 10 px stroke
        // width, so the thick strokes meet in a filled corner instead of leaving a notch.
        canvas.drawLine(frameLeft, frameTop - 5, frameLeft, frameTop + scanframeWidth + 5, scanFramePaint);
        canvas.drawLine(frameLeft + frameWidth, frameTop, frameLeft + frameWidth - scanframeWidth, frameTop, scanFramePaint);
        canvas.drawLine(frameLeft + frameWidth, frameTop - 5, frameLeft + frameWidth, frameTop + scanframeWidth + 5, scanFramePaint);
        canvas.drawLine(frameLeft - 5, frameTop + frameHeight, frameLeft + scanframeWidth, frameTop + frameHeight, scanFramePaint);
        canvas.drawLine(frameLeft, frameTop + frameHeight, frameLeft, frameTop + frameHeight - scanframeWidth, scanFramePaint);
        canvas.drawLine(frameLeft + frameWidth + 5, frameTop + frameHeight, frameLeft + frameWidth - scanframeWidth, frameTop + frameHeight, scanFramePaint);
        canvas.drawLine(frameLeft + frameWidth, frameTop + frameHeight, frameLeft + frameWidth, frameTop + frameHeight - scanframeWidth, scanFramePaint);

        //颜色渐变
        // Two gradients start at the frame's horizontal center and run to each side, main_color at
        // the center fading to fully transparent at the edge, so the line is brightest in the
        // middle.
        mShader = new LinearGradient(frameLeft + frameWidth / 2, frameTop + scanHeight, frameLeft + frameWidth, frameTop + scanHeight, getResources().getColor(R.color.main_color), Color.parseColor("#00ffffff"), Shader.TileMode.MIRROR);
        verticalLinePaint.setShader(mShader);
        canvas.drawLine(frameLeft + frameWidth / 2, frameTop + scanHeight, frameLeft + frameWidth, frameTop + scanHeight, verticalLinePaint);
        mShader = new LinearGradient(frameLeft + frameWidth / 2, frameTop + scanHeight, frameLeft, frameTop + scanHeight, getResources().getColor(R.color.main_color), Color.parseColor("#00ffffff"), Shader.TileMode.MIRROR);
        verticalLinePaint.setShader(mShader);
        canvas.drawLine(frameLeft + frameWidth / 2, frameTop + scanHeight, frameLeft, frameTop + scanHeight, verticalLinePaint);

        // Moves the line down 5 px per frame and wraps at the frame height: with frameHeight 900,
        // 895 becomes 900 and then 0, restarting at the top.
        scanHeight += 5;
        scanHeight %= frameHeight;
        // Requests the next draw 5 ms later from inside the draw itself, which is what keeps the
        // sweep animating without any timer.
        postInvalidateDelayed(5);
    }

    public void drawViewfinder() {
        // Drops the reference to any stored result bitmap and asks for a redraw.
        resultBitmap = null;
        invalidate();
    }

    /**
     * Draw a bitmap with the result points highlighted instead of the live scanning display.
     * 
     * @param barcode An image of the decoded barcode.
     */
    public void drawResultBitmap(Bitmap barcode) {
        // Keeps the caller's bitmap by reference, not a copy, then schedules a redraw.
        resultBitmap = barcode;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // Adds to a HashSet, so a point equal to one already held is stored only once.
        possibleResultPoints.add(point);
    }

}
