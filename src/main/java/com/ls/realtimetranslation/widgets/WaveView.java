/*
 * Draws the last 120 samples as vertical bars centred on the middle line, oldest at the left.
 * addData writes each sample into a ring buffer and asks for a redraw. onDraw reads the ring
 * starting at the oldest slot.
 */
package com.ls.realtimetranslation.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ls.realtimetranslation.R;

/**
 * The recording's waveform: a bar for each of the latest samples given to addData, newest at the
 * right, as tall as the sample is loud.
 */
public class WaveView extends View {
    private static final int POINTS = 120;
    private final short[] points = new short[POINTS];
    private int next;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.de_title_bg));
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void addData(short sample) {
        points[next] = sample;
        // next always points at the oldest sample, which is the slot overwritten next. For
        // example, after 121 samples it is 1.
        next = (next + 1) % POINTS;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        float step = getWidth() / (float) POINTS;
        for (int i = 0; i < POINTS; i++) {
            // The bar's half-height scales |sample| / 32768 to half the view's height, with a
            // floor of 1 px so silence still shows. For example, 16384 in a 200-px view gives 50
            // px.
            float half = Math.max(1f, Math.abs(points[(next + i) % POINTS]) / 32768f * middle);
            float x = (i + 0.5f) * step;
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
