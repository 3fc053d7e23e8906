/*
 * Subclasses get a fresh ReflectResourceUtil, bound to this app's resources, on each getResHelper
 * call. backToActivity turns a stored class name back into a running screen.
 */
package com.jz.overseasdk.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;

import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.ReflectResourceUtil;

/**
 * Base of the SDK screens: resources by name, and the way back to the screen that opened them.
 */
public class KuBaseActivity extends Activity {

    public ReflectResourceUtil getResHelper() {
        return ReflectResourceUtil.getInstance(getResources(), getPackageName());
    }

    public static void setCheckBoxDrawable(CheckBox checkBox, Drawable drawable) {
        checkBox.setButtonDrawable(drawable);
    }

    /**
     * Opens the screen named by activityName, as Activity.getLocalClassName() gave it (the full
     * class name, or the part after the app package), and closes the given one.
     */
    public void backToActivity(Activity activity, String activityName) {
        try {
            Class<?> activityClass;
            try {
                // A full name such as org.cocos2dx.lua.AppActivity loads here; a short name fails
                // and is retried below with the app package in front.
                activityClass = Class.forName(activityName);
            } catch (ClassNotFoundException e) {
                activityClass = Class.forName(activity.getPackageName() + "." + activityName);
            }
            activity.startActivity(new Intent(activity, activityClass));
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
        // Reached even when the class cannot be loaded or started, so the given screen always
        // closes.
        activity.finish();
    }
}
