/*
 * Drives LoadingService against a local MockWebServer. Each test starts the download the way the
 * app does and builds the service from the captured intent. It then pumps the main looper until
 * the loading_over broadcast appears. The tests cover where the file is saved, the foreground
 * notification, the installer intent, the unknown-sources fallback, when the service stops itself,
 * and an intent without a URL.
 */
package com.iot.minimalism.life.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.iot.minimalism.life.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingServiceTest.DeviceEnvironment.class)
public class LoadingServiceTest {

    /**
     * As on a device, a public directory is a path under external storage that nothing creates;
     * Robolectric's own shadow makes it a directory, where the service saves a file.
     */
    @Implements(Environment.class)
    public static class DeviceEnvironment extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            return new File(Environment.getExternalStorageDirectory(), type);
        }
    }

    /**
     * The tests only compare these bytes with the saved file, so they need not form a real
     * package.
     */
    private static final byte[] APK = "not really an apk".getBytes();

    /**
     * Started in setUp and shut down in tearDown, so each test gets a fresh server and request
     * queue.
     */
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        // FileProvider keeps each authority's roots for the process; each test has its own storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // This activity is the context passed to the static start helpers, so its shadow records
        // the started service and any activity started for result.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Serves the response and starts the download as the app does.
     */
    private LoadingService startDownload(MockResponse response) {
        server.enqueue(response);
        // Robolectric does not run the service on its own. The intent queued on the activity is
        // taken back and used to build and start the service by hand.
        LoadingService.startDownloadUrl(activity, server.url("/files/demo").toString());
        ServiceController<LoadingService> controller =
                Robolectric.buildService(LoadingService.class, shadowOf(activity).getNextStartedService());
        // The outcome is not ready when this returns, so callers poll for it afterwards.
        return controller.create().startCommand(0, 1).get();
    }

    /**
     * Starts the download and runs the main looper until the service broadcasts that loading is over.
     */
    private LoadingService download(MockResponse response) throws Exception {
        LoadingService service = startDownload(response);
        // Polls up to 500 times at 20 ms, about 10 seconds. Each pass idles the main looper so
        // posted work and the broadcast can run.
        for (int i = 0; i < 500 && loadingOver() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one loading_over broadcast is expected, so a path that sends it twice also fails
        // here.
        assertEquals(1, loadingOver());
        return service;
    }

    private LoadingService download() throws Exception {
        return download(new MockResponse().setBody(new okio.Buffer().write(APK)));
    }

    private int loadingOver() {
        int count = 0;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.loading_over".equals(broadcast.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void savesTheApkNotifiesAndStartsTheInstaller() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        LoadingService service = download();

        // The file is named after the last segment of the served path, /files/demo, with .apk
        // added.
        File saved = Environment.getExternalStoragePublicDirectory("IOTDwonload/demo.apk");
        assertArrayEquals(APK, Files.readAllBytes(saved.toPath()));
        assertEquals(R.layout.notification_item,
                shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI uses the fileProvider authority and the iot_download root that maps to the
        // download directory.
        assertEquals("content://com.iot.minimalism.life.iot.fileProvider/iot_download/demo.apk",
                install.getData().toString());
    }

    @Test
    public void onAndroid7TheInstallerGetsAContentUri() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 24 only while downloading and is restored in finally, so a failed
        // download cannot leak the value into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        try {
            download();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        // Without the read grant flag on the intent, the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aFailedDownloadInstallsNothingAndEndsLoadingOnce() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // A 500 response must still end loading with exactly one broadcast, which download checks.
        download(new MockResponse().setResponseCode(500));

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theServiceStaysUntilTheDownloadEnds() throws Exception {
        LoadingService service = startDownload(new MockResponse().setBody(new okio.Buffer().write(APK)));
        // takeRequest blocks until the service has reached the server, so the check below runs
        // while the download is under way.
        server.takeRequest();
        Thread.sleep(200);
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Polls on stopSelf rather than on the broadcast, then checks that loading ended exactly
        // once by the time the service stopped.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, loadingOver());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withoutInstallPermissionOpensTheUnknownSourcesSettings() throws Exception {
        // With install requests refused, the service sends the user to the unknown-sources
        // settings for this package instead.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        download();

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals("package:com.iot.minimalism.life", settings.intent.getDataString());
        assertEquals(LoadingService.LOADING_INSTALL_RESULT, settings.requestCode);
    }

    @Test
    public void anIntentWithoutUrlDoesNothing() {
        LoadingService.startUploadImg(activity);
        // Created without a start command, so onHandleIntent is called directly with the upload
        // intent, which carries no URL.
        LoadingService service = Robolectric.buildService(LoadingService.class).create().get();

        service.onHandleIntent(shadowOf(activity).getNextStartedService());

        assertEquals(0, server.getRequestCount());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
