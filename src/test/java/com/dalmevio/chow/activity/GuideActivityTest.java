/*
 * Checks that GuideActivity shows three pages and keeps the enter button hidden until the last
 * page. Pressing enter must start MainTabActivity carrying the same "update" action and then
 * finish the guide.
 */
package com.dalmevio.chow.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalmevio.chow.eallcloud.R;
import com.dalmevio.chow.entity.ActionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void pagesThroughTheImagesThenOpensTheMainTabsWithTheUpdate() {
        ActionEntity update = new ActionEntity();
        update.setType("update");
        // Only this uri is compared later, so nothing has to serve the address.
        update.setUri("http://127.0.0.1:18080/files/app.apk");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("update", update);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_guide);
        View enter = activity.findViewById(R.id.bt_enter);

        assertEquals(3, pager.getAdapter().getCount());
        // The button is checked hidden on pages 0 and 1, each check made before the next move. It
        // is then checked visible once page 2 is current.
        for (int page = 1; page < 3; page++) {
            assertEquals(View.GONE, enter.getVisibility());
            pager.setCurrentItem(page);
        }
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(update.getUri(), ((ActionEntity) next.getSerializableExtra("update")).getUri());
        assertTrue(activity.isFinishing());
    }
}
