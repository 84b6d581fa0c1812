/*
 * Keeps one banner ad view, built with the current activity, and places it in a screen's banner
 * container. getInstance must run first: it destroys a view made for another activity, then
 * records the activity and context that the view and the callbacks use. showAd builds and loads a
 * view when none exists, detaches it from any earlier parent and adds it sized to the screen
 * width. The listener callbacks send show and click events to the analytics and report helpers.
 */
package com.iot.minimalism.life.adslot.qq;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.iot.minimalism.life.Constants;
import com.iot.minimalism.life.R;
import com.iot.minimalism.life.adslot.utils.AdUtil;
import com.iot.minimalism.life.report.ReportUtils;
import com.iot.minimalism.life.umeng.UMengUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class QQBanner implements View.OnClickListener, UnifiedBannerADListener,
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "QQBanner";
    private static QQBanner instance = new QQBanner();
    private static Activity mActivity;
    /**
     * The fragment path stores the fragment's context and the activity path stores the application
     * context; it is used only for event reporting.
     */
    private static Context mContext;
    private static String posId;
    /**
     * Null until getBanner builds it, and null again after doCloseBanner or releaseBannerOf
     * destroys it.
     */
    private UnifiedBannerView bv;
    private ViewGroup bannerContainer;
    private QQBanner() {}
    public static QQBanner getInstance(Fragment fragment) {
        // This must run before mActivity is replaced, because releaseBannerOf compares against the
        // previous activity.
        instance.releaseBannerOf(fragment.getActivity());
        mActivity = fragment.getActivity();
        mContext = fragment.getContext();
        return instance;
    }

    public static QQBanner getInstance(Activity activity) {
        instance.releaseBannerOf(activity);
        mActivity = activity;
        mContext = activity.getApplicationContext();
        return instance;
    }

    /**
     * The banner view is made with an activity: one made for an earlier screen is destroyed, not
     * moved into the next screen.
     */
    private void releaseBannerOf(Activity activity) {
        // Passing the same activity keeps the view, so repeated calls from one screen reuse it.
        if (bv != null && mActivity != activity) {
            bv.destroy();
            bv = null;
        }
    }

    public void initBannerAd() {
        getBanner().loadAD();
    }

    private void doCloseBanner() {
        // Needs showAd to have set bannerContainer first.
        bannerContainer.removeAllViews();
        if (bv != null) {
            bv.destroy();
            bv = null;
        }
    }

    private void doRefreshBanner() {
        AdUtil.hideSoftInput(mActivity);
        getBanner().loadAD();
    }

    private UnifiedBannerView getBanner() {
        String posId = Constants.QQ_BannerPosID;
        // When a view exists it is returned as is, without a new load.
        if (bv != null && posId.equals(posId)) {
            return bv;
        }

        Map<String, String> extraParam = new HashMap<>();
        extraParam.put("tag_b1", "value_b1");
        extraParam.put("tag_b2", "value_b2");
        // Built with the current activity and the app and slot ids that ADIDinfo placed in
        // Constants, so those must be filled before this runs.
        bv = new UnifiedBannerView(mActivity, Constants.QQ_APPID, posId, this);
        return bv;
    }

    public void showAd(FrameLayout adView) {
        bannerContainer = (ViewGroup) adView.findViewById(R.id.banner_container);
        // The load started here is asynchronous, so the view is added to the container before any
        // ad arrives. An existing view gets no new load.
        if (bv == null) {
            initBannerAd();
        }
        // The view may still sit in an earlier screen's container; Android allows only one parent,
        // so addView would throw without this removal.
        ViewParent adParent = bv.getParent();
        if (adParent != null) {
            ViewGroup parent = (ViewGroup) adParent;
            parent.removeView(bv);
        }
        bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        // 设置横向和纵向滚动条不显示
        bannerContainer.setVerticalScrollBarEnabled(false);
        bannerContainer.setHorizontalScrollBarEnabled(false);
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Height is width / 6.4. A 1080-pixel-wide screen gives a 1080 x 169 banner (168.75
        // rounded).
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    @Override
    public void onClick(View v) {
        // Recorded under "Banner", whereas onADClicked records "QQBanner".
        UMengUtils.getInstance(mContext).ADClick("Banner");
        ReportUtils.getInstance(mContext).upload("QQBannerClick");
    }

    @Override
    public void onNoAD(AdError adError) {
        // Failures are only logged; the view stays in the container without an ad.
        Log.e(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADReceive() {

    }

    @Override
    public void onADExposure() {
        // An exposure goes to both the analytics helper and the report helper.
        UMengUtils.getInstance(mContext).ADShow("QQBanner");
        ReportUtils.getInstance(mContext).upload("QQBannerShow");
    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onADClicked() {
        UMengUtils.getInstance(mContext).ADClick("QQBanner");
        ReportUtils.getInstance(mContext).upload("QQBannerClick");
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }
}
