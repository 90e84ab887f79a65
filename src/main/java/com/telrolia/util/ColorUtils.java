/*
 * Keeps a color's RGB and swaps its alpha byte for alpha×255; 0.5 gives 127.
 */
package com.telrolia.util;

import android.support.annotation.ColorInt;

public class ColorUtils {

    @ColorInt
    public static int setColorAlpha(@ColorInt int color, float alpha) {
        int alphaInt = (int) (alpha * 255f);
        return (alphaInt << 24) | (color & 0xffffff);
    }
}
