/*
 * Forwards every lifecycle callback of the game activity to the static SdkHelper, and resume and
 * pause also to TalkingData. Each override calls super first, then SdkHelper, then TalkingData, so
 * the platform's own handling has finished before the SDK hears of an event. Only onCreate passes
 * the activity itself; the later calls carry just their own arguments.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garvadex.TalkingData;
import com.garvadex.sdk.SdkHelper;

/**
 * The game activity. The engine that would fill it isn't here: it hands its lifecycle to SdkHelper and
 * TalkingData.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkHelper.onCreate(this, savedInstanceState);
        // Bound after SdkHelper.onCreate, so SDK setup runs before TalkingData's.
        TalkingData.bindActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkHelper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkHelper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkHelper.onResume();
        TalkingData.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkHelper.onPause();
        TalkingData.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkHelper.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Activity.onBackPressed by default finishes the activity, so SdkHelper hears of the back
        // press after finishing has begun.
        super.onBackPressed();
        SdkHelper.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkHelper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super, so anything SdkHelper puts in outState sits beside the platform's
        // saved view state.
        SdkHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkHelper.onWindowFocusChanged(hasFocus);
    }
}
