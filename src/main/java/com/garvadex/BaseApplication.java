package com.garvadex;

import android.app.Application;

import com.jz.overseasdk.manager.KuApplicationManager;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Hands the application to the SDK before any activity is created.
        KuApplicationManager.onApplicationOnCreate(this);
    }
}
