/*
 * Meant to be added to a WebView as a JavaScript interface. Its @JavascriptInterface methods
 * report device and network details to page script and let script signal video play and end, close
 * button visibility and download. These calls arrive off the main thread, so the ones that touch
 * the UI post a message to a main-looper Handler. The Handler then calls the static
 * notifyInterface that WebActivity sets. Download data and video state are also written to
 * AppConfig static fields, which WebActivity reads later.
 */
package cn.evrorio.analysis.youguo.view;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;

import cn.evrorio.analysis.data.common.utils.DeviceUtils;
import cn.evrorio.analysis.data.utils.DataDeviceUtils;
import cn.evrorio.analysis.data.utils.MacUtils;
import cn.evrorio.analysis.youguo.AppConfig;
import cn.evrorio.analysis.youguo.utils.NetworkUtils;

public class YouGuoJavaScriptInteface {


    /**
     * Static, so any instance's messages reach the one registered activity; null drops UI events
     * silently.
     */
    public static VideoEventListener notifyInterface;
    /**
     * Bound to the main looper so listener calls that change views run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == AppConfig.MSG_PLAY_VIDEO){
                if(notifyInterface != null){
                    notifyInterface.playVideo();
                }
            }else if(msg.what == AppConfig.MSG_END_VIDEO){
                if(notifyInterface != null){
                    notifyInterface.endVideo();
                }
            }else if(msg.what == AppConfig.MSG_SHOW_CLOSE){
                if(notifyInterface != null) {
                    boolean isShowClose = false;
                    // obj is the Boolean boxed by isShowClose; a missing value counts as false.
                    if (msg.obj != null) {
                        isShowClose = (boolean) msg.obj;
                    }
                    notifyInterface.isShowClose(isShowClose);
                }
            }else if(msg.what == AppConfig.MSG_DOWNLOAD){
                if(notifyInterface != null){
                    notifyInterface.downLoad();
                }
            }
        }
    };

    String version = Build.VERSION.RELEASE;
    /**
     * Split once at construction on a literal dot. For example, "8.1.0" gives ["8","1","0"], while
     * "10" gives ["10"], so the second and third parts fall back to 0.
     */
    String[] versionArray = version.split("\\.");

    private static YouGuoJavaScriptInteface youGuoJavaScriptInteface;

    /**
     * Double-checked creation gives one shared instance even under concurrent first calls.
     */
    public static YouGuoJavaScriptInteface getInstance(){
        if(youGuoJavaScriptInteface == null){
            synchronized(YouGuoJavaScriptInteface.class){
                if(youGuoJavaScriptInteface == null) {
                    youGuoJavaScriptInteface = new YouGuoJavaScriptInteface();
                }
            }
        }

        return youGuoJavaScriptInteface;
    }

    @JavascriptInterface
    public int getOsType() {
        return 1;
    }

