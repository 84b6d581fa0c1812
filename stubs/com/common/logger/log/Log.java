// Stand-in for the outside logger library com.common.logger, which no registry serves: hands on to android.util.Log.
package com.common.logger.log;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
