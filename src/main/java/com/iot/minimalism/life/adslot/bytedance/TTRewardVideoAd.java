/*
 * Loads and plays a ByteDance openadsdk rewarded video, and turns its callbacks into toasts,
 * analytics uploads and a reward counter. getInstance must come first, because it stores the
 * activity and application context that loadAd and every callback read from static fields.
 * initRewardVideo starts an asynchronous load. onRewardVideoAdLoad then stores the ad in a static
 * field and attaches the interaction and download listeners, and a later showRewardVideo plays
 * that stored ad. A verified reward calls the caller's listener, raises Constants.mUserGirlCount
 * and starts loading the next ad, so a later show plays a fresh video once it has arrived.
 */
package com.iot.minimalism.life.adslot.bytedance;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.iot.minimalism.life.Constants;
import com.iot.minimalism.life.adslot.RewardVideoListenner;
import com.iot.minimalism.life.report.ReportUtils;
import com.iot.minimalism.life.umeng.UMengUtils;
import com.iot.minimalism.life.utils.NetUtils;
import com.iot.minimalism.life.utils.TToast;

import java.lang.ref.WeakReference;

public class TTRewardVideoAd {
    /**
     * Eager singleton: every caller shares this one object, while the activity (weakly, so a
     * destroyed screen is not kept), context and loaded ad sit in static fields that the next
     * getInstance call overwrites.
     */
    private static TTRewardVideoAd instance = new TTRewardVideoAd();
    /**
     * Read with get() before each load and show, so a collected activity yields null there; every
     * getInstance call replaces it.
     */
    private static WeakReference<Activity> mActivity;
    private static Context mContext;
    /**
     * Set only by showRewardVideo(listener) and never cleared, so a later no-argument show still
     * reports to the last listener given. Because the instance is a singleton, that listener is
     * shared by all callers.
     */
    private RewardVideoListenner mRewardVideoListener;

    private static boolean isNext = false;

    /**
     * Holds the most recently loaded ad and is null until the first onRewardVideoAdLoad. It is
     * only ever replaced, never cleared, so after a failed reload showRewardVideo replays the
     * previous ad object.
     */
    private static com.bytedance.sdk.openadsdk.TTRewardVideoAd mttTTRewardVideoAd;

    private TTRewardVideoAd() {
    }

    /**
     * Must run before initRewardVideo and any show, because loadAd calls mActivity.get() and
     * mActivity stays null until this sets it.
     */
    public static TTRewardVideoAd getInstance(Activity activity) {
        TTRewardVideoAd.mActivity = new WeakReference<>(activity);
        // The application context is stored for toasts and reporting, so those calls do not hold
        // the activity. The activity is only weakly kept for loading and showing ads.
        TTRewardVideoAd.mContext = activity.getApplicationContext();
        return instance;
    }


    /**
     * Only starts the request. The ad becomes usable when onRewardVideoAdLoad fires, and a show
     * call before that finds a null ad and does nothing.
     */
    public void initRewardVideo() {
        loadAd();
    }

