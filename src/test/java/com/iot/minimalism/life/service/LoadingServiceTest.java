package com.iot.minimalism.life.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.iot.minimalism.life.R;

import java.io.File;
import java.nio.file.Files;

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

    private static final byte[] APK = "not really an apk".getBytes();

    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(APK)));
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Starts the download as the app does and runs the main looper until the service broadcasts
     * that loading is over.
     */
    private LoadingService download() throws Exception {
        LoadingService.startDownloadUrl(activity, server.url("/files/demo").toString());
        ServiceController<LoadingService> controller =
                Robolectric.buildService(LoadingService.class, shadowOf(activity).getNextStartedService());
        LoadingService service = controller.create().startCommand(0, 1).get();
        for (int i = 0; i < 500 && !loadingOver(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loadingOver());
        return service;
    }

    private boolean loadingOver() {
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.loading_over".equals(broadcast.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void savesTheApkNotifiesAndStartsTheInstaller() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        LoadingService service = download();

        File saved = Environment.getExternalStoragePublicDirectory("IOTDwonload/demo.apk");
        assertArrayEquals(APK, Files.readAllBytes(saved.toPath()));
        assertEquals(R.layout.notification_item,
                shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.iot.minimalism.life.iot.fileProvider/iot_download/demo.apk",
                install.getData().toString());
    }

    @Test
    public void withoutInstallPermissionOpensTheUnknownSourcesSettings() throws Exception {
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
        LoadingService service = Robolectric.buildService(LoadingService.class).create().get();

        service.onHandleIntent(shadowOf(activity).getNextStartedService());

        assertEquals(0, server.getRequestCount());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
