// Stand-in for the outside analytics SDK cn.evrorio.analysis.data, which no registry serves: only the members this project calls.
package cn.evrorio.analysis.data;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TestinDataApi {

    /**
     * Told which platform to start when the analytics SDK starts.
     */
    public interface SDKInitListener {
        void init(String platform, Context context, String appKey, TestinDataConfig config);
    }

    private static final List<SDKInitListener> listeners = new CopyOnWriteArrayList<>();

    public static void addSDKInitListener(SDKInitListener listener) {
        listeners.add(listener);
    }
}
