/*
 * Forwards the two earliest application lifecycle steps to KuApplicationManager. Each call runs
 * after the framework's own super call, so the SDK receives an application whose base context is
 * already attached.
 */
package com.garvadex;

import android.app.Application;
import android.content.Context;

import com.jz.overseasdk.manager.KuApplicationManager;

public class BaseApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        KuApplicationManager.onApplicationAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KuApplicationManager.onApplicationOnCreate(this);
    }
}
