package com.tordera.brandapp.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test-side host configuration (listed in robolectric.properties): lets MainActivity's real TabHost start its
 * real child activities, and makes SystemClock.sleep wait as a device does.
 */
public final class HostShadows {
    private HostShadows() {
    }

    /** The framework's TabHost code runs, not Robolectric's fake. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    /** A child activity's parent is the TabActivity that embeds it. */
    @Implements(Activity.class)
    public static class RealParentActivity extends ShadowActivity {
        @Implementation
        @Override
        protected Activity getParent() {
            Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
            return parent != null ? parent : super.getParent();
        }
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /** SystemClock.sleep really waits (uninterruptibly, as on a device) and moves the clock too. */
    @Implements(SystemClock.class)
    public static class SleepingSystemClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            long end = System.currentTimeMillis() + ms;
            boolean interrupted = false;
            for (long left = ms; left > 0; left = end - System.currentTimeMillis()) {
                try {
                    Thread.sleep(left);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            ShadowPausedSystemClock.sleep(ms);
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
