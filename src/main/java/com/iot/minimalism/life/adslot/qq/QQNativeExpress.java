/*
 * Loads one native express ad per request into a panel and keeps the views from the latest load.
 * showExpressAd records the panel, detaches the previous ad and starts an asynchronous load.
 * onADLoaded, called back by the ad SDK, destroys the earlier views, adds the first new view to
 * the panel and renders it. getInstance must be called first, since the load and the event
 * reporting use the context it stores in static fields. Exposure and click callbacks send events
 * to the analytics and report helpers; the other callbacks only log.
 */
package com.iot.minimalism.life.adslot.qq;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.iot.minimalism.life.Constants;
import com.iot.minimalism.life.report.ReportUtils;
import com.iot.minimalism.life.umeng.UMengUtils;
import com.iot.minimalism.life.utils.MyLog;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class QQNativeExpress implements NativeExpressAD.NativeExpressADListener {
    private static final String TAG = "QQNativeExpress";
    /**
     * Number of ads requested per load; onADLoaded shows only the first view.
     */
    private static final int AD_COUNT = 1;
    private static QQNativeExpress instance = new QQNativeExpress();
    private static Activity mActivity;
    private static Context mContext;
    private FrameLayout mAdPannel;
    /**
     * Views from the most recent load, kept so that onDestroy can release them.
     */
    private List<NativeExpressADView> mAdViewList;
    private NativeExpressAD mADManager;
    /**
     * The view currently shown; closeAdView uses it to find the container to clear.
     */
    private NativeExpressADView mAdView;

    public static QQNativeExpress getInstance(Fragment fragment) {
        mActivity = fragment.getActivity();
        mContext = fragment.getContext();
        return instance;
    }

    /**
     * Leaves mAdViewList and mAdView in place; onADLoaded replaces them right after calling this.
     */
    public void onDestroy() {
        if (null != mAdViewList) {
            for (NativeExpressADView ad : mAdViewList) {
                ad.destroy();
            }
        }

    }

    public void showExpressAd(FrameLayout adView) {
        mAdPannel = adView;
        // The old ad is removed before the request, so the panel stays empty until onADLoaded adds
        // the new view.
        closeAdView();
        loadExpressAd();
    }

    public void closeAdView() {
        if (mAdView == null) {
            return;

        }
        // 保证状态正常，已经移除广告 view 时，不重复移除
        ViewParent parent = mAdView.getParent();
        if (parent != null) {
            ViewGroup vp = (ViewGroup) parent;
            // removeAllViews clears the whole parent, so any other child of the panel is removed
            // too.
            vp.removeAllViews();
        }
    }

    /**
     * Built fresh on each call and holds no shared state.
     */
    public static VideoOption getVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1); //视频自动播放策略
        builder.setAutoPlayMuted(true);//视频自动播放时是否静音
        builder.setDetailPageMuted(false);//视频在详情页播放时是否静音
        return builder.build();
    }

    public void loadExpressAd() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        // A new manager is created on every load with the app and slot ids that ADIDinfo placed in
        // Constants; full width and automatic height size the view to the panel's width.
        mADManager = new NativeExpressAD(mContext, adSize, Constants.QQ_APPID,
                Constants.QQ_NativeExpressPosID, this);
        VideoOption videoOption = getVideoOption();
        if(videoOption != null) {
            mADManager.setVideoOption(videoOption);
        }
        mADManager.setMinVideoDuration(0);
        mADManager.setMaxVideoDuration(60);
        mADManager.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);//本次拉回的视频广告，在用户看来是否为自动播放的
        // Returns at once; the result arrives through onADLoaded or onNoAD.
        mADManager.loadAD(AD_COUNT);
    }

    @Override
    public void onNoAD(AdError adError) {
        MyLog.e(TAG, String.format("onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        MyLog.e(TAG, "onADLoaded: " + list.size());
        // The views of the last load were detached by showExpressAd: release them before the list
        // is replaced.
        onDestroy();
        mAdViewList = list;
        // mAdPannel must have been set by showExpressAd before this callback. An empty list would
        // make get(0) throw.
        NativeExpressADView adView = mAdViewList.get(0);
        mAdPannel.addView(adView);
        // The outcome of rendering is reported through onRenderSuccess or onRenderFail.
        adView.render();
        mAdView = adView;
     }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        MyLog.e(TAG, "onRenderFail: " + nativeExpressADView.toString());
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        MyLog.e(TAG, "onRenderSuccess: " + nativeExpressADView.toString());
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        MyLog.e(TAG, "onADExposure: " + nativeExpressADView.toString());
        // Only exposures and clicks are reported beyond the log.
        UMengUtils.getInstance(mContext).ADShow("QQExpress");
        ReportUtils.getInstance(mContext).upload("QQExpressShow");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        MyLog.e(TAG, "onADClicked: " + nativeExpressADView.toString());
        UMengUtils.getInstance(mContext).ADClick("QQExpress");
        ReportUtils.getInstance(mContext).upload("QQExpressClick");
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        MyLog.e(TAG, "onADClosed: " + nativeExpressADView.toString());
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        MyLog.e(TAG, "onADLeftApplication: " + nativeExpressADView.toString());
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        MyLog.e(TAG, "onADOpenOverlay: " + nativeExpressADView.toString());
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        MyLog.e(TAG, "onADCloseOverlay");
    }
}
