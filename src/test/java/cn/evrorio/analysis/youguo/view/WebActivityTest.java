/*
 * Checks WebActivity as the landing page sees it. Each test starts the activity through YouguoApi,
 * then reads the WebView, the control bar and the registered bridge. Bridge calls that change the
 * screen are posted to the main thread, so the tests idle the main looper before checking
 * visibility, window flags or back handling.
 */
package cn.evrorio.analysis.youguo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import cn.evrorio.analysis.youguo.YouguoApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static final String URL = "https://ads.example.test/landing.html";

    private final Application app = RuntimeEnvironment.getApplication();
    private WebActivity activity;
    private WebView webView;
    private View controlBar;
    private YouGuoJavaScriptInteface bridge;

    @Before
    public void openLandingPage() {
        YouguoApi.init(app, "test-app-key");
        WebActivity.startWebActivity(app, URL);
        Intent started = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        webView = (WebView) root.getChildAt(0);
        // The layout root holds the WebView first and the control bar second.
        controlBar = root.getChildAt(1);
        bridge = (YouGuoJavaScriptInteface) shadowOf(webView).getJavascriptInterface("youguoApi");
    }

    private boolean fullScreen() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void initThenStartLoadsThePageWithTheBridge() {
        assertTrue(YouguoApi.isInit());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(bridge != null);
    }

    @Test
    public void bridgeAnswersDeviceFacts() {
        // ShadowBuild rewrites the Build fields that the bridge reads.
        ShadowBuild.setModel("Test Phone");
        ShadowBuild.setBrand("TestBrand");
        // The id is stored in the shadow secure settings, where getAndroidId finds it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        assertEquals("Test Phone", bridge.getModel());
        assertEquals("TestBrand", bridge.getBrand());
        assertEquals("a1b2c3d4e5f60718", bridge.getAndroidId());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, bridge.getScreenWidth());
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, bridge.getScreenHeight());
    }

    @Test
    public void osCodesAreThePartsOfTheReleaseNumber() {
        ShadowBuild.setVersionRelease("8.1.2");
        // The bridge is built without an activity, because parsing the release needs no screen.
        // For 8.1.2, the three codes are 8, 1 and 2.
        YouGuoJavaScriptInteface bridge = new YouGuoJavaScriptInteface();
        assertEquals(8, bridge.mainOsCode());
        assertEquals(1, bridge.secondOsCode());
        assertEquals(2, bridge.smallOsCode());
    }

    @Test
    public void videoHidesTheBarAndBackWaitsForItsEnd() {
        bridge.playVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, controlBar.getVisibility());
        assertTrue(fullScreen());
        // While a video plays, back is swallowed and the screen stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        bridge.endVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, controlBar.getVisibility());
        assertFalse(fullScreen());
        // After endVideo, the bar and the normal window return, and back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyWithHistoryAlsoWaitsForTheVideoEnd() {
        // With web history available, the back key would normally step the WebView back.
        shadowOf(webView).setCanGoBack(true);
        bridge.playVideo();
        shadowOf(Looper.getMainLooper()).idle();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // During playback, even the history step is blocked.
        assertEquals(0, shadowOf(webView).getGoBackInvocations());

        bridge.endVideo();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // After the video ends, the key steps back once in the history instead of closing the
        // screen.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pageTogglesTheCloseButtonWhichFinishesTheScreen() {
        // The page can hide the close control, which hides the whole bar.
        bridge.isShowClose(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, controlBar.getVisibility());

        bridge.isShowClose(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, controlBar.getVisibility());
        ((ViewGroup) controlBar).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
