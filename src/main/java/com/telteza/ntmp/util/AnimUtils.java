package com.telteza.ntmp.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Spins a disk view through one shared static RotateAnimation. initRotationAnimation must run
 * before startDiskAnimation, which reuses that instance.
 */
public class AnimUtils {

    public static boolean isAnimated = false;
    public static RotateAnimation rotate;

    public static void initRotationAnimation(View disk, boolean isAnimated) {
        // Pivot at half width and height turns the view about its centre. Linear and endless, one
        // full turn every 7000 ms.
        rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(7000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        toggleDiskAnimation(disk, isAnimated);
    }

    /**
     * Start disk rotation
     * @param disk: view which is intended to be rotate
     */
    public static void startDiskAnimation(View disk) {
        isAnimated = true;
        disk.startAnimation(rotate);
    }

    /**
     * Stop disk rotation
     * @param disk: view which should stop rotate
     */
    public static void stopDiskAnimation(View disk) {
        isAnimated = false;
        disk.clearAnimation();
    }

    /**
     * Toggle disk's rotation
     * @param disk: the view to be rotated
     * @param isAnimated: current rotation state; if set, the rotation is stopped, otherwise it is started
     */
    public static void toggleDiskAnimation(View disk, boolean isAnimated) {
        // Overwritten straight away by start or stop below.
        AnimUtils.isAnimated = isAnimated;
        if(AnimUtils.isAnimated) {
            stopDiskAnimation(disk);
        }else {
            startDiskAnimation(disk);
        }
    }
}
