/*
 * Drives the form screen that FormFieldsTest.openForm opens, with a fresh Backend for each test,
 * and checks what reaches the Backend when the form is sent. Each test works through real screens.
 * The choose field goes through a MyListActivity. The image field goes through the camera intent,
 * an AlbumActivity that reads the Media provider below, and its delete buttons. Sending uses the
 * bottom-bar buttons, and the assertions read the posts and files the Backend recorded. The
 * helpers reach into the form's view tree and InputActivity's static adapters. Static state
 * (InputActivity.isPic, Media.paths) outlives a test, which is why tearDown resets isPic. Sends
 * finish asynchronously, so results are awaited with TestSupport.waitFor.
 */
package com.dalmevio.chow.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.activity.AlbumActivity;
import com.dalmevio.chow.activity.InputActivity;
import com.dalmevio.chow.activity.MyListActivity;
import com.dalmevio.chow.eallcloud.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.dalmevio.chow.form.FormFieldsTest.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The choose field, the image field (camera, album, removal) and sending the form with "post" and "confirm". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FormFieldsTest.FixedGeocoder.class)
public class FormSendTest {
    /**
     * Started in setUp and stopped in tearDown, so no test sees another's recorded posts or files.
     */
    private Backend backend;
    /**
     * The form screen under test, already opened against this test's backend.
     */
    private InputActivity form;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the Backend take any free port.
        backend = Backend.start(0);
        // The backend is passed in so the opened form talks to this instance.
        form = FormFieldsTest.openForm(backend);
    }

    @After
    public void tearDown() {
        // Settling comes before stop, so work a test left running still meets a live Backend.
        TestSupport.settle();
        backend.stop();
        InputActivity.isPic = false; // as the form's onDestroy would: else later tests' posts carry its files
    }

    @Test
    public void chooseTakesTheTappedRowOfItsList() {
        // Index 1 is the second of the two rows that choose waits for. The field shows that row's
        // name, and form.map holds the whole row object as JSON under the key "house".
        choose(1);
        assertEquals("二号房", value(form, 0, 13).getText().toString());
        assertEquals("{\"house_id\":\"h2\",\"name\":\"二号房\"}", form.map.get("house"));
    }

    @Test
    public void postSendsThePickedValuesAndFiles() throws Exception {
        Map<String, String> expected = new HashMap<>();
        // Each kind row from FormFieldsTest carries the field index at [1], how to fill it at [2]
        // and the value expected in the post at [4]. fill returns the key the value should be sent
        // under.
        for (Object[] kind : FormFieldsTest.kinds()) {
            expected.put(FormFieldsTest.fill(form, (Integer) kind[1], (FormFieldsTest.Fill) kind[2]), (String) kind[4]);
        }
        // The first row; its JSON is added to the expected values on the next line.
        choose(0);
        expected.put("house", "{\"house_id\":\"h1\",\"name\":\"一号房\"}");
        // the page keeps one server image; a photo, then the album within the limit of 4
        imageMenu(0);
        // The camera entry must start an image-capture request for a result.
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo gets one byte, 1, so the upload can later be traced back to it.
        Files.write(new File(InputActivity.mImagePath).toPath(), new byte[]{1});
        // No data intent is passed: the form takes the photo from mImagePath, written just above.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Three one-byte images, a, b and c, with contents 2, 3 and 4. The paths must be set
        // before the album queries the provider.
        Media.paths = new String[]{image("a", 2), image("b", 3), image("c", 4)};
        // Registers Media under the MediaStore authority, so the album's image query lands in
        // Media.query.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        imageMenu(1);
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        // The album is built from the very intent the form started, so it receives the form's
        // extras.
        Activity albumScreen = Robolectric.buildActivity(AlbumActivity.class, album.intent).setup().get();
        GridView cells = (GridView) albumScreen.findViewById(R.id.gv_album);
        // Three cells are tapped, but only two are taken. The kept server image and the photo
        // already fill 2 of the 4 places, so a and b fit and c does not.
        for (int k = 0; k < 3; k++) {
            cells.getAdapter().getView(k, null, cells).findViewById(R.id.item_album).performClick();
        }
        // The right title-bar text ends the selection and sets the result checked on the next two
        // lines.
        albumScreen.findViewById(R.id.tv_right).performClick();
        assertEquals(202, shadowOf(albumScreen).getResultCode());
        assertEquals(Arrays.asList(Media.paths[0], Media.paths[1]), shadowOf(albumScreen).getResultIntent().getStringArrayListExtra("selectedimages"));
        // The album's result is handed back with the same 202 code, because the form gets no
        // result on its own here.
        shadowOf(form).receiveResult(album.intent, 202, shadowOf(albumScreen).getResultIntent());
        // removing b and the kept image leaves the photo and a
        grid().getView(3, null, null).findViewById(R.id.iv_delete).performClick();
        grid().getView(0, null, null).findViewById(R.id.iv_delete).performClick();
        // Three cells remain: the photo, a and the add cell.
        assertEquals(3, grid().getCount());

        // Bottom button 0 is the plain post.
        bottomButton(0).performClick();
        TestSupport.waitFor(() -> backend.posts("form_all").size() == 1);
        Map<String, String> sent = backend.posts("form_all").get(0);
        // photos is taken out of the map so the rest can be compared as a whole. It is a
        // comma-separated list of URLs whose last path segment names the stored file.
        String[] photos = sent.remove("photos").split(",");
        // Contents 1 and then 2 show that the photo and a were uploaded in grid order. The length
        // check shows that neither b nor the removed server image went with them.
        assertArrayEquals(new byte[]{1}, backend.file(photos[0].substring(photos[0].lastIndexOf('/') + 1)));
        assertArrayEquals(new byte[]{2}, backend.file(photos[1].substring(photos[1].lastIndexOf('/') + 1)));
        assertEquals(2, photos.length);
        // These keys go with every request rather than coming from the form's fields, so they are
        // dropped before the exact comparison.
        sent.keySet().removeAll(Arrays.asList("token", "udid", "b_v", "b_p", "b_w", "b_m", "b_um", "id"));
        // After the drops, the post must hold exactly the filled fields plus the chosen house,
        // with nothing extra.
        assertEquals(expected, sent);
        TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void confirmAsksFirst() {
        // Bottom button 1 asks in a dialog before sending.
        bottomButton(1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定提交吗？", shadowOf(dialog).getMessage().toString());
        // Nothing may be sent while the dialog is still open.
        assertTrue(backend.posts("form_confirm").isEmpty());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> backend.posts("form_confirm").size() == 1 && "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the choose field, then row k of the list it opens. */
    private void choose(int k) {
        ((View) value(form, 0, 13).getParent()).performClick();
        // The list screen is built from the intent the form started, so it loads the rows the form
        // asked for.
        MyListActivity list = Robolectric.buildActivity(MyListActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_list);
        // The rows arrive asynchronously; both fixture rows must be present before a row can be
        // tapped.
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 2);
        rows.getAdapter().getView(k, null, rows).performClick();
        // Runs the main looper so the chosen row reaches the form before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListAdapter grid() {
        // Index 1 of the static adapter array belongs to the image field, whose last cell is the
        // add cell.
        return InputActivity.adapters[1];
    }

    /** Taps the image field's add cell and item k of the menu it opens (camera, album). */
    private void imageMenu(int k) {
        // The last cell is the add cell. Tapping it opens a popup whose children are the menu
        // items in order: 0 is the camera and 1 is the album.
        grid().getView(grid().getCount() - 1, null, null).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(k).performClick();
    }

    private View bottomButton(int k) {
        // The bar's first child holds the buttons in order: 0 posts and 1 confirms first.
        return ((ViewGroup) ((ViewGroup) form.findViewById(R.id.ll_bottombar_bar)).getChildAt(0)).getChildAt(k);
    }

    /**
     * Writes a one-byte file name.jpg into the cache directory and returns its path. The byte lets
     * a test tell uploaded files apart.
     */
    private static String image(String name, int content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        Files.write(file.toPath(), new byte[]{(byte) content});
        return file.getPath();
    }

    /** The device's images: Media.paths. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so tests hand it the
         * paths through this field before registering it.
         */
        static String[] paths;

        @Override
        public boolean onCreate() {
            // Nothing to prepare; true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A single DATA column is enough for the album. Projection, selection and sort are
            // ignored, so every query returns all paths in array order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write operations do nothing: the album only reads.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
