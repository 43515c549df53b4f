/*
 * Shows a fixed logo drawable that spins endlessly around its own center. The spin starts once the
 * view is inflated from layout, restarts whenever the view is made visible, and is cleared while
 * it is hidden or gone.
 */
package com.telteza.ntmp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.telteza.ntmp.R;

@SuppressLint("AppCompatCustomView")
public class RotationalImageView extends ImageView {

    /**
     * Milliseconds per full 360-degree turn.
     */
    private static final int ROTATE_ANIMATION_DURATION = 800;
    private static final int IMAGE_RESOURCE_ID = R.drawable.ic_logo;

    public RotationalImageView(Context context) {
        super(context, null);
    }

    public RotationalImageView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RotationalImageView(Context context, @Nullable AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setImageResource(IMAGE_RESOURCE_ID);
        startAnimation();
    }

    /**
     * Clears any running animation before starting a fresh one, so every restart begins from angle
     * 0.
     */
    private void startAnimation() {
        clearAnimation();
        // Pivot values of 0.5 relative to self put the rotation center at the view's middle.
        RotateAnimation animation = new RotateAnimation(0.0f, 360.f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ROTATE_ANIMATION_DURATION);
        animation.setRepeatCount(Animation.INFINITE);
        startAnimation(animation);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Calling setVisibility(VISIBLE) restarts the spin; INVISIBLE or GONE clears it.
        if(visibility == View.VISIBLE)
            startAnimation();
        else
            clearAnimation();
    }
}
