/*
 * Turns animation progress into two shrinking hops that each start and end at 0, the second half
 * as high as the first.
 */
package com.sytanix.qz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class DropBounceInterpolator implements Interpolator {
    public DropBounceInterpolator() {

    }
    public DropBounceInterpolator(Context context, AttributeSet attrs) {
    }
    public float getInterpolation(float v) {
        // two downward parabolas: a higher bounce in [0, 0.25), a lower one in [0.5, 0.75)
        if(v<0.25){
            // At v=0, -38.4*0.015625+0.6 gives 0; at v=0.125 it peaks at 0.6.
            return -38.4f * (float) Math.pow(v - 0.125, 2.0) + 0.6f;
        }else if(v>=0.5&&v<0.75){
            return -19.2f * (float) Math.pow(v - 0.625, 2.0) + 0.3f;
        }else{
            return 0;
        }
    }
}
