/*
 * Maps animation progress to a bouncing curve. The EaseType given to the constructor picks the
 * ease-in, ease-out or combined form each time getInterpolation is called.
 */
package com.solsalio.animation;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {

    private EaseType easeType;

    public BounceInterpolator(EaseType easeType) {
        this.easeType = easeType;
    }

    private float bounceOut(float t) {

        // Four parabolic arcs split at 1, 2 and 2.5 over 2.75, each one shallower than the last.
        // For example, t = 0.5 falls in the second arc and gives 7.5625 × (0.5 − 0.5455)² + 0.75 ≈
        // 0.766, and t = 1 gives exactly 1.
        if (t < (1 / 2.75)) {
            return 7.5625F * t * t;
        } else {
            if (t < (2 / 2.75)) {
                return 7.5625F * (float) (t -= (1.5 / 2.75)) * t + .75F;
            } else {
                if (t < (2.5 / 2.75)) {
                    return 7.5625F * (float) (t -= (2.25 / 2.75)) * t + .9375F;
                } else {
                    return 7.5625F * (float) (t -= (2.625 / 2.75)) * t + .984375F;
                }
            }
        }
    }

    private float bounceIn(float t) {

        // Mirrors bounceOut in both time and value, so the bounces come near the start and the
        // curve still runs from 0 to 1.
        return 1F - bounceOut(1F - t);
    }

    private float bounceInOut(float t) {

        // Each half squeezes a full curve into half the time and half the range, so t = 0.5 gives
        // 0.5 from either branch.
        if (t < 0.5F) {
            return bounceIn(t * 2F) * .5F;
        } else {
            return bounceOut(t * 2F - 1F) * .5F + .5F;
        }
    }

    @Override
    public float getInterpolation(float input) {
        if (easeType == EaseType.IN) {
            return bounceIn(input);
        } else if (easeType == EaseType.OUT) {
            return bounceOut(input);
        } else if (easeType == EaseType.INOUT) {
            return bounceInOut(input);
        } else {
            // Only a null ease type reaches this branch, and it yields 0 for every input.
            return 0;
        }
    }

}
