/*
 * A BaseAdView that loads the open-screen ad type; all behaviour comes from BaseAdView using the
 * type returned by getViewType.
 */
package cn.evrorio.analysis.youguo.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.evrorio.analysis.youguo.AppConfig;

public class YGOpenScreenView extends BaseAdView {
    public YGOpenScreenView(Context context) {
        super(context);
    }

    public YGOpenScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getViewType() {
        return AppConfig.TYPE_OPEN_SCREEN;
    }
}
