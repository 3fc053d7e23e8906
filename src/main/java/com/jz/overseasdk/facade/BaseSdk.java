/*
 * Gives every lifecycle call an empty default, so a subclass overrides only what it needs.
 * Activity results are routed by request code to the Google and LINE login handlers, and any other
 * request code falls through silently.
 */
package com.jz.overseasdk.facade;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jz.overseasdk.callback.IKuJob;
import com.jz.overseasdk.channel.line.LineLogin;
import com.jz.overseasdk.googlepay.GoogleLogin;

/**
 * SdkDelegate's base: the lifecycle calls of the game activity. Only activity results are used here: the
 * Google sign-in result (request 9001) and the LINE login result (request 9002) are handed on.
 */
public abstract class BaseSdk implements IKuJob {

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * A subclass that overrides this must call super, or Google and LINE login results are no
     * longer handled.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so a cancelled sign-in also reaches its handler, along with
        // whatever data Intent came back, which may be null.
        if (requestCode == 9001) {
            GoogleLogin.getInstance().onActivityResult(activity, data);
        } else if (requestCode == 9002) {
            LineLogin.getInstance().handleLoginResult(activity, data);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }
}
