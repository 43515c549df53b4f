/*
 * Draws a byte array as a connected line across the view: updateVisualizer stores the array and
 * requests a redraw, and onDraw turns each neighbouring pair of values into one line segment.
 * Nothing is drawn until the first array arrives.
 */
package com.telteza.ntmp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

class VisualizerView extends View {

    private byte[] mBytes;
    /**
     * Reused line buffer holding four floats, x0 y0 x1 y1, per segment; it is grown only when a
     * longer array arrives.
     */
    private float[] mPoints;
    private Rect mRect = new Rect();

    private Paint mForePaint = new Paint();

    public VisualizerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mBytes = null;
        mForePaint.setStrokeWidth(1f);
        mForePaint.setAntiAlias(true);
        mForePaint.setColor(Color.BLUE);

    }

    public void updateVisualizer(byte[] bytes) {
        mBytes = bytes;
        invalidate();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBytes == null) {
            return;
        }

        if (mPoints == null || mPoints.length < mBytes.length * 4) {
            mPoints = new float[mBytes.length * 4];
        }

        mRect.set(0, 0, getWidth(), getHeight());



        // Sample i spans x from width*i/(n-1) to width*(i+1)/(n-1), so a width of 1000 with 101
        // values gives 10 pixels per step. (byte)(b+128) flips the top bit, mapping 0 to -128 and
        // -128 to 0. y = h/2 + v*(h/2)/128 in integer maths then puts -128 at the top, 0 at
        // mid-height and 127 near the bottom; for a height of 200 that is 0, 100 and 199.
        for (int i = 0; i < mBytes.length - 1; i++) {
            mPoints[i * 4] = mRect.width() * i / (mBytes.length - 1);
            mPoints[i * 4 + 1] = mRect.height() / 2
                    + ((byte) (mBytes[i] + 128)) * (mRect.height() / 2) / 128;
            mPoints[i * 4 + 2] = mRect.width() * (i + 1) / (mBytes.length - 1);
            mPoints[i * 4 + 3] = mRect.height() / 2
                    + ((byte) (mBytes[i + 1] + 128)) * (mRect.height() / 2) / 128;
        }

        // Only this frame's segments are drawn; the rest of the buffer holds an earlier, longer one.
        canvas.drawLines(mPoints, 0, Math.max(0, mBytes.length - 1) * 4, mForePaint);

    }

}
