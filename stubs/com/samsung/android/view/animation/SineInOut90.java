// Stand-in for the vendor framework's "sine in-out 90" animation curve: the stock sine ease-in-out
// (slow start, slow end).
package com.samsung.android.view.animation;

import android.view.animation.Interpolator;

public class SineInOut90 implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (-(Math.cos(Math.PI * input) - 1) / 2);
    }
}
