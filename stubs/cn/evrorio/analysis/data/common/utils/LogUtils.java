// Stand-in for the outside analytics SDK cn.evrorio.analysis.data, which no registry serves: only the members this project calls.
package cn.evrorio.analysis.data.common.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "TestinData";

    public static void I(String msg) {
        Log.i(TAG, msg);
    }

    public static void W(String msg) {
        Log.w(TAG, msg);
    }
}
