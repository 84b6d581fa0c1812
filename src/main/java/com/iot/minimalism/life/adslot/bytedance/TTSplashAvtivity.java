/*
 * Shows a ByteDance openadsdk splash ad in a container of the given activity, then leaves the
 * splash screen. Constructing it runs init, which resets the flags, requests the ad with a 5000 ms
 * limit and posts MSG_GO_MAIN after the same 5000 ms as a fallback. Error, load timeout, skip,
 * countdown end and the fallback message all lead to goToMainActivity. There the static isJump and
 * isStart flags make repeated calls after the first navigation return early. Navigation either
 * opens mMainActivity when it is MainActivity or hands over to QQSplashActivity.
 */
package com.iot.minimalism.life.adslot.bytedance;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.iot.minimalism.life.Constants;
import com.iot.minimalism.life.adslot.BaseAd;
import com.iot.minimalism.life.adslot.qq.QQSplashActivity;
import com.iot.minimalism.life.report.ReportUtils;
import com.iot.minimalism.life.ui.MainActivity;
import com.iot.minimalism.life.umeng.UMengUtils;
import com.iot.minimalism.life.utils.WeakHandler;

public class TTSplashAvtivity extends BaseAd implements WeakHandler.IHandler {

    private static final String TAG = "TTSplashAvtivity";

    protected FrameLayout mContainer;
    private FrameLayout mSplashContainer;
    //开屏广告加载超时时间
    private static final int AD_TIME_OUT = 5000;
    /**
     * The only message handleMsg acts on; init posts it once, AD_TIME_OUT ms after the ad request.
     */
    private static final int MSG_GO_MAIN = 1;
    private boolean mForceGoMain;
    /**
     * Set by each of the three load callbacks, including onError and onTimeout, so it means a
     * result arrived, not that an ad was shown.
     */
    private boolean mHasLoaded;
    /**
     * Set when the splash ad is clicked; together with mHasLoaded it decides whether the fallback
     * message navigates.
     */
    private boolean mHasClick;
    /**
     * Static but written through instance setters, so the value is shared by every instance.
     * goToMainActivity does nothing while isJump is false or isStart is true.
     */
    private static boolean isJump;
    private static boolean isStart;

    private WeakHandler mHandler;
    private Activity mActivity;

    public TTSplashAvtivity() {
    }

    /**
     * This constructor does not assign mMainActivity, so goToMainActivity uses whatever value that
     * field already holds.
     */
    public TTSplashAvtivity(Activity activity) {
        this.mContext = activity;
        mActivity = activity;
        init();
    }

    public TTSplashAvtivity(Activity activity, Class<?> mainActivity) {
        this.mContext = activity;
        mActivity = activity;
        this.mMainActivity = mainActivity;
        init();
    }

    @Override
    public void init() {
        // Flags and the container are set before the request because the load callbacks and
        // goToMainActivity read them.
        mHandler = new WeakHandler(this);
        mHasClick = false;
        isJump(true);
        isStart(false);
        mContainer = getAdContainer(mActivity);
        getSplashAd();

        // Fallback for when no callback navigates, for example when onSplashAdLoad receives a null
        // ad and returns.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
    }

    @Override
    public void isJump(boolean isJump) {
        this.isJump = isJump;
    }

    @Override
    public void isStart(boolean isStart) {
        this.isStart = false;
    }

    /**
     * Writes only to the error log; nothing is shown on screen.
     */
    private void showToast(String codeId) {
        Log.e(TAG, codeId);
    }

    @Override
    public void getSplashAd() {
        mSplashContainer = mContainer;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constants.BYTE_SPLASH)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告，调用开屏广告异步请求接口，对请求回来的开屏广告进行展示
        TTAdManagerHolder.getTTAdNative(mActivity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, message);
                mHasLoaded = true;
                showToast(message + "code = " + code);
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onTimeout() {
                mHasLoaded = true;
                showToast("开屏广告加载超时");
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.e(TAG, "开屏广告请求成功");
                mHasLoaded = true;
                // A null ad returns without navigating; the delayed MSG_GO_MAIN then moves on,
                // since mHasClick is still false.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // Clearing first leaves the container holding only the new splash view.
                mSplashContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                mSplashContainer.addView(view);

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.e(TAG, "onAdClicked");
                        // Once mHasLoaded is also true, a click stops the fallback message from
                        // navigating; the later skip or countdown callbacks can still navigate.
                        mHasClick = true;
                        ReportUtils.getInstance(TTSplashAvtivity.this.mContext).upload("TTSplashClick");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.e(TAG, "onAdShow");
                        showToast("开屏广告展示");
                        UMengUtils.getInstance(TTSplashAvtivity.this.mContext).ADShow("TTSplash");
                        ReportUtils.getInstance(TTSplashAvtivity.this.mContext).upload("TTSplashShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.e(TAG, "onAdSkip");
                        showToast("开屏广告跳过");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.e(TAG, "onAdTimeOver");
                        showToast("开屏广告倒计时结束");
                        goToMainActivity();
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    @Override
    public void goToMainActivity() {
        Log.e(TAG, "isJump = " + isJump + " isStart =" + isStart);

        if (!isJump) {
            return;
        }
        if (isStart) {
            return;
        }
        // Only MainActivity as the target is started directly, with this activity finished
        // afterwards; any other class is passed to a new QQSplashActivity instead.
        if (mMainActivity.equals(MainActivity.class)) {
            Intent intent = new Intent(mActivity, mMainActivity);
            mActivity.startActivity(intent);
            mActivity.finish();
        } else {
            new QQSplashActivity(mActivity, mMainActivity);
        }
        // Set after either branch, so the timeout message and later ad callbacks that reach here
        // return early.
        isStart = true;
    }


    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_GO_MAIN) {
            showToast("handle finish mHasLoaded = " + mHasLoaded);
            // Navigates unless an ad result arrived and the ad was clicked. For example,
            // mHasLoaded true and mHasClick false give !true || !false = true, so a shown but
            // unclicked splash is left at 5000 ms even if its countdown is still running.
            if (!mHasLoaded || !mHasClick) {
                showToast("广告已超时，跳到主页面");
                goToMainActivity();
            }
        }
    }
}
