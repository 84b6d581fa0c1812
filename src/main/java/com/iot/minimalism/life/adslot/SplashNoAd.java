/*
 * Splash path used when no ad is shown. getSplashAd, on the instance built with a SplashActivity,
 * starts SplashNoAd as a new activity and finishes the splash. Android then creates a new instance
 * whose onCreate runs init, which opens MainActivity and finishes. isJump and isStart do nothing.
 */
package com.iot.minimalism.life.adslot;

import android.content.Intent;
import android.os.Bundle;

import com.iot.minimalism.life.ui.MainActivity;
import com.iot.minimalism.life.ui.SplashActivity;

public class SplashNoAd extends BaseAd {

    private SplashActivity mActivity;
    public SplashNoAd(){}

    public SplashNoAd(SplashActivity context){
        mContext = context;
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    @Override
    public void init() {
        goToMainActivity();
    }

    @Override
    public void getSplashAd() {
        // Needs the SplashActivity constructor, since mActivity stays null otherwise.
        Intent intent = new Intent(mActivity, SplashNoAd.class);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    @Override
    public void goToMainActivity() {
        // Uses this Android-created activity, not mActivity.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void isJump(boolean b) {

    }

    @Override
    public void isStart(boolean b) {

    }
}
