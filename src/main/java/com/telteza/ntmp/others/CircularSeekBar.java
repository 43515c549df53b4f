/*
 * Draws a round seek bar and lets a touch set its value. onDraw paints a light grey full circle as
 * the track, then an accent arc from the top, clockwise, whose sweep is progress as a share of
 * max. onTouchEvent turns each down or move point into a progress value from its angle around the
 * centre. The listener gets onStartTrackingTouch on down, onProgressChanged on down, on move and
 * on every setProgress call, and onStopTrackingTouch on up or cancel. max and progress are the
 * only state that drawing and touch share, and both keep progress within 0..max.
 */
package com.telteza.ntmp.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telteza.ntmp.R;

/**
 * A round seek bar: the progress is drawn as an arc clockwise from the top of a circle, and a
 * touch sets the progress from the angle of the touch point around the centre.
 */
public class CircularSeekBar extends View {

    /**
     * Receives progress changes and the start and end of a touch.
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    /**
     * The default range is 0..100. A max of 0 is allowed: no arc is drawn and every touch maps to
     * 0.
     */
    private int max = 100;
    private int progress = 0;
    private OnCircularSeekBarChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public CircularSeekBar(Context context) {
        super(context);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 8 dp is converted to pixels, so density 2 gives a 16 px stroke. Both paints use the same
        // width, so the half-stroke inset in onDraw fits the track and the arc alike.
        float strokeWidth = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.colorAccent));
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Sets the largest progress value and pulls the current progress down to it if needed.
     */
    public void setMax(int max) {
        // A negative max becomes 0. Progress is pulled down without calling the listener, unlike
        // setProgress.
        this.max = Math.max(0, max);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    /**
     * Sets the progress, clamped to 0..max, and tells the listener with fromUser false.
     */
    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private void updateProgress(int value, boolean fromUser) {
        // Clamps to the range, so with max 100 a value of 130 becomes 100 and -5 becomes 0. The
        // listener is called even when the value did not change.
        progress = Math.max(0, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is taken off the radius so the stroke stays inside the content box. For
        // example, a 200 x 300 content area with a 16 px stroke gives size 200 and radius 100 - 8
        // = 92.
        float inset = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = centreX();
        float cy = centreY();
        float radius = size / 2 - inset;
        // When a view is too small for its stroke, nothing is drawn, not even the track.
        if (radius <= 0) {
            return;
        }
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, trackPaint);
        if (max > 0) {
            // -90 degrees is the top of the circle. The sweep is computed in float, so progress 25
            // of max 100 sweeps 90 degrees and the arc ends at three o'clock.
            canvas.drawArc(arcRect, -90, 360f * progress / max, false, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume the touch, so it goes on to the parent.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // A press reports the start first and then jumps straight to the pressed point, so
                // the value changes without any drag.
                updateProgress(progressAt(event.getX(), event.getY()), true);
                // Returning true for the down event is what makes Android send the later move and
                // up events to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like up, so every onStartTrackingTouch is followed by exactly one
            // onStopTrackingTouch.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The progress for a point: its angle around the centre, 0 at the top and growing clockwise,
     * as a share of max.
     */
    private int progressAt(float x, float y) {
        float dx = x - centreX();
        float dy = y - centreY();
        // The arguments are swapped and y is negated because screen y grows downward, which makes
        // 0 degrees the top and the angle grow clockwise. A point straight above the centre gives
        // 0, one to the right gives 90, and one to the left gives -90, which is then turned into
        // 270.
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        if (angle < 0) {
            angle += 360;
        }
        // The result is rounded, so with max 100 an angle of 90 gives 25. An angle just left of
        // the top, such as 359.9, rounds to 100, which is max.
        return (int) Math.round(angle / 360 * max);
    }

    private float centreX() {
        // This is the centre of the area inside the padding, the same point onDraw uses, so touch
        // angles line up with the drawn arc.
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centreY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }
}
