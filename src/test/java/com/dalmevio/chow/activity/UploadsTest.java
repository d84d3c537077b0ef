/*
 * Every test reaches its screen through open(), which serves a one-element page under
 * uploads_host, taps it and builds the activity that started. One backend serves the whole class,
 * and each test stores its base uri and settles requests afterwards. Test images are real PNG or
 * JPEG files under the app's files dir. Uploads are read back from the backend by the last segment
 * of their url. NATIVE graphics mode is needed so bitmaps are really encoded, decoded and drawn.
 */
package com.dalmevio.chow.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.chow.TestSupport;
import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.view.SignNameView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upload, signature, exam and report screens, each opened by tapping its action on a page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadsTest {
    private static Backend backend;
    /**
     * The backend's base uri for 999, refreshed in each setUp.
     */
    private String base;

    /** One stand-in for the class, on the port the settings name (waiting while another run holds it). */
    @BeforeClass
    public static void startBackend() {
        backend = TestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() {
        base = backend.baseUri("999");
        // Committed synchronously, so it is in place before open() starts any activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("token", 0).edit().putString("baseuri", base).commit();
    }

    @After
    public void tearDown() {
        // The backend outlives each test, so settling here keeps a late reply out of the next
        // test.
        TestSupport.settle();
    }

    @Test
    public void uploadImageSendsTheTakenAndPickedPhotosShapedByTheAction() throws Exception {
        File mark = image("mark.png", 10, 10, Color.RED);
        // The watermark is uploaded first so the action can name it by url in water_url.
        String markUrl = new org.json.JSONObject(call("upload", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "mark.png", RequestBody.create(mark, MediaType.get("image/png"))).build()))
                .getJSONObject("data").getString("url");
        // The action asks for width 200, a 20 px mark at position 1 with text T, and room=7 in the
        // post.
        UploadImageActivity screen = open(UploadImageActivity.class, "{'type':'uploadImage','uri':'post/photos','uri_param':{'room':'7'},"
                + "'width':200,'image_width':20,'water_pos':1,'water_tm':'T','water_url':'" + markUrl + "'}");
        Intent camera = click(screen, R.id.btn_upload_camera);
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera intent names an output uri. A 400x300 green image is written there, as a
        // camera would, before RESULT_OK returns with no data.
        write(bitmap(400, 300, Color.GREEN), new File(photo.getPath()));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent album = click(screen, R.id.btn_upload_album);
        assertEquals("com.dalmevio.chow.activity.AlbumActivity", album.getComponent().getClassName());
        shadowOf(screen).receiveResult(album, 202, picked(image("b.png", 400, 300, Color.BLUE)));

        Map<String, String> post = send(screen, "photos");
        assertEquals("7", post.get("room"));
        // The stored urls come back joined by commas: the taken photo first, then the picked one.
        String[] urls = post.get("image").split(",");
        assertEquals(2, urls.length);
        Bitmap taken = stored(urls[0]);
        Bitmap shot = stored(urls[1]);
        // Width 200 scales each 400x300 image to 200x150, so the taken photo is 200 wide and the
        // picked one 150 high.
        assertEquals(200, taken.getWidth());
        assertEquals(150, shot.getHeight());
        assertEquals(Color.RED, shot.getPixel(10, 10)); // the mark, 20 px wide, 4 px from the top left
        assertEquals(Color.BLUE, shot.getPixel(199, 149));
        boolean text = false;
        // This scans the strip under the mark for any non-blue pixel, which would belong to the
        // watermark text.
        for (int x = 4; x < 20; x++) {
            for (int y = 25; y < 40; y++) {
                text |= shot.getPixel(x, y) != Color.BLUE;
            }
        }
        assertTrue("the text under the mark", text);
    }

    @Test
    public void anImageThatNothingShapesGoesAsItIs() throws Exception {
        UploadImageActivity screen = open(UploadImageActivity.class, "{'type':'uploadImage','uri':'post/plain'}");
        File file = image("a.png", 300, 200, Color.BLUE);
        shadowOf(screen).receiveResult(click(screen, R.id.btn_upload_album), 202, picked(file));
        // With no width, image_width or watermark in the action, the stored bytes must equal the
        // picked file exactly.
        assertArrayEquals(Files.readAllBytes(file.toPath()), file(send(screen, "plain").get("image")));
    }

    @Test
    public void aliyunImagesAreStoredThenTheirAddressesPostedWithTheValues() throws Exception {
        AliyunUploadImageActivity screen = open(AliyunUploadImageActivity.class, "{'type':'uploadAliyunImage','uri':'post/shots','uri_param':{'room':'7'}}");
        File a = image("a.png", 30, 20, Color.BLUE);
        File b = image("b.png", 20, 30, Color.RED);
        shadowOf(screen).receiveResult(click(screen, R.id.btn_upload_album), 202, picked(a, b));
        Map<String, String> post = send(screen, "shots");
        assertEquals("7", post.get("room"));
        String[] urls = post.get("image").split(",");
        // Each picked file is stored unchanged, and the urls keep the picked order.
        assertArrayEquals(Files.readAllBytes(a.toPath()), file(urls[0]));
        assertArrayEquals(Files.readAllBytes(b.toPath()), file(urls[1]));
    }

    @Test
    public void uploadVideoSendsTheRecordedVideoWithTheValues() throws Exception {
        UploadVideoActivity screen = open(UploadVideoActivity.class, "{'type':'uploadVideo','uri':'post/videos','uri_param':{'room':'7'}}");
        Intent camcorder = click(screen, R.id.btn_upload_camera);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camcorder.getAction());
        // The output uri names where the recording goes. Plain bytes are written there because
        // only the content is compared.
        File video = new File(((Uri) camcorder.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(video.toPath(), "a recorded video".getBytes());
        shadowOf(screen).receiveResult(camcorder, Activity.RESULT_OK, null);
        Map<String, String> post = send(screen, "videos");
        assertEquals("7", post.get("room"));
        assertArrayEquals("a recorded video".getBytes(), file(post.get("video")));
    }

    @Test
    public void signNameSendsWhatIsDrawnAfterClearing() throws Exception {
        SignNameActivity screen = open(SignNameActivity.class, "{'type':'signName','uri':'post/signs','uri_param':{'order':'9'}}");
        SignNameView pad = screen.findViewById(R.id.sv_sign);
        // The first stroke at y 10 is cleared, and only the stroke at y 50 is sent. So pixel (50,
        // 50) must be black and pixel (50, 10) white.
        stroke(pad, 10);
        screen.findViewById(R.id.btn_sign_clear).performClick();
        stroke(pad, 50);
        screen.findViewById(R.id.btn_sign_send).performClick();
        Map<String, String> post = waitForReply("signs");
        assertEquals("9", post.get("order"));
        Bitmap sign = stored(post.get("image"));
        // The stored image has the pad's width, because getBitmap sizes its bitmap from the view.
        assertEquals(pad.getWidth(), sign.getWidth());
        assertEquals(Color.BLACK, sign.getPixel(50, 50));
        assertEquals(Color.WHITE, sign.getPixel(50, 10));
    }

    @Test
    public void examAnswersAreSent() {
        // q1 is a single-choice question and q2 a multiple-choice one. The bottom bar's post
        // action sends both ids.
        backend.setPage("uploads_exam", json("{'navigation':{'title':'考试'},'data':["
                + "{'type':'radio','id':'q1','radioData':[{'value':'A'},{'value':'B'}]},"
                + "{'type':'radio','id':'q2','is_mul':true,'radioData':[{'value':'A'},{'value':'B'},{'value':'C'}]}],"
                + "'bottomBar':[{'text':'交卷','action':{'type':'post','uri':'post/exam','param':['q1','q2']}}]}"));
        ExamActivity screen = open(ExamActivity.class, "{'type':'exam','uri':'page/uploads_exam'}");
        LinearLayout questions = pageOf(screen);
        answer(questions.getChildAt(0), 1);
        answer(questions.getChildAt(1), 0);
        // B for q1, and A then C for q2, must post as "B" and "A;C": multiple answers are joined
        // by semicolons.
        answer(questions.getChildAt(1), 2);
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.ll_bottombar_bar)).getChildAt(0)).getChildAt(0).performClick();
        Map<String, String> post = waitForReply("exam");
        assertEquals("B", post.get("q1"));
        assertEquals("A;C", post.get("q2"));
    }

    @Test
    public void reportShowsThePostedRecordsMatchingItsValues() throws Exception {
        // Three visits are posted straight to the backend before the report opens: two for room 7
        // and one for room 8.
        for (String[] visit : new String[][]{{"7", "甲"}, {"8", "乙"}, {"7", "丙"}}) {
            call("post/visits", new FormBody.Builder().add("room", visit[0]).add("name", visit[1]).build());
        }
        ReportActivity screen = open(ReportActivity.class, "{'type':'report','uri':'report/visits','uri_param':{'room':'7'}}");
        String report = texts(pageOf(screen));
        // Filtered by room=7, the report must count 2 and show both room-7 names but not the
        // room-8 name.
        assertTrue(report, report.contains("共 2 条") && report.contains("甲") && report.contains("丙"));
        assertTrue(report, !report.contains("乙"));
    }

    // ------------------------------------------------------------ helpers

    /** Opens a page whose one element carries action, taps it, and starts the screen it opens. */
    private <T extends Activity> T open(Class<T> screen, String action) {
        // Every call replaces the uploads_host page, so each open serves the new action.
        backend.setPage("uploads_host", json("{'data':[{'type':'text','text':'go','action':" + action + "}]}"));
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("uri", base + "page/uploads_host")).setup().get();
        pageOf(page).getChildAt(0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        // Idling runs the new screen's posted setup work before the test drives it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static LinearLayout pageOf(Activity activity) {
        LinearLayout container = activity.findViewById(R.id.ll_detail_container);
        // Page content arrives asynchronously, so a non-empty container shows it has been drawn.
        TestSupport.waitFor(() -> container.getChildCount() > 0);
        return container;
    }

    private static Intent click(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Returns the intent the button started, or null if it started none.
        return shadowOf(screen).getNextStartedActivity();
    }

    private Map<String, String> send(Activity screen, String name) {
        screen.findViewById(R.id.btn_upload_send).performClick();
        return waitForReply(name);
    }

    /** The one record posted to post/NAME, once the reply's desc has shown. */
    private Map<String, String> waitForReply(String name) {
        // Waits for the success toast, then requires exactly one record under name, so a repeated
        // post fails the test.
        TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.posts(name).size());
        return backend.posts(name).get(0);
    }

    private byte[] file(String url) {
        // Stored files are looked up by the last path segment of their url.
        return backend.file(url.substring(url.lastIndexOf('/') + 1));
    }

    private Bitmap stored(String url) {
        byte[] bytes = file(url);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static void answer(View question, int option) {
        ListView options = question.findViewById(R.id.lv_detailradio);
        // Clicks the row view the adapter builds for that option, so this relies on the row
        // carrying its own click listener.
        options.getAdapter().getView(option, null, options).performClick();
    }

    private static void stroke(View pad, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // x is 10 + 45 × action: DOWN 0, MOVE 2 and UP 1 give 10, 100 and 55. The result is a
            // horizontal stroke at height y that covers x = 50.
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10 + 45 * action, y, 0));
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // A TextView, Button included, gives its text plus a space. Any other view gives its
            // children's texts, depth first.
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof check in the loop condition makes a view that is neither text nor group
        // give an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    private static Intent picked(File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        // Paths under "selectedimages" form the album reply the screens read with result code 202.
        return new Intent().putStringArrayListExtra("selectedimages", paths);
    }

    private static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static File image(String name, int width, int height, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        write(bitmap(width, height, color), file);
        return file;
    }

    private static void write(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the extension: .png gives PNG, anything else JPEG at quality 90.
            // Byte comparisons therefore match exactly what is written here.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private String call(String path, RequestBody body) throws Exception {
        // A separate OkHttpClient is used, so these calls are not among the app client's calls
        // that settle counts. The call runs synchronously.
        return new OkHttpClient().newCall(new Request.Builder().url(base + path).post(body).build()).execute().body().string();
    }

    private static String json(String text) {
        // Every single quote becomes a double quote, so texts passed here cannot contain
        // apostrophes.
        return text.replace('\'', '"');
    }
}
