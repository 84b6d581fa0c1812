/*
 * Holds the process-wide initialization state of the ad SDK. A static block registers with
 * TestinDataApi, so an SDK init for platform "youguo" is forwarded to init here. init stores the
 * app key and application context in AppConfig, applies an optional multi-process setting and
 * initializes ReportManager, and only then sets the flag that isInit reports to callers such as
 * YGAdServer.loadAd. supportWebView adds a JavaScript bridge to a WebView.
 */
package cn.evrorio.analysis.youguo;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import cn.evrorio.analysis.data.TestinDataApi;
import cn.evrorio.analysis.data.TestinDataConfig;
import cn.evrorio.analysis.data.common.utils.LogUtils;
import cn.evrorio.analysis.youguo.view.YouGuoJavaScriptInteface;

/**
 * 优果SDK接口
 */
public class YouguoApi {

    /**
     * sdk初始化的标志
     */
    private static boolean initialized;

    static {
        try {
            // Registration happens once, when this class is first loaded.
            TestinDataApi.addSDKInitListener(new TestinDataApi.SDKInitListener() {

                @Override
                public void init(String platform, Context context, String appKey,
                                 TestinDataConfig config) {
                    if ("youguo".equals(platform)) {
                        YouguoApi.init(context, appKey, config);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static boolean isEnabled() {
        // Always true, so both init and isInit depend only on the initialized flag.
        return true;
    }

    /**
     *
     * @param context
     * @param appKey
     *            应用标识
     */
    public static void init(Context context, String appKey) {
        init(context, appKey, null);
    }

    /**
     *
     * @param context
     * @param appKey
     *            应用标识
     * @param config
     *            基础配置
     */
    public static void init(Context context, String appKey, TestinDataConfig config) {
        try {
            // These values stay set even if ReportManager init later throws, in which case
            // initialized stays false.
            AppConfig.appKey = appKey;
            AppConfig.context = context.getApplicationContext();
            /* 设置是否开启多进程模式 */
            if (config != null && config.getMultiProcess() != null) {
                // Only a non-null config value overrides multiProcess, otherwise the existing
                // AppConfig value is kept.
                AppConfig.multiProcess = config.getMultiProcess();
            }
            if (isEnabled()) {
                ReportManager.getInstance().init(AppConfig.context, config);
                LogUtils.I("Youguo init successed!!!");
                // Set last, so isInit is true only after ReportManager init has returned normally.
                initialized = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 判断是否初始化成功
     *
     * @return boolean
     */
    public static boolean isInit() {
        if (!initialized) {
            // The warning is logged on every call made before init.
            LogUtils.W("sdk not init!");
            return false;
        }
        return isEnabled();
    }


    /**
     * 设置WebView控件，以支持网页内点击调起功能
     *
     * @param webView
     */
    public static void supportWebView(WebView webView) {
        // From API 17 only methods annotated @JavascriptInterface can be reached from page
        // scripts. Below that level the WebView is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            LogUtils.I("Current api level is JellyBean or below that not support this feature!");
            return;
        }
        if (webView != null) {
            // 启动对js的支持
            webView.getSettings().setJavaScriptEnabled(true);
            // Page scripts reach the bridge as the global object youguoApi.
            webView.addJavascriptInterface(new YouGuoJavaScriptInteface(), "youguoApi");
        }

    }
}
