/*
 * Checks that page replies refresh the cached base data only for the stamps that changed. The
 * setup stores the backend's base uri in the "token" preferences. It then opens the cache file
 * that Utils.dealBaseUri names for that same uri, which is the file checkVersion writes.
 */
package com.dalmevio.chow.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** BaseActivity.checkVersion, reached as the screens reach it: with every page reply. */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest {
    private Backend backend;
    private SharedPreferences cache;

    @Before
    public void setUp() {
        backend = TestSupport.startBackend();
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the base uri is in place before any activity reads it.
        app.getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("baseuri", backend.baseUri("999")).commit();
        cache = app.getSharedPreferences(Utils.dealBaseUri(backend.baseUri("999")), 0);
    }

    @After
    public void tearDown() {
        // Settling before stop keeps any reply still in flight from landing after the backend is
        // gone.
        TestSupport.settle();
        backend.stop();
    }

    private int fetches(String name) {
        return backend.requests(name).size();
    }

    /** Opens the home screen, whose page reply goes through checkVersion, and waits for the stamps it brings. */
    private void openHomeAndWait() {
        final int pages = fetches("page/index");
        Robolectric.buildActivity(CloudDetailActivity.class).setup();
        TestSupport.waitFor(() -> {
            Map<String, String> stamps = backend.versions();
            // The wait needs both a new page/index fetch and all three stamps matching the cache,
            // because the base-data requests finish after the page itself.
            return fetches("page/index") > pages && stamps.get("community").equals(cache.getString("community", null))
                    && stamps.get("config").equals(cache.getString("config", null))
                    && stamps.get("department").equals(cache.getString("department", null));
        });
    }

    @Test
    public void cachesTheBaseDataOnceAndFetchesAgainOnlyWhatChanged() {
        openHomeAndWait();
        assertTrue(cache.getString("district", "").contains("城区"));
        assertTrue(cache.getString("baseconfig", "").contains("service_tel"));
        assertTrue(cache.getString("userinfo", "").contains("admin"));

        // The second open brings the same stamps, so nothing is fetched again. After setData, the
        // third open is expected to fetch only config again, which gives counts of 1, 2 and 1.
        openHomeAndWait();
        backend.setData("config", "{\"config\":[{\"key\":\"service_tel\",\"value\":\"4001112222\"}]}");
        openHomeAndWait();

        assertEquals(1, fetches("area"));
        assertEquals(2, fetches("config"));
        assertEquals(1, fetches("department"));
        assertTrue(cache.getString("baseconfig", "").contains("4001112222"));
    }
}
