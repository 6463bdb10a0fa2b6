/*
 * Animates three outline rings that grow from the centre and fade. startRipple begins a
 * self-repeating redraw and stopRipple ends it, with startTime below zero meaning idle.
 */
package com.dravilia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that spread out from the centre while a lock is searched for.
 */
public class MultipleRippleView extends View {
    private static final int RING_COUNT = 3;
    private static final long PERIOD_MS = 2000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means idle; a value of zero or more is the uptime at which the animation started.
     */
    private long startTime = -1;

    public MultipleRippleView(Context context) {
        super(context);
        init();
    }

    public MultipleRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(0xff3f8fd2);
    }

    public void startRipple() {
        // Calling start again while the animation runs keeps the original start time, so the rings
        // don't jump back.
        if (startTime < 0) {
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stopRipple() {
        startTime = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (startTime < 0) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        for (int i = 0; i < RING_COUNT; i++) {
            // Each ring is offset by a third of the period: at 500 ms, ring 0 is at phase 0.25,
            // ring 1 at 1166/2000 ≈ 0.58 and ring 2 at 1833/2000 ≈ 0.92. Its radius is max times
            // phase, and its alpha is 255 times (1 − phase).
            float phase = ((elapsed + i * PERIOD_MS / RING_COUNT) % PERIOD_MS) / (float) PERIOD_MS;
            paint.setAlpha((int) (255 * (1 - phase)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * phase, paint);
        }
        // Asking for the next frame from onDraw keeps the loop going until stopRipple makes onDraw
        // return early.
        postInvalidateOnAnimation();
    }
}
