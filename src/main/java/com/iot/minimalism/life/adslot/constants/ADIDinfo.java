/*
 * Resolves the app's distribution channel and starts the analytics SDK with it, then on a
 * background thread downloads a JSON ad configuration and copies its switches, maps and ad-slot
 * ids into static fields of Constants. getInstance stores the context in a static field that
 * initChannel reads, so it must be called before initApp. initApp reads the channel on the
 * caller's thread, then starts the worker; the observer's onLoad runs on that worker after the
 * attempt ends, whether or not parsing succeeded. okHttpGet is the blocking HTTP helper the worker
 * uses.
 */
package com.iot.minimalism.life.adslot.constants;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import com.common.logger.log.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iot.minimalism.life.Constants;
import com.iot.minimalism.life.adslot.model.LifeAdInfos;
import com.iot.minimalism.life.adslot.model.LifeAppInfo;
import com.iot.minimalism.life.utils.SPUtils;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ADIDinfo {
    private static final String TAG = "ADIDinfo";
    /**
     * Shared by every caller: each getInstance call overwrites it, so initChannel uses the context
     * passed last.
     */
    private static Context mContext;
    private static ADIDinfo instance = new ADIDinfo();
    private ADIDinfo() {}
    public static ADIDinfo getInstance(Context context) {
        mContext = context;
        return instance;
    }

    /**
     * The channel saved in shared preferences wins. Only when it is missing or empty is the
     * manifest meta-data value read and saved, so the first value stored is kept on later
     * launches. Any exception is logged and leaves Constants.APP_CHANNEL and the SDK untouched, as
     * does an absent meta-data bundle.
     */
    private void initChannel() {
        try {
            PackageManager localPackageManager = mContext.getPackageManager();
            if (localPackageManager != null) {
                ApplicationInfo localApplicationInfo = localPackageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                if (localApplicationInfo != null && localApplicationInfo.metaData != null) {
                    // 从APP本地存储中读出渠道号
                    String localChannel = (String) SPUtils.get(mContext, Constants.UMENG_CHANNEL_SP_KEY, "");
                    if (localChannel == null || localChannel.length() == 0) {
                        if (localApplicationInfo.metaData.containsKey(Constants.UMENG_CHANNEL_SP_KEY)) {
                            // The empty-string concatenation turns a null meta-data value into the
                            // text "null". If the key is absent, the empty string read from
                            // preferences is what gets stored.
                            localChannel = "" + localApplicationInfo.metaData.getString(Constants.UMENG_CHANNEL_SP_KEY);
                        }
                        // APP本地存储中如无渠道号，则进行存储
                        SPUtils.put(mContext, Constants.UMENG_CHANNEL_SP_KEY, localChannel);
                    }
                    Constants.APP_CHANNEL = localChannel;
                    UMConfigure.init(mContext, Constants.UMENG_CHANNEL_ID, localChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "[initFromManifests][Throwable]" + e);
        }
    }

    /**
     * Notified once per initApp call, on the worker thread, after the fetch attempt ends.
     */
    public interface ADIDinfoObserver {
        void onLoad();
    }

    public void initApp(final ADIDinfoObserver observer) {
        initChannel();
        new Thread() {
            @Override
            public void run() {
                try {
                    String responseText = okHttpGet("http://203.0.113.10/upload/weatheradinfo.txt");
                    // A failed request yields null, and text without "version" is not parsed; in
                    // both cases Constants keep their earlier values.
                    if (responseText!= null && responseText.contains("version")) {
                        LifeAppInfo apps = new Gson().fromJson(responseText, new TypeToken<LifeAppInfo>(){}.getType());
                        List<LifeAdInfos> infosArray = apps.getAdinfos();
                        Constants.mGirlMap = apps.getMztgrils();
                        Constants.mBDInfosChannel = apps.getBdinfoschannel();
                        Constants.mBDLocationChannel = apps.getBdlocationchannel();
                        Constants.mBDVideoChannel = apps.getBdvideochannel();
                        Constants.BAIDU_APPSID = apps.getBdappsid();
                        Constants.NOAD = apps.isNoad();
                        Constants.GIRLS = apps.isGirls();
                        Constants.BDAD = apps.isBdad();
                        Constants.TTAD = apps.isTtad();
                        Constants.QQAD = apps.isQqad();
                        // adinfos is iterated without a null check, so a configuration lacking it
                        // throws here. The Constants already assigned above stay set, and onLoad
                        // still runs.
                        for (LifeAdInfos infos: infosArray) {
                            String[] splashIds = infos.getSplash();
                            String[] feedIds = infos.getFeed();
                            String[] bannerIds = infos.getBanner();
                            String[] expressIds = infos.getExpress();
                            String[] videoIds = infos.getVideo();
                            // Names are matched case-insensitively; entries with any other name
                            // are ignored. A null name throws and ends the loop.
                            switch (infos.getName().toLowerCase()) {
                                case "chuanshanjia":
                                    Constants.BYTE_APPID = infos.getAppid();
                                    // Each slot picks one id at random: index = (int)(random *
                                    // length). With 3 ids, a random value of 0.7 gives index 2. An
                                    // empty array gives index 0 out of range, which throws and
                                    // skips the remaining entries.
                                    Constants.BYTE_SPLASH = splashIds[(int) (Math.random() * splashIds.length)];
                                    Constants.BYTE_FEED = feedIds[(int) (Math.random() * feedIds.length)];
                                    Constants.BYTE_BANNER = bannerIds[(int) (Math.random() * bannerIds.length)];
                                    Constants.BYTE_EXPRESS = expressIds[(int) (Math.random() * expressIds.length)];
                                    Constants.BYTE_REWARDVIDEO = videoIds[(int) (Math.random() * videoIds.length)];
                                    break;
                                case "baidu":
                                    // Only the app id is taken for this provider.
                                    Constants.BAIDU_APPID = infos.getAppid();
                                    break;
                                case "qq":
                                    Constants.QQ_APPID = infos.getAppid();
                                    Constants.QQ_BannerPosID = bannerIds[(int) (Math.random() * bannerIds.length)];
                                    Constants.QQ_NativeExpressPosID = feedIds[(int) (Math.random() * feedIds.length)];
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse and lookup failures are printed and swallowed rather than rethrown.
                    e.printStackTrace();
                }
                // Reached after success and after failure alike, so the caller is told that the
                // attempt finished either way.
                if (observer != null) {
                    observer.onLoad();
                }
            }
        }.start();
    }

    /**
     * Blocks for up to 5 seconds to connect and 5 more to read, so it must run off the main
     * thread. A new client is built on each call. Returns null when executing the call or reading
     * the body throws.
     */
    public static String okHttpGet(@Nullable String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                .readTimeout(5000L, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        String data = null;
        try {
            // Removing CRLF pairs joins a multi-line file into one string before the caller checks
            // and parses it.
            data = call.execute().body().string().replace("\r\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
