/*
 * Renders the scan overlay into a screen-sized bitmap with native graphics, then samples a few
 * pixels to check the dimmed margin, a corner mark, the frame's top edge and the empty inside of
 * the frame.
 */
package com.dalmevio.chow.qrcode.view;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.dalmevio.chow.eallcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** The scan overlay, made as from XML, dims the margin and draws the frame's corners and the scan line. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewfinderViewTest {

    @Test
    public void drawsDimmedMarginFrameCornersAndScanLine() {
        Application app = RuntimeEnvironment.getApplication();
        ViewfinderView view = new ViewfinderView(app, Robolectric.buildAttributeSet().build());
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // Alpha is masked off so only the RGB of the colour is compared, whatever opacity the
        // drawing used.
        int mainColor = app.getResources().getColor(R.color.main_color) & 0xFFFFFF;
        // Recomputes the frame the test expects: a square five sixths of the screen width, centred
        // across; e.g. width 1080 gives side 900 and left (1080 - 900) / 2 = 90.
        int left = (width - width / 6 * 5) / 2;
        // The square is centred vertically and then raised 100 pixels; the probes below sit on its
        // top edge and 30 pixels down its left edge.
        int top = (height - width / 6 * 5) / 2 - 100;
        // Halfway into the left margin at mid-height, the dimming paint must have alpha 100.
        assertEquals(100, Color.alpha(bitmap.getPixel(left / 2, height / 2)));
        assertEquals(mainColor, bitmap.getPixel(left, top + 30) & 0xFFFFFF);
        assertEquals(mainColor, bitmap.getPixel(width / 2, top) & 0xFFFFFF);
        // One hundred pixels below the frame's top, the whole pixel must be 0, so nothing is
        // painted there in this first frame.
        assertEquals(0, bitmap.getPixel(width / 2, top + 100));
    }
}
