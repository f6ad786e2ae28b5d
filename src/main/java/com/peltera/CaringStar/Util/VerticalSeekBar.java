/*
 * Swaps width and height when the superclass measures and sizes the view, so the stock horizontal
 * bar is laid out along this view's height. The canvas is rotated before the inherited drawing.
 * Touches are turned into progress from their y position. The bar reports through its own listener
 * type, held in the single shared field that the touch handling and track both read.
 */
package com.peltera.CaringStar.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

// A SeekBar turned upright: its maximum is at the top.
public class VerticalSeekBar extends SeekBar {

    /**
     * Separate from SeekBar's own listener interface, so the setter below overloads the inherited
     * setter rather than replacing it; a listener passed to the inherited setter is never called
     * by this class's touch code.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
    }

    /**
     * The superclass gets height as width and width as height, so its track length follows the
     * upright view's height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    /**
     * The superclass measures with the two specs swapped, and the result is swapped back, so a bar
     * measured 400 long and 40 thick reports 40 wide and 400 high.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees turns the horizontal drawing so it runs upward, and translating
        // by -height then shifts it back into the visible area, leaving progress 0 at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch is not consumed and the listener hears
        // nothing.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                track(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                track(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                track(event.getY());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            // A cancel stops tracking without reading the position, so progress stays where the
            // last move left it.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    /**
     * Inverts y so the top gives the maximum: with max 100, height 400 and y 100, progress is 100
     * - round(25) = 75. The listener fires only when the value really changed.
     */
    private void track(float y) {
        int old = getProgress();
        setProgress(getMax() - Math.round(getMax() * y / getHeight()));
        // Re-runs the size handling with the current size after every progress change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        if (listener != null && getProgress() != old) {
            listener.onProgressChanged(this, getProgress(), true);
        }
    }
}