    @JavascriptInterface
    public int mainOsCode() {
        // A missing or non-numeric part is caught and the fixed fallback is returned.
        try {
            return Integer.parseInt(versionArray[0]);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 7;
    }

    @JavascriptInterface
    public int secondOsCode() {
        try {
            return Integer.parseInt(versionArray[1]);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    @JavascriptInterface
    public int smallOsCode() {
        try {
            return Integer.parseInt(versionArray[2]);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    @JavascriptInterface
    public String getModel() {
        return DeviceUtils.getModel();
    }

    @JavascriptInterface
    public boolean isIntegratedSDK() {
        return AppConfig.integratedSdk;
    }

    @JavascriptInterface
    public String getManufacturer() {
        return DeviceUtils.getManufacturer();
    }

    @JavascriptInterface
    public String getImei() {
        // A null IMEI is replaced by NetworkUtils.getFallbackImei.
        String imei = DataDeviceUtils.getIMEI(AppConfig.context);
        if (imei != null)
            return imei;
        return NetworkUtils.getFallbackImei();
    }

    @JavascriptInterface
    public String getAndroidId() {
        return DataDeviceUtils.getAndroidId(AppConfig.context);
    }

    @JavascriptInterface
    public String getMac() {
        return MacUtils.getMac(AppConfig.context);
    }

    @JavascriptInterface
    public String getIp() {
        return MacUtils.getLocalIpAddress();
    }

    @JavascriptInterface
    public String getBrand() {
        return DeviceUtils.getBrand();
    }

    @JavascriptInterface
    public int getOperatorType() {
        return NetworkUtils.getOperatorType(AppConfig.context);
    }

    @JavascriptInterface
    public int getgetCurrentNetType() {
        return NetworkUtils.getNetworkType(AppConfig.context);
    }

    @JavascriptInterface
    public int getScreenWidth(){
        return DeviceUtils.getScreenSize(AppConfig.context).x;
    }

    @JavascriptInterface
    public int getScreenHeight(){
        return DeviceUtils.getScreenSize(AppConfig.context).y;
    }

    @JavascriptInterface
    public void downLoad(String packageName, String downloadUrl,
                                   String startUrls[],
                                   String impressionUrls[], String [] clickUrls, String [] closeUrls, String[] downloadUrls, String clickId) {
        // Each start, impression and click URL holding __CLICKID__ has it replaced in place when
        // clickId is non-null. For example, "a?c=__CLICKID__" with "x9" becomes "a?c=x9". Close
        // and download URLs are stored unchanged.
        if(startUrls != null && startUrls.length > 0){
            for (int i = 0; i < startUrls.length; i++){
                if(startUrls[i].contains("__CLICKID__")){
                    if(clickId != null){
                        startUrls[i] = startUrls[i].replace("__CLICKID__", clickId);
                    }
                }
            }
        }
        if(impressionUrls != null && impressionUrls.length > 0){
            for (int i = 0; i < impressionUrls.length; i++){
                if(impressionUrls[i].contains("__CLICKID__")){
                    if(clickId != null){
                        impressionUrls[i] = impressionUrls[i].replace("__CLICKID__", clickId);
                    }
                }
            }
        }

        if(clickUrls != null && clickUrls.length > 0){
            for (int i = 0; i < clickUrls.length; i++){
                if(clickUrls[i].contains("__CLICKID__")){
                    if(clickId != null){
                        clickUrls[i] = clickUrls[i].replace("__CLICKID__", clickId);
                    }
                }
            }
        }

        // Stored before the message is posted, so WebActivity.downLoad reads this call's values.
        AppConfig.packageName = packageName;
        AppConfig.downloadUrl = downloadUrl;
        AppConfig.startUrls = startUrls;
        AppConfig.impressionUrls = impressionUrls;
        AppConfig.clickUrls = clickUrls;
        AppConfig.closeUrls = closeUrls;
        AppConfig.downloadUrls = downloadUrls;
        AppConfig.clickId = clickId;

        handler.sendEmptyMessage(AppConfig.MSG_DOWNLOAD);
    }

    @JavascriptInterface
    public void playVideo(){
        // Set before posting; WebActivity ignores back presses while this is false.
        AppConfig.videoEnded = false;
        handler.sendEmptyMessage(AppConfig.MSG_PLAY_VIDEO);
    }

    @JavascriptInterface
    public void endVideo(){
        AppConfig.videoEnded = true;
        handler.sendEmptyMessage(AppConfig.MSG_END_VIDEO);
    }

    @JavascriptInterface
    public void isShowClose(boolean isShow){
        Message message = new Message();
        message.what = AppConfig.MSG_SHOW_CLOSE;
        // Autoboxed to Boolean; the handler unboxes it for isShowClose.
        message.obj = isShow;
        handler.sendMessage(message);
    }

    /**
     * Same static field WebActivity assigns directly, so whichever sets it last wins.
     */
    public void setNotifyInterface(VideoEventListener videoEventListener){
        notifyInterface = videoEventListener;
    }

}
