/*
 * Base for splash ad handlers, which are themselves Activities. Subclasses load the ad, set up and
 * move on to the main screen, and getAdContainer finds the splash_container frame in a given
 * activity.
 */
package com.iot.minimalism.life.adslot;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.iot.minimalism.life.R;

public abstract class BaseAd extends Activity {

    protected Context mContext;
    protected Class<?> mMainActivity;
    protected FrameLayout getAdContainer(Activity c){
        return (FrameLayout) c.findViewById(R.id.splash_container);
    }
    public abstract void getSplashAd();
    public abstract void init();
    public abstract void goToMainActivity();

    public abstract void isStart(boolean b);
    public abstract void isJump(boolean b);
}
