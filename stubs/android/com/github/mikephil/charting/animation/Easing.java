/* Stand-in for MPAndroidChart 3.1 (not served here): only the members the app calls; keeps the data it is given and draws plain bars and lines. */
package com.github.mikephil.charting.animation;

/**
 * Timing curves for chart animations.
 */
public class Easing {

    /** Maps elapsed time (0 to 1) to animation progress (0 to 1). */
    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction Linear = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return input;
        }
    };

    private Easing() {
    }
}
