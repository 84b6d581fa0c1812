/*
 * Fires tracking requests for an ad. download queues one GET per URL on a single worker thread, so
 * requests run one at a time in the order given. handleDownloadComplete clears the stored download
 * id and then sends AppConfig.downloadUrls down the same path.
 */
package cn.evrorio.analysis.youguo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.evrorio.analysis.data.common.utils.LogUtils;

/**
 * Requests an ad's tracking URLs.
 */
public class DownloadHelper {

    private static final DownloadHelper instance = new DownloadHelper();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static DownloadHelper getInstance() {
        return instance;
    }

    /**
     * Requests each URL off the main thread.
     */
    public void download(final String[] urls) {
        // A null array is ignored, and an empty one queues nothing.
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    request(url);
                }
            });
        }
    }

    /**
     * Reports the completion of the download that UrlHelper started, once.
     */
    public void handleDownloadComplete(long downloadTag) {
        if (downloadTag == -1) {
            return;
        }
        // The id is cleared before tracking, so a caller that passes AppConfig.downloadTag finds
        // -1 on a repeat call and returns early.
        AppConfig.downloadTag = -1;
        download(AppConfig.downloadUrls);
    }

    private void request(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // getResponseCode sends the GET and waits for the status; the body is never read. Any
            // failure is logged and not rethrown, so one bad URL does not stop the rest of the
            // queue.
            LogUtils.I("track " + url + " -> " + connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            LogUtils.W("track " + url + " failed: " + e);
        }
    }
}
