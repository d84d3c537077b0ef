package com.dalmevio.chow.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dalmevio.chow.util.IsNullOrEmpty;
import com.dalmevio.chow.util.NetTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片: the "uploadImage" action's screen ("action", "uri"). Photos taken or picked from the
 * album are posted to uri as parts named "image". The action shapes each image before it goes:
 * wider than width (px) it is scaled down to width; the watermark image at water_url (image_width
 * px wide when given) with the text water_tm under it stands at water_pos, a cell of the 3x3 grid
 * counted from the top left (1 top left, 5 centre, 9 bottom right, the default). An image that
 * needs no shaping goes as it is.
 */
public class UploadImageActivity extends UploadActivity {

    @Override
    protected String defaultTitle() {
        return "上传图片";
    }

    @Override
    protected void send(final List<String> files) {
        new Thread() {
            @Override
            public void run() {
                Bitmap water = IsNullOrEmpty.isEmpty(action.getWater_url()) ? null : NetTool.getHttpBitmap(action.getWater_url());
                final List<String> shaped = new ArrayList<>();
                try {
                    for (int i = 0; i < files.size(); i++) {
                        shaped.add(shape(files.get(i), i, water));
                    }
                } catch (final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fail(e.getMessage());
                        }
                    });
                    return;
                }
                postFiles(getIntent().getStringExtra("uri"), params(null), shaped, "image");
            }
        }.start();
    }

    /** The path of the image as it is to be sent: the picked file itself when nothing shapes it. */
    private String shape(String path, int index, Bitmap water) throws IOException {
        int width = action.getWidth();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        boolean scale = width > 0 && bounds.outWidth > width;
        boolean mark = water != null || !IsNullOrEmpty.isEmpty(action.getWater_tm());
        Bitmap source = scale || mark ? BitmapFactory.decodeFile(path) : null;
        if (source == null) {
            return path;
        }
        Bitmap bitmap = scale ? Bitmap.createScaledBitmap(source, width, height(source, width), true) : source;
        if (mark) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            drawWatermark(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight(), water);
        }
        File out = new File(getCacheDir(), "upload_" + index + "_" + new File(path).getName());
        boolean png = path.toLowerCase().endsWith(".png");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, stream);
        } finally {
            stream.close();
        }
        return out.getPath();
    }

    private void drawWatermark(Canvas canvas, int width, int height, Bitmap water) {
        if (water != null && action.getImage_width() > 0) {
            water = Bitmap.createScaledBitmap(water, action.getImage_width(), height(water, action.getImage_width()), true);
        }
        String text = action.getWater_tm();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12, width / 20f));
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        float markWidth = water == null ? 0 : water.getWidth();
        float markHeight = water == null ? 0 : water.getHeight();
        boolean hasText = !IsNullOrEmpty.isEmpty(text);
        float blockWidth = Math.max(markWidth, hasText ? paint.measureText(text) : 0);
        float blockHeight = markHeight + (hasText ? paint.getFontSpacing() : 0);
        int pos = action.getWater_pos() >= 1 && action.getWater_pos() <= 9 ? action.getWater_pos() : 9;
        int column = (pos - 1) % 3;
        int row = (pos - 1) / 3;
        float margin = width / 50f;
        float left = column == 0 ? margin : column == 1 ? (width - blockWidth) / 2 : width - blockWidth - margin;
        float top = row == 0 ? margin : row == 1 ? (height - blockHeight) / 2 : height - blockHeight - margin;
        if (water != null) {
            canvas.drawBitmap(water, left, top, null);
        }
        if (hasText) {
            canvas.drawText(text, left, top + markHeight - paint.ascent(), paint);
        }
    }

    private static int height(Bitmap bitmap, int width) {
        return Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
    }
}
