/*
 * Maps animation progress to an elastic, oscillating curve whose swing size and length come from
 * the amplitude and period given at construction. The ease type chooses the in, out or in-out
 * helper. Each helper returns exactly 0 for t = 0 and 1 for t at or above 1. A zero period is
 * replaced with a default, and an amplitude below 1 is treated as 1.
 */
package com.solsalio.animation;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    private EaseType easeType;
    private float amplitude, period;

    public ElasticInterpolator(EaseType easeType, float amplitude, float period) {
        this.easeType = easeType;
        this.amplitude = amplitude;
        this.period = period;
    }

    private float elasticIn(float t, float amplitude, float period) {

        if (t == 0) {
            return 0;
        }
        if (t >= 1) {
            return 1;
        }
        if (period == 0) {
            period = .3F;
        }
        float s;
        // asin is only defined for arguments up to 1, so amplitudes below 1 are raised to 1. At
        // amplitude 1, asin(1) is π/2, so period/4 equals what the else branch would compute.
        if (amplitude == 0 || amplitude < 1) {
            amplitude = 1;
            s = period / 4F;
        } else {
            s = (float) (period / (2F * Math.PI) * Math.asin(1F / amplitude));
        }
        // The envelope 2^(10(t−1)) grows from about 0.001 at t = 0 to 1 at t = 1, scaling a sine
        // with the given period.
        return (float) -(amplitude * Math.pow(2F, 10F * (t -= 1F)) * Math
                .sin((t - s) * (2F * Math.PI) / period));
    }

    private float elasticOut(float t, float amplitude, float period) {

        if (t == 0) {
            return 0;
        }
        if (t >= 1) {
            return 1;
        }
        if (period == 0) {
            period = .3F;
        }
        float s;
        if (amplitude == 0 || amplitude < 1) {
            amplitude = 1;
            s = period / 4F;
        } else {
            s = (float) (period / (2F * Math.PI) * Math.asin(1 / amplitude));
        }

        // Mirrors elasticIn: the envelope decays from 1 toward about 0.001, and the result
        // oscillates around 1, overshooting it before settling.
        return (float) (amplitude * Math.pow(2, -10 * t) * Math.sin((t - s) * (2F * Math.PI)
                / period) + 1);
    }

    private float elasticInOut(float t, float amplitude, float period) {

        if (t == 0) {
            return 0;
        }
        if (t >= 1) {
            return 1;
        }
        if (period == 0) {
            // In-out uses a default period of 0.45 rather than the 0.3 used by the other two
            // helpers.
            period = .45000002F;
        }
        float s;
        if (amplitude == 0 || amplitude < 1) {
            amplitude = 1;
            s = period / 4F;
        } else {
            s = (float) (period / (2F * Math.PI) * Math.asin(1F / amplitude));
        }

        // Doubling t maps each half of the run onto 0 to 2. The first half is a halved
        // elasticIn-style swing around 0, and the second a halved elasticOut-style swing that
        // settles at 1.
        t *= 2F;
        if (t < 1) {
            return (float) (-.5F * (amplitude * Math.pow(2F, 10F * (t -= 1F)) * Math
                    .sin((t - s) * (2F * Math.PI) / period)));
        } else {
            return (float) (amplitude * Math.pow(2F, -10F * (t -= 1F)) * Math
                    .sin((t - s) * (2F * Math.PI) / period) * .5F + 1F);
        }
    }

    @Override
    public float getInterpolation(float input) {
        if (easeType == EaseType.IN) {
            return elasticIn(input, amplitude, period);
        } else if (easeType == EaseType.OUT) {
            return elasticOut(input, amplitude, period);
        } else if (easeType == EaseType.INOUT) {
            return elasticInOut(input, amplitude, period);
        } else {
            return 0;
        }
    }

}
