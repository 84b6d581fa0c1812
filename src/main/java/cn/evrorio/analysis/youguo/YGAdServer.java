/*
 * Requests one ad for a single ad seat and hands the parsed result, or a failure message, to a
 * listener on the main thread. loadAd submits an inner AdRequest to a static pool of ten threads
 * shared by all instances. The AdRequest builds a signed JSON body from the app key, device id,
 * seat id, a random request id, a timestamp, device flags and device info, and posts it with this
 * object as callback. onResponse turns a reply with code 10000 into adInfo and commits device
 * state, and every other outcome becomes a message string. adExposed and adClick report one event
 * each per instance through ReportManager, which needs a loaded adInfo, and release drops the
 * listener and cancels the latest request.
 */
package cn.evrorio.analysis.youguo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.evrorio.analysis.data.TestinDataApi;
import cn.evrorio.analysis.data.common.agent.TestinAgent;
import cn.evrorio.analysis.data.common.net.Callback;
import cn.evrorio.analysis.data.common.net.HttpPostRequest;
import cn.evrorio.analysis.data.common.utils.LogUtils;
import cn.evrorio.analysis.data.common.utils.MD5Utils;
import cn.evrorio.analysis.youguo.bean.AdInfo;
import cn.evrorio.analysis.youguo.utils.NetworkUtils;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YGAdServer implements Callback {

    // 广告位id
    private String adSeatId;
    // 广告请求线程池
    private static ExecutorService threadPool = Executors.newFixedThreadPool(10);
    // 广告信息回调
    private OnAdGetListener adListener;
    // 广告信息
    private AdInfo adInfo;
    // 广告请求任务
    private Future adFuture;
    // 是否已经曝光
    private boolean exposed;
    // 曝光类型
    private final int exposeType = 1;
    // 是否已经点击
    private boolean clicked;
    // 点击类型
    private final int clickType = 2;
    // 是否支持激励视频广告
    private boolean supportIncentiveVideo = false;
    // 主线程Handler
    private static Handler mainHandler;
    // Application context对象
    private Context appContext;

    /**
     * Only the application context is kept, so requests still running on the pool after an
     * Activity ends do not hold that Activity.
     */
    public YGAdServer(Context context, String adSeatId) {
        this.appContext = context.getApplicationContext();
        this.adSeatId = adSeatId;
    }

    /**
     * targetUrl and adSeatUrl are required: getString throws JSONException when either is missing,
     * and onResponse catches it and reports a failure. reqId and contentId fall back to empty
     * strings, and width and height to 0. The seat id is taken from this instance, not from the
     * response.
     */
    private AdInfo parseAdInfo(JSONObject json) throws JSONException {
        AdInfo adInfo = new AdInfo();
        adInfo.setAdSeatId(adSeatId);
        // targetUrl;
        adInfo.setTargetUrl(json.getString("targetUrl"));
        // reqId;
        adInfo.setReqId(json.optString("reqId"));
        // contentId;
        adInfo.setContentId(json.optString("contentId"));
        // adSeatUrl;
        adInfo.setAdSeatUrl(json.getString("adSeatUrl"));

        // material
        JSONObject material = json.optJSONObject("material");
        if (material != null) {
            // width;
            adInfo.setImgWidth(material.optInt("width"));
            // height;
            adInfo.setImgHeight(material.optInt("height"));
        }
        return adInfo;
    }

    /**
     * 汇报广告事件
     *
     * @param reqType
     */
    private void reportAdEvent(int reqType) {
        // Sends nothing and only logs a warning unless the seat id is non-empty and an ad has been
        // loaded. reqType is 1 for exposure and 2 for a click.
        if (!TextUtils.isEmpty(adSeatId) && adInfo != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("reqType", reqType);
                json.put("adSeatId", adSeatId);
                json.put("contentId", adInfo.getContentId());
                ReportManager.getInstance().report(json);
            } catch (Throwable e) {
                // Report errors are logged only, so callers never see them.
                LogUtils.e(e);
            }
        } else {
            LogUtils.W("请先获取广告素材");
        }
    }

    /**
     * 结果通知
     *
     * @param result
     */
    private void notifyResult(final Object result) {
        // result must be an AdInfo or a String, because dispatchResult casts everything else to
        // String.
        try {
            if (adListener == null) {
                return;
            }
            if (!NetworkUtils.isMainThread()) {
                // The shared main-looper Handler is created lazily with double-checked locking on
                // the class, so concurrent pool threads create it only once.
                if (mainHandler == null) {
                    synchronized (YGAdServer.class) {
                        if (mainHandler == null) {
                            mainHandler = new Handler(Looper.getMainLooper());
                        }
                    }
                }
                // Pool threads post to the main thread, so listener callbacks run on the UI thread
                // whichever thread produced the result.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchResult(result);
                    }
                });
            } else {
                dispatchResult(result);
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * 分发结果
     *
     * @param result
     */
    private void dispatchResult(Object result) {
        try {
            // Checked again because release may clear the listener after the post but before this
            // runs, and then the result is dropped.
            if (adListener == null) {
                return;
            }
            if (result instanceof AdInfo) {
                adListener.onReceived((AdInfo) result);
            } else {
                adListener.onFailed((String) result);
            }
        } catch (Throwable e) {
            // Exceptions thrown by the listener's own callbacks are caught and logged here.
            LogUtils.e(e);
        }
    }

    /**
     * 更新活跃参数，请求广告成功时执行
     */
    private void commitAdState() {
        // Runs only after a successful ad response. It clears the first-launch flag and stores the
        // pending channel list.
        try {
            DeviceStateStore statusStore = DeviceStateStore
                    .getInstance(appContext);
            if (statusStore.isFirstLaunch()) {
                statusStore.setFirstLaunch(false);
            }
            // The list is saved before AppConfig.schanList is nulled. buildDeviceInfo then stops
            // sending it until something sets a new list.
            statusStore.saveSchanList(AppConfig.schanList);
            AppConfig.schanList = null;
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * 提交任务
     *
     * @param task
     * @return
     */
    public Future submitTask(Runnable task) {
        // Every instance shares the ten pool threads, so any requests beyond ten queue until a
        // thread is free.
        return threadPool.submit(task);
    }

    /**
     * 释放资源
     */
    public void release() {
        try {
            // The listener is cleared first, so a result still in flight reaches nobody.
            // cancel(true) interrupts the pool thread if the request is running.
            adListener = null;
            if (adFuture != null) {
                adFuture.cancel(true);
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * 广告点击
     */
    public void adClick() {
        // The global incentive-video flag is written on every call, repeated clicks included,
        // before the duplicate check.
        AppConfig.incentiveVideo = supportIncentiveVideo;
        if (clicked) {
            LogUtils.I("该广告已经被点击");
            return;
        }
        reportAdEvent(clickType);
        // Set even when reportAdEvent sent nothing for lack of adInfo, so a click before loading
        // is never reported later.
        clicked = true;
    }

    /**
     * 广告曝光
     */
    public void adExposed() {
        // Exposure is reported at most once per instance, with the same rule as clicks.
        if (exposed) {
            LogUtils.I("该广告已经被曝光");
            return;
        }
        reportAdEvent(exposeType);
        exposed = true;
    }

    /**
     * 获取广告
     *
     * @return
     */
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * 请求广告
     */
    public void loadAd() {
        try {
            // Before SDK init this returns without any callback, so the listener never hears about
            // the attempt.
            if (!YouguoApi.isInit()) {
                return;
            }
            // Each call overwrites adFuture, so release can only cancel the most recent request.
            adFuture = submitTask(new AdRequest("https://ads.example/sspserver/ad/api/adseatcontent", adSeatId, this));
        } catch (Throwable e) {
            // Covers submission failures, such as the pool rejecting the task, by reporting a
            // failure to the listener.
            notifyResult("获取广告信息失败");
            LogUtils.e(e);
        }
    }

    /**
     * 广告请求
     *
     */
    class AdRequest extends HttpPostRequest {
        private String adSeatId;
        private Callback callback;

        public AdRequest(String url, String adSeatId, Callback callback) {
            // No body is passed here. run builds it on the pool thread, so the timestamp and
            // request id belong to the moment of sending.
            super(url, null, callback);
            this.adSeatId = adSeatId;
            this.callback = callback;
            // Turns off the gzip and encrypt options of HttpPostRequest for this request.
            setGzip(false);
            setEncrypt(false);
        }

        /**
         * The sign is the MD5 of the values joined as strings with no separator. For example,
         * appKey "k", deviceId "d", seat "s", reqId "r" and reqTime 1000 give md5("kdsr1000"). The
         * same values go in the body so the server can recompute it. Any exception yields null.
         */
        private String buildSignedBody() {
            try {
                JSONObject json = new JSONObject();
                // 必传: 附带adSeatId（广告位ID）参数、 appKey参数、sign签名
                /* 请求时间戳，毫秒级，用作签名参数 */
                long reqTime = System.currentTimeMillis();
                /* 应用标识 */
                String appKey = AppConfig.appKey;
                /* 随机UUID */
                String reqId = UUID.randomUUID().toString();
                /* 设备标识 */
                String deviceId = TestinDataApi.getClientId(appContext);
                /*
                 * 请求签名 appKey + deviceId + adSeatId + reqId + reqTime 所有参数值进行MD5加密
                 */
                String param = appKey + deviceId + adSeatId + reqId + reqTime;
                String sign = MD5Utils.md5(param);
                json.put("appKey", appKey);
                json.put("adSeatId", adSeatId);
                json.put("deviceId", deviceId);
                json.put("reqId", reqId);
                json.put("sdkVersion", "1.0.5-beta");
                json.put("reqTime", reqTime);
                json.put("platform", "android");
                json.put("sign", sign);
                /* 设备状态信息 */
                DeviceStateStore statusStore = DeviceStateStore
                        .getInstance(appContext);
                // The array needs at least three entries: index 0 is emulator, 1 is hook and 2 is
                // root.
                boolean[] deviceStatus = statusStore.getSecurityFlags();
                json.put("root", deviceStatus[2]);
                json.put("hook", deviceStatus[1]);
                json.put("emulator", deviceStatus[0]);
                /* 设备信息 */
                json.put("deviceInfo", buildDeviceInfo());
                // If buildDeviceInfo returned null, org.json's put with a null value removes the
                // key, so deviceInfo is simply left out.
                return json.toString();
            } catch (Throwable e) {
                LogUtils.e(e);
            }
            return null;
        }

        /**
         * 设备信息
         */
        private JSONObject buildDeviceInfo() {
            try {
                JSONObject info = TestinAgent.getDeviceInfo(appContext, true, true, true,
                        false, false);
                DeviceStateStore dss = DeviceStateStore.getInstance(appContext);
                Set<String> schanSet = dss.getSchanSet();
                // 只上报尚未保存过的渠道列表
                boolean need = AppConfig.schanList != null
                        && (schanSet == null || !schanSet
                        .containsAll(AppConfig.schanList));
                if (need) {
                    info.put("testin_schan", new JSONArray(AppConfig.schanList));
                } else {
                    info.remove("testin_schan");
                }
                // This stays true until commitAdState records a successful response.
                info.put("testin_first", dss.isFirstLaunch());
                return info;
            } catch (Throwable e) {
                LogUtils.e(e);
            }
            return null;
        }

        @Override
        public void run() {
            try {
                // Fills the inherited params field on the pool thread, just before the request is
                // performed.
                params = buildSignedBody();
                if (params == null) {
                    if (callback != null) {
                        // A null body ends here with local error code 100001. That error reaches
                        // the listener through onError.
                        callback.onError(100001, "获取广告信息失败");
                    }
                    return;
                }
                LogUtils.e(params);
                // Performs the POST with the body set above, reporting back through the callback
                // given to the constructor.
                super.run();
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        try {
            // The error code is ignored, and only the message reaches the listener.
            notifyResult(msg);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    @Override
    public void onResponse(String res) {
        // message stays null for an empty reply, unparsable JSON or any exception, and the generic
        // text is sent instead.
        String message = null;
        if (!TextUtils.isEmpty(res)) {
            try {
                JSONObject response = new JSONObject(res);
                // Code 10000 marks success. State is committed before data is parsed, so it is
                // committed even if parsing then fails.
                if (response.optInt("code") == 10000) {
                    /* 更新活跃参数 */
                    commitAdState();
                    JSONObject data = response.getJSONObject("data");
                    adInfo = parseAdInfo(data);
                    if (adInfo != null) {
                        notifyResult(adInfo);
                        return;
                    }
                } else {
                    // optString returns "" when message is absent, so the listener may receive an
                    // empty string rather than the generic text.
                    message = response.optString("message");
                }
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        }
        notifyResult(message == null ? "获取信息失败" : message);
    }

    /**
     * 广告信息回调接口
     *
     * @param listener
     */
    public void setOnAdGetListener(OnAdGetListener listener) {
        // A listener set after the result has been dispatched receives nothing, because results
        // are not stored for later delivery.
        this.adListener = listener;
    }

    /**
     * 是否支持激励视频
     *
     * @param support
     */
    public void setSupportIncentiveVideo(boolean support) {
        // Only read in adClick, where it is copied into AppConfig.
        this.supportIncentiveVideo = support;
    }
}
