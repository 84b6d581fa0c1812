/*
 * Shows the splash layout and hands over to SplashNoAd, which LaunchTest expects to start next
 * while this screen finishes.
 */
package com.iot.minimalism.life.ui;

import android.app.Activity;
import android.os.Bundle;

import com.iot.minimalism.life.R;
import com.iot.minimalism.life.adslot.SplashNoAd;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new SplashNoAd(this).getSplashAd();
    }
}
