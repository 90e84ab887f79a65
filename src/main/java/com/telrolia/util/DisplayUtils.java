/*
 * Converts dp to pixels, reads the screen height and toggles the window full-screen flag on an
 * Activity.
 */
package com.telrolia.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 尺寸换算
 */
public class DisplayUtils {

    /**
     * Rounds to the nearest pixel: 16 dp at density 2.75 gives 44 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Pixel height from display metrics, which may exclude system bars depending on the device.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Reads only the window flag set by the two methods below, not the system UI visibility flags.
     */
    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static void enterFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void exitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
