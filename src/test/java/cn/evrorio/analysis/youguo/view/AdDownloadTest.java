/*
 * Drives the ad SDK's download flow end to end under Robolectric. Each test opens WebActivity,
 * takes the JavaScript bridge from its WebView, and calls downLoad as the page would, with
 * tracking URLs pointing at MockWebServer. Results are read from three places: the shadow
 * DownloadManager's queued requests, the requests the server records, and the static fields of
 * AppConfig.
 */
package cn.evrorio.analysis.youguo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.evrorio.analysis.youguo.AppConfig;
import cn.evrorio.analysis.youguo.YouguoApi;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The landing page asks for the download through the bridge; tracking URLs go to MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadTest {

    private static final String GAME = "com.example.game";

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private ShadowDownloadManager downloads;
    private YouGuoJavaScriptInteface bridge;

    @Before
    public void setUp() throws Exception {
        // Empty 200 responses are queued for the tracking hits; every request the server receives
        // uses up one.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse());
        }
        server.start();
        downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        YouguoApi.init(app, "test-app-key");
        WebActivity.startWebActivity(app, "https://ads.example.test/landing.html");
        // Under Robolectric, startWebActivity only records the intent, so the test builds the
        // activity from that intent and runs it through create, start and resume.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The layout root's first child is the WebView; WebActivityTest reads the control bar as
        // the second child.
        WebView webView = (WebView) root.getChildAt(0);
        // This name must match the one WebActivity registers the bridge under.
        bridge = (YouGuoJavaScriptInteface) shadowOf(webView).getJavascriptInterface("youguoApi");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void pageAsksForDownload(String apkUrl) {
        // After the package and the APK URL come the start, impression, click, close and download
        // URL lists, then the click id that replaces __CLICKID__ in them.
        bridge.downLoad(GAME, apkUrl,
                new String[] {server.url("/start?click=__CLICKID__").toString()},
                new String[] {server.url("/show?click=__CLICKID__").toString()},
                new String[] {server.url("/click?click=__CLICKID__").toString()},
                new String[0],
                new String[] {server.url("/done").toString()},
                "ck42");
        // Work the bridge posts to the main thread runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextTrackedPath() throws InterruptedException {
        // Tracking requests go out on DownloadHelper's worker thread, so the test waits up to 5
        // seconds; null means no request arrived.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        return request == null ? null : request.getPath();
    }

    @Test
    public void appNotInstalledIsEnqueuedAndStartIsTracked() throws Exception {
        String apkUrl = server.url("/game.apk").toString();
        pageAsksForDownload(apkUrl);

        assertEquals(1, downloads.getRequestCount());
        // The request stored under the id UrlHelper saved must point at the APK URL.
        assertEquals(apkUrl, shadowOf(downloads.getRequest(AppConfig.downloadTag)).getUri().toString());
        assertEquals("/start?click=ck42", nextTrackedPath());
        // The impression and click URLs are only stored here, with ck42 substituted; they are not
        // requested yet.
        assertEquals(server.url("/show?click=ck42").toString(), AppConfig.impressionUrls[0]);
        assertEquals(server.url("/click?click=ck42").toString(), AppConfig.clickUrls[0]);
    }

    @Test
    public void installedAppTracksTheDownloadUrls() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        shadowOf(app.getPackageManager()).installPackage(game);

        pageAsksForDownload(server.url("/game.apk").toString());

        // With the package installed, nothing is enqueued, and the download URLs are tracked at
        // once instead of the start URLs.
        assertEquals(0, downloads.getRequestCount());
        assertEquals("/done", nextTrackedPath());
    }

    @Test
    public void completionIsReportedOnceAndTheApkOfferedToTheInstaller() throws Exception {
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        apk.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        // Registers an activity that handles VIEW for the APK MIME type, so the install intent has
        // an activity to resolve to.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, apk);

        pageAsksForDownload(server.url("/game.apk").toString());
        assertEquals("/start?click=ck42", nextTrackedPath());
        long id = AppConfig.downloadTag;
        // The request is marked successful so the completion receiver finds a finished download
        // for this id.
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        app.sendBroadcast(complete);
        // The same broadcast is sent twice; the one-second wait for another request below must
        // come back empty.
        app.sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("/done", nextTrackedPath());
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
        // The completion also starts an activity that offers the APK for install.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void anEmptyDownloadUrlDoesNothing() throws Exception {
        pageAsksForDownload("");

        // An empty APK URL neither enqueues a download nor tracks even the start URLs.
        assertEquals(0, downloads.getRequestCount());
        assertEquals(0, server.getRequestCount());
    }
}
