/*
 * Static helpers read the screen's size in pixels and its orientation from the context's
 * resources, and set a view's height or background. The sizes come from the current
 * DisplayMetrics, in pixels rather than dp.
 */
package com.belvaren.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size, orientation and view sizing helpers for the page views.
 */
public class ImageUtils {

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * One of the Configuration.ORIENTATION_* values.
     */
    public static int getDeviceOrientatin(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static void setViewHeight(View v, int height) {
        // The view must already have layout params, or this throws a NullPointerException.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = height;
        v.setLayoutParams(params);
    }

    public static void SetViewBackgroundDrawable(View v, Drawable drawable) {
        // View.setBackground needs API 16 or later.
        v.setBackground(drawable);
    }
}
