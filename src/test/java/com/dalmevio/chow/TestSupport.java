package com.dalmevio.chow;

import android.os.Looper;

import com.example.eallnetwork.workUtils.OkhttpFactory;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.Backend;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/** Test support: the backend stand-in on the port the app's setting names, and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Waits up to two minutes while another test run on this machine holds the port. */
    public static Backend startBackend() {
        for (int i = 0; ; i++) {
            try {
                return Backend.start(Backend.DEFAULT_PORT);
            } catch (java.net.BindException e) {
                if (i == 1200) {
                    throw new IllegalStateException(e);
                }
                sleep(100);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until every request the app sent has been answered on the main looper, so that no reply lands in the next test. */
    public static void settle() {
        final Dispatcher calls;
        try {
            Field client = OkhttpFactory.class.getDeclaredField("client");
            client.setAccessible(true);
            calls = ((OkHttpClient) client.get(OkhttpFactory.getInstance())).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        do {
            waitFor(() -> calls.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() > 0);
    }
}
