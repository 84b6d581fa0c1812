/*
 * Follows the launch chain one screen at a time. The launcher intent must name SplashActivity, and
 * each screen must start the next and finish itself, ending at MainActivity.
 */
package com.iot.minimalism.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.iot.minimalism.life.adslot.SplashNoAd;
import com.iot.minimalism.life.ui.MainActivity;
import com.iot.minimalism.life.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherLeadsThroughSplashToMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest's launcher entry for this package.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Robolectric records started activities instead of running them, so each next screen is
        // built by hand from the recorded intent.
        Intent noAd = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashNoAd.class.getName(), noAd.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // SplashNoAd is itself an Activity here, reached through the intent that SplashActivity
        // started.
        SplashNoAd splashNoAd = Robolectric.buildActivity(SplashNoAd.class, noAd).setup().get();
        Intent main = shadowOf(splashNoAd).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splashNoAd.isFinishing());
    }
}
