/*
 * The launcher screen: once the SDK splash reports it is done, the game activity is started from
 * here.
 */
package com.garvadex;

import android.content.Intent;

import com.jz.overseasdk.ui.activity.KuSplashActivity;

import org.cocos2dx.lua.AppActivity;

/**
 * The launcher: the SDK's splash, then the game activity.
 */
public class SplashActivity extends KuSplashActivity {

    @Override
    public void onSplashFinish() {
        startActivity(new Intent(this, AppActivity.class));
    }
}
