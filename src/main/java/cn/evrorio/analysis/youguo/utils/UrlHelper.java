/*
 * Starts an APK download through the system DownloadManager and records its id, so the completion
 * can be matched later.
 */
package cn.evrorio.analysis.youguo.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import cn.evrorio.analysis.youguo.AppConfig;

/**
 * Downloads an ad's APK with the system DownloadManager; DownLoadReceiver hears when it completes.
 */
public class UrlHelper {

    public static void openUrl(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager dm = (DownloadManager) AppConfig.context.getSystemService(Context.DOWNLOAD_SERVICE);
        // AppConfig.context must be set before this call. The stored id is the one
        // DownloadHelper.handleDownloadComplete later clears back to -1.
        AppConfig.downloadTag = dm.enqueue(request);
    }
}
