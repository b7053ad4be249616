/*
 * Builds a ColorMatrixColorFilter that turns hues about the gray axis by a given angle in degrees.
 */
package com.fennolor.birthdaywishes.util;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Color filters for the photo effects
 */
public class EffectUtils {

    /**
     * The three weights sum to exactly 1, which the matrix below relies on.
     */
    private static final float LUM_R = 0.213f;
    private static final float LUM_G = 0.715f;
    private static final float LUM_B = 0.072f;

    /**
     * Rotates the hue by value degrees while keeping the luminance; 0 leaves the colors as they
     * are.
     */
    public static ColorFilter adjustHue(int value) {
        float angle = (float) Math.toRadians(value);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Each of the first three rows sums to 1 for any angle, so grays stay gray. At 180 degrees
        // cos is -1 and sin is 0, so the red row becomes -0.574, 1.43, 0.144; results outside the
        // channel range are clamped. The last row keeps alpha, and every offset is 0.
        ColorMatrix cm = new ColorMatrix(new float[]{
                LUM_R + cos * (1 - LUM_R) - sin * LUM_R, LUM_G - cos * LUM_G - sin * LUM_G, LUM_B - cos * LUM_B + sin * (1 - LUM_B), 0, 0,
                LUM_R - cos * LUM_R + sin * 0.143f, LUM_G + cos * (1 - LUM_G) + sin * 0.140f, LUM_B - cos * LUM_B - sin * 0.283f, 0, 0,
                LUM_R - cos * LUM_R - sin * (1 - LUM_R), LUM_G - cos * LUM_G + sin * LUM_G, LUM_B + cos * (1 - LUM_B) + sin * LUM_B, 0, 0,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(cm);
    }
}
