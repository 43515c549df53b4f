/*
 * An ImageView that always measures as a square, taking its height from whatever width its layout
 * gives it.
 */
package com.telteza.ntmp.fragment.album;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure runs first so getMeasuredWidth is valid; a 240-pixel width yields 240
        // by 240.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //Snap to width
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
