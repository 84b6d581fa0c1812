package cn.evrorio.analysis.youguo;

import android.content.Context;

/**
 * SDK-wide settings and the state of the current ad.
 */
public class AppConfig {

    public static final int MSG_PLAY_VIDEO = 1;
    public static final int MSG_END_VIDEO = 2;
    public static final int MSG_SHOW_CLOSE = 3;
    public static final int MSG_DOWNLOAD = 4;

    public static String appKey;
    public static Context context;
    public static boolean multiProcess;
    public static boolean integratedSdk = true;

    /**
     * No video is playing until the page says one is.
     */
    public static boolean videoEnded = true;

    public static String packageName;
    public static String downloadUrl;
    /**
     * The URL arrays are stored with __CLICKID__ already replaced by clickId. Any of them may be
     * null, and DownloadHelper.download ignores a null array.
     */
    public static String[] startUrls;
    public static String[] impressionUrls;
    public static String[] clickUrls;
    public static String[] closeUrls;
    public static String[] downloadUrls;
    public static String clickId;

    /**
     * DownloadManager id of the APK download UrlHelper started; -1 when there is none.
     */
    public static long downloadTag = -1;
}
