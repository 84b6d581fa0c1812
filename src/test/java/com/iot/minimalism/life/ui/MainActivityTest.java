/*
 * Builds MainActivity with Robolectric and checks the bottom tab bar against the view pager.
 * Tapping a tab selects its page and swaps icons, and the RID and GIRLS flags change how many tabs
 * exist. The news page loads a channel URL in its web view, and the user page can bring back the
 * first page.
 */
package com.iot.minimalism.life.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.minimalism.life.Constants;
import com.iot.minimalism.life.R;
import com.iot.minimalism.life.ui.tab.PagePaperAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    /**
     * The Constants flags are static and outlive a single test, so they are reset after each one
     * to keep later activities at the default.
     */
    @After
    public void resetFlags() {
        Constants.RID = false;
        Constants.GIRLS = false;
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ViewGroup tabs() {
        return activity.findViewById(R.id.main_tabs);
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.main_pager);
    }

    private int iconOf(int tab) {
        ImageView icon = tabs().getChildAt(tab).findViewById(R.id.tab_img);
        // The shadow reports which drawable resource the icon was created from, which is how
        // selected and plain icons are told apart.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingTabShowsItsPageAndSelectedIcon() {
        start();
        // With both flags false there are five tabs, and the first starts selected.
        assertEquals(5, tabs().getChildCount());
        assertEquals(R.drawable.tab_main_select, iconOf(0));

        tabs().getChildAt(2).performClick();

        assertEquals(2, pager().getCurrentItem());
        assertEquals(R.drawable.tab_video_select, iconOf(2));
        assertEquals(R.drawable.tab_main, iconOf(0));
    }

    @Test
    public void ridWithoutGirlsHidesTheFifthPage() {
        // Set before start so the activity is built with the flag already on.
        Constants.RID = true;
        start();
        assertEquals(4, tabs().getChildCount());
        // The pager adapter drops the fifth page in step with the tab bar.
        assertEquals(4, pager().getAdapter().getCount());
    }

    @Test
    public void newsPageListsChannelsInOrderAndLoadsTheChosenOne() {
        start();
        // The fragment's view is taken from the adapter to reach its web view and channel list
        // directly.
        ViewGroup news = (ViewGroup) ((PagePaperAdapter) pager().getAdapter()).getItem(1).getView();
        WebView web = news.findViewById(R.id.bd_webview);
        // Nothing is loaded until the news tab is opened.
        assertNull(shadowOf(web).getLastLoadedUrl());

        tabs().getChildAt(1).performClick();
        assertEquals("https://cpu.baidu.com/1021/ab0ddd8e", shadowOf(web).getLastLoadedUrl());

        ViewGroup channels = news.findViewById(R.id.bd_channels);
        String[] names = {"头条", "推荐", "娱乐", "本地", "科技", "房产"};
        assertEquals(names.length, channels.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) channels.getChildAt(i)).getText());
        }
        channels.getChildAt(1).performClick();
        // The second channel's URL is read from Constants.mBDInfosChannel rather than written out.
        assertEquals(Constants.mBDInfosChannel.get("推荐"), shadowOf(web).getLastLoadedUrl());
        channels.getChildAt(3).performClick();
        assertEquals("https://cpu.baidu.com/1080/ab0ddd8e", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void userPageControlBringsTheFirstPageForward() {
        start();
        tabs().getChildAt(3).performClick();

        activity.findViewById(R.id.user_to_first_page).performClick();

        assertEquals(0, pager().getCurrentItem());
        assertEquals(R.drawable.tab_main_select, iconOf(0));
    }
}
