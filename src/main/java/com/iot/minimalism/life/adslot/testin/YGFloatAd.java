/*
 * Wraps a floating ad view behind one shared instance. getInstance stores the activity and its
 * application context in static fields and builds a fresh view each call, wiring in the ad slot id
 * and a listener. showAd then asks that view to load, so it relies on getInstance having run
 * first.
 */
package com.iot.minimalism.life.adslot.testin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.evrorio.analysis.youguo.YGAdListener;
import cn.evrorio.analysis.youguo.bean.AdInfo;
import cn.evrorio.analysis.youguo.view.YGFloatView;

import com.iot.minimalism.life.Constants;
import com.iot.minimalism.life.ui.infos.BDWebView;

public class YGFloatAd {

    private static final String TAG = "YGFloatAd";

    private static Context mContext;
    private static Activity mActivity;
    /**
     * Created eagerly; every getInstance call returns this same object, though it rebuilds the
     * shared view.
     */
    private static YGFloatAd instance = new YGFloatAd();
    private static YGFloatView mFloatView;
    private static BDWebView mWebview;
    /**
     * Each callback only logs at error level and changes no state.
     */
    private static YGAdListener mYGAdListener = new YGAdListener() {
        @Override
        public void onAdReceived() {
            Log.e(TAG, "onAdReceived");
        }

        @Override
        public void onAdFailed(String s) {
            Log.e(TAG, "onAdFailed " + s);

        }

        @Override
        public void onAdExposed() {
            Log.e(TAG, "onAdExposed");
        }

        @Override
        public void onAdClicked(AdInfo adInfo) {
            Log.e(TAG, "onAdClicked");
        }

        @Override
        public void onAdClicked() {
            Log.e(TAG, "onAdClicked");
        }

        @Override
        public void onAdClosed() {
            Log.e(TAG, "onAdClosed");
        }
    };

    private YGFloatAd() {
    }

    /**
     * Overwrites the stored activity and context, so the latest caller's activity wins.
     */
    public static YGFloatAd getInstance(Activity activity) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        initYGView();
        return instance;
    }

    /**
     * Built from the application context rather than the activity.
     */
    public static void initYGView() {
        mFloatView = new YGFloatView(mContext);
        mFloatView.setAdSeatId(Constants.YG_FLOATID);
        mFloatView.setYGAdListener(mYGAdListener);
    }

    /**
     * Uses whichever view the most recent getInstance created.
     */
    public void showAd() {
        mFloatView.loadAd();
    }
}
