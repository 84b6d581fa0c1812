/*
 * Shows an ad in a movable floating box laid over the current activity's content. getInstance
 * stores the activity in a static field, so the single shared instance works with whichever
 * activity was passed last. Each showAd call rebuilds the box settings through initFloat, then
 * closes and reopens the box, and hands its ad frame to TTNativeExpress to fill.
 */
package com.iot.minimalism.life.adslot;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iot.minimalism.life.R;
import com.iot.minimalism.life.adslot.bytedance.TTNativeExpress;
import com.iot.minimalism.life.ui.floatview.BoxManager;

public class AdFloatView {

    static AdFloatView instance = new AdFloatView();
    private AdFloatView(){}
    /**
     * The activity is overwritten on every call, so call this before showAd.
     */
    public static AdFloatView getInstance(Activity activity){
        mActivity = activity;
        return instance;
    }
    static BoxManager mAdManager;
    static Activity mActivity;
    View mRootView;
    FrameLayout mAdView;
    private void initFloat(){
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        // The box is attached to the first child of the activity's content view.
        View rootView = content.getChildAt(0);
        mAdManager = BoxManager.getInstance(mActivity)
                .setRootView(rootView)
                .setLayoutID(R.layout.float_view_ad_layout)
                .setShowCloseBtn(true)
                .setShowZmBtn(false)
                .setMoveing(true)
                .setDefaultViewSize(640,320)
                .setCloseListener(R.id.iv_close_window, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdManager.closeBoxView();
                    }
                }).setContentListener(R.id.iv_live_cover, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdManager.closeBoxView();
                    }
                });
    }
    public void showAd(){
        initFloat();
        // Closing before showing means a repeated call starts from a closed box.
        mAdManager.closeBoxView();
        mAdManager.showBoxView();
        mAdView = (FrameLayout) mAdManager.bindView(R.id.ttexpress);
        TTNativeExpress.getInstance(mActivity).showExpressAd(mAdView);
    }
}
