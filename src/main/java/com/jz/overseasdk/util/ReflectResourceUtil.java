/*
 * Resolves resource names to ids with Resources.getIdentifier against the given package, then
 * loads strings, layouts and drawables from those ids. Each getInstance call makes a new helper,
 * and nothing is cached.
 */
package com.jz.overseasdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks up the SDK's resources by name in the app package, so the SDK code needs no R class.
 */
public class ReflectResourceUtil {

    private Resources resources;
    private String packageName;

    private ReflectResourceUtil(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    public static ReflectResourceUtil getInstance(Resources resources, String packageName) {
        return new ReflectResourceUtil(resources, packageName);
    }

    private int getId(String name, String type) {
        // Returns 0 when no resource of that name and type exists. The id getters pass that 0 on,
        // while getString, getDrawable and inflateLayout then fail with the platform's exception.
        return resources.getIdentifier(name, type, packageName);
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public int getRawId(String name) {
        return getId(name, "raw");
    }

    public String getString(String name) {
        return resources.getString(getId(name, "string"));
    }

    public View inflateLayout(Context context, String name) {
        // Inflated without a parent, so the root's layout parameters are not applied until the
        // view is added to one.
        return LayoutInflater.from(context).inflate(getLayoutId(name), null);
    }

    public Drawable getDrawable(String name) {
        return resources.getDrawable(getDrawableId(name));
    }

    /**
     * A drawable showing checkedName while checked and normalName otherwise.
     */
    public StateListDrawable createCheckedDrawable(String normalName, String checkedName) {
        StateListDrawable drawable = new StateListDrawable();
        // The first matching state wins, so the checked entry must come before the empty state
        // set, which matches everything.
        drawable.addState(new int[]{android.R.attr.state_checked}, getDrawable(checkedName));
        drawable.addState(new int[]{}, getDrawable(normalName));
        return drawable;
    }
}
