// Stand-in for the circle progress library, which is not served here at a version with
// setDonut_progress(String): a ring filled to the given percentage, with the percentage in its middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn in onDraw from the clamped percentage. Unlike the library's view, which takes its
 * colours and widths from custom XML attributes, this stub reads none from attrs, so they are
 * fixed.
 */
public class DonutProgress extends View {

    private float progress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The percentage as text, e.g. "42"; 0 to 100. */
    public void setDonut_progress(String percent) {
        progress = Math.max(0f, Math.min(100f, Float.parseFloat(percent)));
        invalidate();
    }

    public String getDonut_progress() {
        return String.valueOf(Math.round(progress));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        box.set(stroke / 2f, stroke / 2f, size - stroke / 2f, size - stroke / 2f);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(box, 0f, 360f, false, ringPaint);
        ringPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        canvas.drawArc(box, -90f, progress * 3.6f, false, ringPaint);
        textPaint.setTextSize(size / 4f);
        canvas.drawText(Math.round(progress) + "%", size / 2f, size / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