    public void showRewardVideo() {
        // With no ad loaded, the call returns quietly and does not start a load either.
        if (mttTTRewardVideoAd == null) {

        } else {
            // Any exception from the SDK show call is printed and dropped, so callers get no sign
            // that playback failed.
            try {
                mttTTRewardVideoAd.showRewardVideoAd(mActivity.get());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showRewardVideo(RewardVideoListenner rewardVideoListener) {
        if (mttTTRewardVideoAd == null) {

        } else {
            // The listener is stored only when an ad exists; otherwise it is discarded and the
            // earlier listener stays in place.
            this.mRewardVideoListener = rewardVideoListener;
            try {
                mttTTRewardVideoAd.showRewardVideoAd(mActivity.get());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The argument is ignored, and isNext is set after the show call returns, whether or not an ad
     * was shown.
     */
    public void showRewardVideo(boolean b) {
        showRewardVideo();
        isNext = true;
    }


    /**
     * Static, so it spans every loaded ad; it limits the downloading toast to one per download
     * run, and onIdle clears it.
     */
    private static boolean mHasShowDownloadActive = false;

    /**
     * Each call sends a new request. On success the new ad replaces the stored one and gets its
     * own listeners, while an error leaves the stored ad as it was.
     */
    private void loadAd() {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constants.BYTE_REWARDVIDEO) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("村币") //奖励的名称
                .setRewardAmount(100)  //奖励的数量
                .setUserID(NetUtils.getSerialNumber())//用户id
                .setOrientation(2) //期望视频的播放方向
                .build();
        //请求广告
        TTAdManagerHolder.getTTAdNative(mActivity.get()).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only a toast is shown and no retry is scheduled, so the next attempt waits for
                // another initRewardVideo or a verified reward.
                TToast.show(mContext, message);
            }

            //视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                TToast.show(mContext, "rewardVideoAd video cached");
            }

            //视频广告素材加载完成
            @Override
            public void onRewardVideoAdLoad(com.bytedance.sdk.openadsdk.TTRewardVideoAd ad) {
                TToast.show(mContext, "rewardVideoAd loaded");
                // Listeners are attached to each new ad object here, so a replaced earlier ad
                // keeps its own listeners.
                mttTTRewardVideoAd = ad;
                mttTTRewardVideoAd.setRewardAdInteractionListener(new com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        ReportUtils.getInstance(mContext).upload("TTVideoShow");
                        TToast.show(mContext, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        // The counter is raised here as well as in callReward, so a bar click
                        // followed by a verified reward raises it by 2.
                        Constants.mUserGirlCount++;
                        ReportUtils.getInstance(mContext).upload("TTVideoClick");
                        TToast.show(mContext, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        // Null unless showRewardVideo(listener) was called earlier.
                        if (mRewardVideoListener != null) {
                            mRewardVideoListener.onAdClose();
                        }
                        TToast.show(mContext, "rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        TToast.show(mContext, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(mContext, "rewardVideoAd error");
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Only a verified reward notifies the listener and raises the counter.
                        UMengUtils.getInstance(mContext).ADShow("TTVideo");
                        // The UMeng call above, this toast and the upload also run for rewards
                        // that fail verification.
                        TToast.show(mContext, "verify:" + rewardVerify + " amount:" +
                                rewardAmount +
                                " name:" +
                                rewardName);
                        ReportUtils.getInstance(mContext).upload("TTVideoComplete");
                        if (rewardVerify && mRewardVideoListener != null) {
                            mRewardVideoListener.onRewardVerify();
                        }
                        // This load and the one inside callReward both start a request, so each
                        // verified reward triggers two loads. The later result wins.
                        loadAd();
                        // callReward is reached only for a verified reward, and that is where the
                        // counter rises by one.
                        if (rewardVerify) {
                            callReward();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(mContext, "rewardVideoAd has onSkippedVideo");
                    }

                });
                mttTTRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Clearing the flag lets the next download run show its downloading toast
                        // again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Progress arrives many times per download. For example, three
                        // onDownloadActive calls give one toast, since the first sets the flag and
                        // the other two find it set.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(mContext, "下载中，点击下载区域暂停", 1);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(mContext, "下载暂停，点击下载区域继续", 1);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(mContext, "下载失败，点击下载区域重新下载", 1);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(mContext, "下载完成，点击下载区域重新下载", 1);
                        // A finished download, not a bar click, is the event reported to UMeng as
                        // an ad click.
                        UMengUtils.getInstance(mContext).ADClick("TTVideo");
                        ReportUtils.getInstance(mContext).upload("TTVideoDownloadOK");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(mContext, "安装完成，点击下载区域打开", 1);
                    }
                });
            }
        });
    }

    /**
     * Called only from onRewardVerify after a verified reward.
     */
    private void callReward() {
        Constants.mUserGirlCount++;
        loadAd();
    }
}
