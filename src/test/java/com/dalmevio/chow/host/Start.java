/*
 * The start (host configuration, like the shadows): starts the backend stand-in, runs the app under
 * Robolectric from WelcomeActivity and follows it as a person would (the guide's pages and its
 * button, then each main tab), leaving a PNG of each screen reached and its visible texts in
 * run-output/. Not a test (surefire's patterns skip it): main runs it, see README "Start".
 */
package com.dalmevio.chow.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.activity.GuideActivity;
import com.dalmevio.chow.activity.MainTabActivity;
import com.dalmevio.chow.activity.WelcomeActivity;
import com.dalmevio.chow.eallcloud.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make view.draw paint real pixels. The qualifiers fix a 360x640 dp screen at
 * xhdpi (2x), so every PNG is 720x1280 pixels, whatever the machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /**
     * The output directory comes from the start.output system property and defaults to run-output
     * relative to the working directory.
     */
    private static final File OUT = new File(System.getProperty("start.output", "run-output"));
    /**
     * Counts the shots, so every file name starts with its two-digit place in the run and a
     * directory listing shows the visit order.
     */
    private int shots;

    public static void main(String[] args) {
        // Running through JUnitCore makes the Robolectric runner set up the Android environment
        // that run needs. The traces of any failures are printed, and the exit code is 0 only on
        // success.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Old files are removed so the directory shows only this run's screens.
        OUT.mkdirs();
        for (File old : OUT.listFiles()) {
            old.delete();
        }
        Backend backend = TestSupport.startBackend();
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.port() + "/config");
        // The finally block stops the Backend on every path, including the early return and any
        // thrown error.
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            shoot("welcome", welcome);
            // Whichever comes first decides the path: a started screen, or the retry text with
            // null.
            Intent next = waitForNext(welcome);
            // With no next screen, the error state is recorded and the walk ends.
            if (next == null) {
                shoot("welcome_error", welcome);
                return;
            }
            // The guide is walked only when the welcome screen asked for it; otherwise next
            // already targets the tab screen.
            if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
                GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
                ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
                View enter = guide.findViewById(R.id.bt_enter);
                // Every page is shot before the check. The walk stops once the enter button shows,
                // or when page passes the adapter's count, so it ends even if the button never
                // appears. With 3 pages and no button, guide_1 to guide_4 are shot and there are 3
                // swipes.
                for (int page = 1; ; page++) {
                    shoot("guide_" + page, guide);
                    if (enter.isShown() || page > pager.getAdapter().getCount()) {
                        break;
                    }
                    swipeLeft(guide, pager);
                }
                // Enter is tapped with touch events, and the screen it starts becomes next.
                tap(guide, enter);
                next = shadowOf(guide).getNextStartedActivity();
            }
            MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
            TabWidget widget = tabs.getTabHost().getTabWidget();
            // One request path per tab, in tab order. It is indexed by i, so there must be no more
            // tabs than entries.
            String[] pages = {"page/index", "page/msg", "page/mine"};
            for (int i = 0; i < widget.getTabCount(); i++) {
                tap(tabs, widget.getChildTabViewAt(i));
                final String page = pages[i];
                // Each tab is shot only after the Backend has recorded a request for its page, and
                // the following settle gives the reply time to be drawn.
                TestSupport.waitFor(() -> backend.requests(page).size() > 0);
                settle(1000);
                shoot("main_" + tabs.getTabHost().getCurrentTabTag(), tabs);
            }
        } finally {
            backend.stop();
        }
    }

    /** The screen a started activity asks for, or null when the welcome screen shows its retry text. */
    private static Intent waitForNext(final WelcomeActivity welcome) {
        final View retry = welcome.findViewById(R.id.tv_retry);
        // peek leaves the started intent in place while waiting; get then takes it out. It is null
        // only when the retry text showed first.
        TestSupport.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null || retry.isShown());
        return shadowOf(welcome).getNextStartedActivity();
    }

    private static void settle(long millis) throws InterruptedException {
        // The loop runs on real time, so background threads can deliver. Each pass moves the
        // looper's clock 50 ms but sleeps only 20 ms, so settle(1000) advances the looper about
        // 2.5 s over about 50 passes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void touch(Activity activity, int action, float x, float y, long down) {
        // The down time is shared by all events of one gesture, while the event time is now; the
        // meta state is 0.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        // Dispatching through the activity lets the window route the event to whatever view sits
        // under x, y, as a finger would.
        activity.dispatchTouchEvent(event);
        event.recycle();
        // About one frame at 60 fps passes after each event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** A finger down on the view's middle and up again. */
    private static void tap(Activity activity, View view) throws InterruptedException {
        int[] at = new int[2];
        // Window coordinates match those dispatchTouchEvent expects. For a 720x80 view at (0,
        // 1200), the tap lands on (360, 1240).
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Down and up share this time, which makes them one gesture.
        long down = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, x, y, down);
        touch(activity, MotionEvent.ACTION_UP, x, y, down);
        // Gives the click's handlers and any request they start time to run.
        settle(300);
    }

    /** A finger drawn from right to left across the view. */
    private static void swipeLeft(Activity activity, View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The swipe runs at mid height from 90% to 10% of the width. For a 720 px wide view at x
        // 0, it goes from 648 to 72.
        float y = at[1] + view.getHeight() / 2f, from = at[0] + view.getWidth() * 0.9f, to = at[0] + view.getWidth() * 0.1f;
        long down = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, from, y, down);
        // Ten equal moves step the finger by a tenth each; step 1 in the example reaches 590.4.
        // This lets the pager follow a drag rather than a jump.
        for (int step = 1; step <= 10; step++) {
            touch(activity, MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, y, down);
        }
        touch(activity, MotionEvent.ACTION_UP, to, y, down);
        // Leaves time for the pager to scroll to its next page.
        settle(1000);
    }

    /** Writes NN_name.png of the window (and of a dialog over it) and NN_name.txt of its visible texts. */
    private void shoot(String name, Activity activity) throws Exception {
        // shots is raised before use, so the first files are named 01_….
        String base = String.format("%02d_%s", ++shots, name);
        StringBuilder texts = new StringBuilder();
        View decor = activity.getWindow().getDecorView();
        draw(decor, null); // starts animations and scrolls
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // that then end
        draw(decor, new File(OUT, base + ".png"));
        collect(decor, texts);
        // The latest dialog may belong to an earlier screen or be closed already, so it is used
        // only if it is showing and this activity owns it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            draw(dialog.getWindow().getDecorView(), new File(OUT, base + "_dialog.png"));
            texts.append("-- dialog --\n");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        // UTF-8 keeps non-ASCII screen texts readable.
        try (PrintWriter out = new PrintWriter(new File(OUT, base + ".txt"), StandardCharsets.UTF_8.name())) {
            out.print(texts);
        }
        System.out.println("== " + base + "\n" + texts);
    }

    private static void draw(View view, File file) throws Exception {
        // No frame is drawn on a screen here, so the time that drawn animations read stays put: set it.
        ReflectionHelpers.setField(ReflectionHelpers.getField(view, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        // Bitmap.createBitmap rejects a zero width or height, as an unlaid-out view has, so each
        // side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Without a file, the call only draws, for its effect on animations.
        if (file == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not shown is skipped together with everything under it. The texts come
        // out depth-first in child order, and empty texts are left out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
