/*
 * Installs a fake package through Robolectric's package manager shadow, then checks that
 * PackageUtils.getPackageInfo lists it with the label taken from its ApplicationInfo.
 */
package com.iot.minimalism.life.report.packages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilsTest {

    @Test
    public void listsInstalledAppsWithTheirLabels() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // The package manager returns nonLocalizedLabel as the app label, so no string resource is
        // needed.
        game.applicationInfo.nonLocalizedLabel = "Example Game";
        shadowOf(context.getPackageManager()).installPackage(game);

        // Stays null if the package is missing from the list, so assertEquals then fails against a
        // null label.
        String label = null;
        for (UserPackageInfo info : PackageUtils.getPackageInfo(context).getPkgs()) {
            if (info.getPackageName().equals("com.example.game")) {
                label = info.getAppName();
            }
        }
        assertEquals("Example Game", label);
    }
}
