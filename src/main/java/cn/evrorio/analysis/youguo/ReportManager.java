package cn.evrorio.analysis.youguo;

import android.content.Context;

import cn.evrorio.analysis.data.TestinDataConfig;

/**
 * Holds what the SDK reports with: the application context and the base configuration.
 */
public class ReportManager {

    private static final ReportManager instance = new ReportManager();
    private Context context;
    private TestinDataConfig config;

    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * Only stores both values; a later call replaces them.
     */
    public void init(Context context, TestinDataConfig config) {
        this.context = context;
        this.config = config;
    }
}
