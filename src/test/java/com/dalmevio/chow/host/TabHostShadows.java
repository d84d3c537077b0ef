/*
 * Host configuration for Robolectric: its own TabHost, TabSpec and TabActivity shadows are fakes
 * (intent tabs never start), so these pass-through shadows let the real framework code run.
 * Named in robolectric.properties.
 */
package com.dalmevio.chow.host;

import android.app.Activity;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

public class TabHostShadows {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
        @RealObject
        TabActivity realTabActivity;

        @Implementation
        @Override
        protected Activity getCurrentActivity() {
            return realTabActivity.getLocalActivityManager().getCurrentActivity();
        }
    }

    /** On SDK 35 LocalActivityManager asks this, which fails under Robolectric. */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
