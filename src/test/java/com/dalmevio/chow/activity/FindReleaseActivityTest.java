package com.dalmevio.chow.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.FindReleaseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The release grid's add cell offers camera or album; the album's images join the grid. */
@RunWith(RobolectricTestRunner.class)
public class FindReleaseActivityTest {

    @Test
    public void albumImagesJoinTheGrid() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FindReleaseActivity.class);
        FindReleaseActivity activity = Robolectric.buildActivity(FindReleaseActivity.class, open).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gv_release);
        ListAdapter adapter = grid.getAdapter();
        // A fresh grid holds one cell, the add cell.
        assertEquals(1, adapter.getCount());

        adapter.getView(0, null, grid).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.dalmevio.chow.activity.AlbumActivity", album.intent.getComponent().getClassName());

        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/sdcard/a.jpg"));
        shadowOf(activity).receiveResult(album.intent, 202, new Intent().putStringArrayListExtra("selectedimages", picked));
        assertEquals(2, adapter.getCount());
        assertEquals("file:///sdcard/a.jpg", ((FindReleaseEntity) adapter.getItem(0)).getShow_url());
    }
}
