/*
 * Registered as the Toast shadow, so every Toast.makeText in these tests goes through the
 * override, which replaces a null text with an empty one before ShadowToast builds the toast.
 */
package com.garvadex;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Android's Toast.makeText takes a null text (SdkHelperUtils sets the text afterwards); Robolectric's
 * shadow doesn't, so this one passes an empty text on.
 */
@Implements(Toast.class)
public class NullTextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
