// Stand-in for the swipe button library, which is not served here: a track with a square handle.
// Dragging the handle (ACTION_DOWN, ACTION_MOVE..., ACTION_UP) to the far right end calls the
// OnActiveListener; a shorter drag sends the handle back to the start.
package com.ebanx.swipebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A swipe track drawn in onDraw and moved by onTouchEvent. Unlike the library's view, which is
 * styled from custom XML attributes, this stub reads none from attrs, so its colours, size and
 * label are fixed.
 */
public class SwipeButton extends View {

    private OnActiveListener onActiveListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float handleX;
    private float downX;

    public SwipeButton(Context context) {
        this(context, null);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setMinimumHeight(Math.round(48 * context.getResources().getDisplayMetrics().density));
    }

    public void setOnActiveListener(OnActiveListener onActiveListener) {
        this.onActiveListener = onActiveListener;
    }

    private float travel() {
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                handleX = Math.max(0, Math.min(travel(), dx));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                handleX = 0;
                invalidate();
                if (dx > 0 && dx >= travel() && onActiveListener != null) {
                    onActiveListener.onActive();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                handleX = 0;
                invalidate();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        paint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        canvas.drawRect(0, 0, getWidth(), h, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(h / 3f);
        canvas.drawText("Glisser pour valider", getWidth() / 2f, h / 2f + h / 9f, paint);
        paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        canvas.drawRect(handleX, 0, handleX + h, h, paint);
    }
}
