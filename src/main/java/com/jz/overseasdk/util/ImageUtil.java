package com.jz.overseasdk.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ImageUtil {

    public static void setImage(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
