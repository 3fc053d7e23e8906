/*
 * Forwards each lifecycle call of the game activity to the SDK work object in mSDKWork, passing
 * the arguments through unchanged. Every forwarder checks for null first, so calls that arrive
 * before the field is assigned are dropped, not queued or replayed. If the SDK is to see onCreate,
 * a subclass must assign the field before the activity's onCreate arrives.
 */
package com.jz.overseasdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jz.overseasdk.callback.IKuActivity;
import com.jz.overseasdk.callback.IKuJob;

/**
 * KuGame's base: hands each lifecycle call of the game activity to the SDK work, once init has made it.
 */
public class KuActivity implements IKuActivity {

    /**
     * Null until a subclass assigns it, which is why it is protected. Replacing it mid-life means
     * the new object misses earlier calls such as onCreate.
     */
    protected IKuJob mSDKWork = null;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (null != mSDKWork) {
            mSDKWork.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (null != mSDKWork) {
            mSDKWork.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (null != mSDKWork) {
            mSDKWork.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (null != mSDKWork) {
            mSDKWork.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (null != mSDKWork) {
            mSDKWork.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (null != mSDKWork) {
            mSDKWork.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (null != mSDKWork) {
            mSDKWork.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (null != mSDKWork) {
            mSDKWork.onNewIntent(intent);
        }
    }

    /**
     * Request and result codes pass through untouched; the work object decides which request codes
     * it handles.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (null != mSDKWork) {
            mSDKWork.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * onBackPressed, onNewIntent, onConfigurationChanged and onSaveInstanceState carry no
     * activity, so the work object sees only their own arguments.
     */
    @Override
    public void onBackPressed() {
        if (null != mSDKWork) {
            mSDKWork.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (null != mSDKWork) {
            mSDKWork.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (null != mSDKWork) {
            mSDKWork.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (null != mSDKWork) {
            mSDKWork.onWindowFocusChanged(activity, hasFocus);
        }
    }
}
