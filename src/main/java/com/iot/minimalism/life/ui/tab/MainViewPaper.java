/*
 * A ViewPager whose single-argument setCurrentItem passes smoothScroll=false, so page switches
 * made through it are never animated.
 */
package com.iot.minimalism.life.ui.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MainViewPaper extends ViewPager {

    public MainViewPaper(Context context) {
        super(context);
    }

    public MainViewPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

}
