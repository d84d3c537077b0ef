package com.dalmevio.chow.activity;

import android.view.View;

import com.dalmevio.chow.eallcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void startsWithItsLayout() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.iv_ealllogo));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_ealllogo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_retry).getVisibility());
    }
}
