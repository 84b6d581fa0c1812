package com.iot.minimalism.life;

import android.app.Application;

import org.xutils.x;

public class App extends Application {

    @Override
    public void onCreate() {
        // Runs before any activity or service of the process is created.
        super.onCreate();
        // xUtils needs the application before LoadingService can download with it.
        x.Ext.init(this);
    }
}
