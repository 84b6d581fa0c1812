/*
 * A BaseAdView that loads the floating ad type; all behaviour comes from BaseAdView using the type
 * returned by getViewType.
 */
package cn.evrorio.analysis.youguo.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.evrorio.analysis.youguo.AppConfig;

public class YGFloatView extends BaseAdView {

    public YGFloatView(Context context) {
        super(context);
    }

    public YGFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getViewType() {
        return AppConfig.TYPE_FLOAT;
    }
}
