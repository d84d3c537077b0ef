/*
 * Drives the desktop screen and its floating-icon service together. Setting up the activity must
 * start the service. A touch released at a quarter of the screen width must put the icon's x at 0,
 * and one released at three quarters must put it at the full width. A click on the icon must start
 * the desktop screen again, reordered to front, and destroying the activity must stop the service.
 */
package com.dalmevio.chow.service;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalmevio.chow.activity.DeskTopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DeskTopActivity keeps XFService's floating icon while it lives; the icon snaps to the nearer edge and brings the screen back. */
@RunWith(RobolectricTestRunner.class)
public class FloatingIconTest {

    @Test
    public void iconSnapsToTheNearerEdgeAndItsClickBringsTheDeskTopBack() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<DeskTopActivity> controller = Robolectric.buildActivity(DeskTopActivity.class, new Intent(app, DeskTopActivity.class)).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(XFService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start, so the service is built from that intent by hand to
        // reach its view and layout params.
        XFService service = Robolectric.buildService(XFService.class, started).create().get();
        // Screen width comes from the activity's static point, which setup must have filled; the
        // check guards the edge arithmetic below.
        int width = DeskTopActivity.phonePoint.x;
        assertTrue(width > 0);

        // x = width / 4 lies left of centre, so the icon must land at 0; width * 3 / 4 lies right
        // of it, so it must land at width.
        release(service, width / 4);
        assertEquals(0, service.wmParams.x);
        release(service, width * 3 / 4);
        assertEquals(width, service.wmParams.x);

        service.mFloatView.performClick();
        // Runs the work the click posted before the started activity is read.
        shadowOf(app.getMainLooper()).idle();
        Intent front = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DeskTopActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // Destroying the activity must stop the service it started.
        controller.destroy();
        assertEquals(XFService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Sends down, move and up at the same point (x, 100) with one timestamp, so the view sees a
     * whole drag that ends at x.
     */
    private static void release(XFService service, int x) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            service.mFloatView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
        }
    }
}
