/*
 * Parameterized Robolectric tests that fill each field kind of pages/form_all.json through its
 * picker screen and check both the text the field then shows and the value the form stores. Each
 * row gives the field's index in the form's first element, a Fill action for its picker, and the
 * expected shown and saved values. openForm points the app at a fresh backend, opens the form
 * through an "input" action and waits for cached base data. fill opens the field's picker, sets up
 * the device location before the picker is created, runs the Fill, and returns the picker's result
 * to the form. FixedGeocoder makes every address lookup return one fixed street.
 */
package com.dalmevio.chow.form;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.activity.InputActivity;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.ActionEntity;
import com.dalmevio.chow.util.ActionUtil;
import com.dalmevio.chow.util.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Each field kind of pages/form_all.json filled through its picker: what the field shows and what the page keeps. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = FormFieldsTest.FixedGeocoder.class)
public class FormFieldsTest {

    /** What is done on a picker screen. */
    interface Fill {
        void on(Activity picker);
    }

    /**
     * The name pattern uses the kind string, the first column, to label each run.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> kinds() {
        // DatePicker months are zero-based, so 11 is December and the date shows as 2026-12-24. In
        // the time row, 9 and 5 are zero-padded to 09:05.
        return Arrays.asList(new Object[][]{
                {"calendar", 0, (Fill) p -> { ((DatePicker) child(p, 0)).updateDate(2026, 11, 24); confirm(p); }, "2026-12-24", "2026-12-24"},
                {"time", 1, (Fill) p -> { ((TimePicker) child(p, 0)).setHour(9); ((TimePicker) child(p, 0)).setMinute(5); confirm(p); }, "09:05", "09:05"},
                {"singleSelect", 2, tap(1), "出售", "{\"text\":\"出售\",\"value\":\"2\"}"},
                {"multiSelect", 3, (Fill) p -> { tap(0, 2).on(p); confirm(p); }, "朝南,车位", "朝南,车位"},
                {"keyword", 4, (Fill) p -> { type(p, "张"); tap(1).on(p); }, "张:tel", "{\"keyword\":\"张\",\"field\":\"tel\"}"},
                {"department", 5, tap(1), "销售部", "{\"department_id\":\"2\",\"department\":\"销售部\"}"},
                {"user", 6, tap(0), "客服", "{\"department_id\":\"1\",\"user_id\":\"1\",\"username\":\"客服\"}"},
                {"region", 7, tap(0, 1), "城区-西片", "{\"district\":\"城区\",\"district_id\":\"1\",\"region\":\"西片\",\"region_id\":\"12\"}"},
                {"community", 8, tap(0, 0, 1), "城区-东片-河畔小区", "{\"district\":\"城区\",\"district_id\":\"1\",\"region\":\"东片\","
                        + "\"region_id\":\"11\",\"community\":\"河畔小区\",\"community_id\":\"112\"}"},
                {"roomCode", 9, (Fill) p -> { type(p, "3", "2", "301"); confirm(p); }, "3-2-301", "{\"block\":\"3\",\"unit\":\"2\",\"room_code\":\"301\"}"},
                {"mapLocation", 10, (Fill) FormFieldsTest::confirm, "人民路1号", "人民路1号"},
                {"coordinate", 11, (Fill) FormFieldsTest::confirm, "", "{\"longitude\":\"120.5\",\"latitude\":\"30.25\"}"},
                {"bound", 12, (Fill) p -> {
                    // a maximum below the minimum is refused
                    ((EditText) p.findViewById(R.id.et_min)).setText("100");
                    ((EditText) p.findViewById(R.id.et_max)).setText("50");
                    confirm(p);
                    assertFalse(p.isFinishing());
                    ((EditText) p.findViewById(R.id.et_max)).setText("300");
                    confirm(p);
                }, "100-300", "{\"max\":\"300\",\"min\":\"100\"}"},
        });
    }

    /**
     * Index of the field inside the form's first element.
     */
    private final int field;
    private final Fill fill;
    private final String shown;
    private final String saved;
    private Backend backend;

    public FormFieldsTest(String kind, int field, Fill fill, String shown, String saved) {
        this.field = field;
        this.fill = fill;
        this.shown = shown;
        this.saved = saved;
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port. openForm stores this backend's base address under "baseuri".
        backend = Backend.start(0); // any free port: the app asks "baseuri", not the setting's port
    }

