/*
 * Callback for a rendered ad view and its size.
 */
package com.iot.minimalism.life.adslot;

import android.view.View;

public interface AdObserver {
    public void onRenderSuccess(View view, float width, float height);
}
