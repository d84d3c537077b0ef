/*
 * Tests the map element inside a page and the map screens that page actions open. page() serves
 * the given elements under maps_page and waits until the container fills. openFrom() taps a text
 * element carrying an action, builds whatever activity that tap started, and waits until its
 * MapView has markers or lines. Each test stores the backend's base uri in the "token" preferences
 * and settles requests before stopping the backend.
 */
package com.dalmevio.chow.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.module.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import backend.Backend;
import mapview.MapView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0); // a free port: the pages' addresses name it
        // The uri is committed synchronously, so it is in place before any activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).edit()
                .putString("baseuri", backend.baseUri("999")).commit();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        backend.stop();
    }

    /** Opens page/maps_page holding the elements, waits for it to be drawn. */
    private DetailActivity page(String elements) {
        // Each call replaces the page served under maps_page. The elements go into its data array,
        // next to a navigation title.
        backend.setPage("maps_page", "{\"navigation\":{\"title\":\"附近\"},\"data\":[" + elements + "]}");
        final DetailActivity page = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("uri", backend.baseUri("999") + "page/maps_page")).setup().get();
        // The page arrives asynchronously, so a first child in the container shows it has been
        // drawn.
        TestSupport.waitFor(() -> container(page).getChildCount() > 0);
        return page;
    }

    private static ViewGroup container(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.ll_detail_container);
    }

    /** Taps a page element with the action and opens the screen it starts, waiting for its map to fill. */
    private MapView openFrom(String action) throws Exception {
        DetailActivity page = page("{\"type\":\"text\",\"text\":\"go\",\"action\":" + action + "}");
        container(page).getChildAt(0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        // The screen class is loaded from the started intent's component name, so one helper
        // serves every map action type.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        final MapView map = (MapView) screen.findViewById(R.id.map_view);
        // Either markers or lines count as filled, because a trail screen draws only lines.
        TestSupport.waitFor(() -> !map.getMarkers().isEmpty() || !map.getLines().isEmpty());
        return map;
    }

    /**
     * Two points: A carries a detail action to page/house1 and B has none. Coordinates are
     * strings, as pages send them.
     */
    private static final String POINTS = "[{\"title\":\"A\",\"latitude\":\"31.23\",\"longitude\":\"121.47\","
            + "\"action\":{\"type\":\"detail\",\"uri\":\"page/house1\"}},{\"title\":\"B\",\"latitude\":\"31.25\",\"longitude\":\"121.50\"}]";

    private static void assertPoint(double latitude, double longitude, double[] at) {
        assertEquals(latitude, at[0], 1e-9);
        assertEquals(longitude, at[1], 1e-9);
    }

    @Test
    public void pageMapElementShowsItsPointAndIsReleasedOnReload() {
        DetailActivity page = page("{\"type\":\"map\",\"title\":\"门店\",\"latitude\":\"31.23\",\"longitude\":\"121.47\",\"height\":150}");
        MapView map = (MapView) container(page).getChildAt(0);
        assertEquals("门店", map.getMarkers().get(0).title);
        assertPoint(31.23, 121.47, new double[]{map.getMarkers().get(0).latitude, map.getMarkers().get(0).longitude});
        // The refreshAction broadcast reloads the page. Once a new first child has replaced the
        // map, the old MapView must hold no markers.
        page.sendBroadcast(new Intent("refreshAction"));
        TestSupport.waitFor(() -> container(page).getChildAt(0) != map);
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void mapShowsThePointsOfItsUri() throws Exception {
        backend.setPage("maps_near", POINTS);
        List<MapView.Marker> markers = openFrom("{\"type\":\"map\",\"uri\":\"page/maps_near\"}").getMarkers();
        assertEquals(2, markers.size());
        assertEquals("B", markers.get(1).title);
        assertPoint(31.25, 121.50, new double[]{markers.get(1).latitude, markers.get(1).longitude});
    }

    @Test
    public void mapTrailDrawsALineThroughTheTrack() throws Exception {
        // The third entry has empty coordinates. The expected line has 3 points, so that entry is
        // dropped and the fourth becomes index 2.
        backend.setPage("maps_track", "[{\"latitude\":\"31.20\",\"longitude\":\"121.40\"},{\"latitude\":\"31.21\",\"longitude\":\"121.42\"},"
                + "{\"latitude\":\"\",\"longitude\":\"\"},{\"latitude\":\"31.25\",\"longitude\":\"121.43\"}]");
        List<double[]> line = openFrom("{\"type\":\"mapTrail\",\"uri\":\"page/maps_track\"}").getLines().get(0);
        assertEquals(3, line.size());
        assertPoint(31.20, 121.40, line.get(0));
        assertPoint(31.25, 121.43, line.get(2));
    }

    @Test
    public void mapRoundShowsThePlacesNearTheGivenPointNearestFirst() throws Exception {
        // This action has no uri. The screen asks the backend's places endpoint about the given
        // point, which gives 7 places nearest first, checked by the first and last titles. The
        // latitude must reach the request as the same string.
        List<MapView.Marker> markers = openFrom("{\"type\":\"mapRound\",\"latitude\":\"31.2304\",\"longitude\":\"121.4737\"}").getMarkers();
        assertEquals(7, markers.size());
        assertEquals("人民广场", markers.get(0).title);
        assertEquals("静安寺", markers.get(6).title);
        Map<String, String> asked = backend.requests("places").get(0);
        assertEquals("31.2304", asked.get("latitude"));
    }

    @Test
    public void mapSearchShowsTheHousesAndATapRunsTheHouseAction() throws Exception {
        backend.setPage("maps_houses", POINTS);
        MapView map = openFrom("{\"type\":\"mapSearch\",\"uri\":\"page/maps_houses\"}");
        assertEquals(2, map.getMarkers().size());
        MapView.Marker house = map.getMarkers().get(0);
        // toScreen turns A's coordinates into view pixels, so the DOWN/UP pair 50 ms apart is a
        // tap on that marker.
        PointF at = map.toScreen(house.latitude, house.longitude);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        Intent next = shadowOf((Activity) map.getContext()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        // The house uri is resolved against the base uri and gains a query, hence the startsWith
        // check that ends in "?".
        assertTrue(next.getStringExtra("uri").startsWith(backend.baseUri("999") + "page/house1?"));
    }

    @Test
    public void aLocationFixGoesOutWithAConfirmThatAsksForLocation() {
        // Clearing Global's coordinates means values left by an earlier test cannot satisfy the
        // later checks.
        Global.Latitude = null;
        Global.Longitude = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CloudLoginActivity login = Robolectric.buildActivity(CloudLoginActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling delivers the simulated fix to the login screen's location listener before
        // getLatitude is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("31.2304", login.getLatitude());
        // A confirm action with isLocation posts to maps_sign. The test waits for that post and
        // expects the fix's coordinates in it as strings.
        DetailActivity page = page("{\"type\":\"text\",\"text\":\"签到\",\"action\":{\"type\":\"confirm\",\"uri\":\"post/maps_sign\",\"isLocation\":true}}");
        container(page).getChildAt(0).performClick();
        TestSupport.waitFor(() -> !backend.posts("maps_sign").isEmpty());
        Map<String, String> sent = backend.posts("maps_sign").get(0);
        assertEquals("31.2304", sent.get("latitude"));
        assertEquals("121.4737", sent.get("longitude"));
    }
}