    @After
    public void tearDown() {
        TestSupport.settle();
        backend.stop();
        // The static flag is reset here, because a test that leaves it set would make later tests'
        // posts carry its files.
        InputActivity.isPic = false; // as the form's onDestroy would: else later tests' posts carry its files
    }

    @Test
    public void fillsItsField() {
        InputActivity form = openForm(backend);
        String saveId = fill(form, field, fill);
        // The shown text is read from the field row's value view. The saved value is looked up in
        // the form's map under the picker's saveId.
        assertEquals(shown, value(form, 0, field).getText().toString());
        assertEquals(saved, form.map.get(saveId));
    }

    /** Opens pages/form_all.json through the "input" action, once the base data is cached. */
    static InputActivity openForm(Backend backend) {
        Context app = RuntimeEnvironment.getApplication();
        String base = backend.baseUri("999");
        // Stores the backend's base address so that the app's requests reach it.
        app.getSharedPreferences("token", 0).edit().putString("baseuri", base).putString("token", "").commit();
        // A plain activity hosts the action, so the intent that ActionUtil starts can be read back
        // from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActionEntity input = new ActionEntity();
        input.setType("input");
        input.setUri("page/form_all");
        new ActionUtil(host, input, null, null, null, null, null).ActionClick();
        InputActivity form = Robolectric.buildActivity(InputActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Ready only when the userinfo and district caches exist in the preferences file named
        // from the base address, and the container holds two elements.
        TestSupport.waitFor(() -> app.getSharedPreferences(Utils.dealBaseUri(base), 0).contains("userinfo")
                && app.getSharedPreferences(Utils.dealBaseUri(base), 0).contains("district")
                && ((ViewGroup) form.findViewById(R.id.ll_detail_container)).getChildCount() == 2);
        return form;
    }

    /** Taps field j of the first element, fills its picker and hands the result back; the field's saveId. */
    static String fill(InputActivity form, int j, Fill fill) {
        ((View) value(form, 0, j).getParent()).performClick();
        // The picker is opened for a result. Its intent both names the screen to build and carries
        // the saveId.
        ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
        try {
            Class<? extends Activity> screen = Class.forName(open.intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, open.intent);
            // The location is set up before setup, so the picker can read it as soon as it is
            // created.
            here(controller.get());
            Activity picker = controller.setup().get();
            fill.on(picker);
            // Passes the picker's result code and intent back to the form as its activity result.
            shadowOf(form).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return open.intent.getStringExtra("saveId");
    }

    /**
     * The element is a child of the form's container. Field j is a row inside it, and child 1 of
     * that row is the value text.
     */
    static TextView value(Activity form, int element, int j) {
        ViewGroup box = (ViewGroup) ((ViewGroup) form.findViewById(R.id.ll_detail_container)).getChildAt(element);
        return (TextView) ((ViewGroup) box.getChildAt(j)).getChildAt(1);
    }

    /** The device is at 120.5, 30.25. */
    private static void here(Activity picker) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) picker.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(120.5);
        location.setLatitude(30.25);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static View child(Activity picker, int k) {
        return ((ViewGroup) picker.findViewById(R.id.ll_picker)).getChildAt(k);
    }

    private static void confirm(Activity picker) {
        picker.findViewById(R.id.tv_right).performClick();
    }

    /**
     * Each text goes into the picker row at the same index, for example "3", "2", "301" for block,
     * unit and room.
     */
    private static void type(Activity picker, String... texts) {
        for (int k = 0; k < texts.length; k++) {
            ((EditText) child(picker, k)).setText(texts[k]);
        }
    }

    /**
     * Taps rows one after another on the same list. In region, tap(0, 1) picks row 0 and then row
     * 1, giving 城区-西片.
     */
    private static Fill tap(int... rows) {
        return p -> {
            ListView list = (ListView) p.findViewById(R.id.lv_picker);
            for (int row : rows) {
                // The row number is passed as both position and id. No item view is supplied.
                list.performItemClick(null, row, row);
            }
        };
    }

    /** Every place is 人民路1号. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so the picker uses it to look up the address.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates are ignored and every lookup returns this one address line.
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "人民路1号");
            return Collections.singletonList(address);
        }
    }
}
