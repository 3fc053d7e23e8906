/*
 * Mirrors the game activity's lifecycle callbacks so that SDK code can receive them outside the
 * activity. Because an implementer is a separate object and not the activity, most methods add the
 * activity as a parameter. onNewIntent, onBackPressed, onConfigurationChanged and
 * onSaveInstanceState take only the platform's own arguments.
 */
package com.jz.overseasdk.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's lifecycle calls that the SDK receives.
 */
public interface IKuActivity {

    public void onCreate(Activity activity, Bundle savedInstanceState);

    public void onStart(Activity activity);

    public void onRestart(Activity activity);

    public void onResume(Activity activity);

    public void onPause(Activity activity);

    public void onStop(Activity activity);

    public void onDestroy(Activity activity);

    public void onNewIntent(Intent intent);

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public void onBackPressed();

    public void onConfigurationChanged(Configuration newConfig);

    public void onSaveInstanceState(Bundle outState);

    public void onWindowFocusChanged(Activity activity, boolean hasFocus);

}
