/*
 * Walks the launch chain without asserting anything. It builds each screen from the intent the
 * previous one started and prints its class name. On screens with the main tab bar, it also prints
 * the tab titles and the current pager page. The loop ends at the first screen that starts
 * nothing.
 */
package com.iot.minimalism.life;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program as the launcher does and prints each screen it reaches (README: the start).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("Screen: " + screen.getSimpleName());
            // This is null on screens that lack the tab bar, which skips the tab printout.
            ViewGroup tabs = activity.findViewById(R.id.main_tabs);
            if (tabs != null) {
                StringBuilder titles = new StringBuilder();
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    // Each tab view is expected to hold a tab_title TextView.
                    titles.append(' ').append(((TextView) tabs.getChildAt(i).findViewById(R.id.tab_title)).getText());
                }
                System.out.println("  tabs:" + titles);
                System.out.println("  current page: " + ((ViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem());
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
