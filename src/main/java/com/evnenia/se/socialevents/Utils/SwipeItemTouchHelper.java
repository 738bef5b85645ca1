package com.evnenia.se.socialevents.Utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Swipe a row to the left to uncover a red button on its right. The row stays open instead of
 * being dismissed; a tap on the button calls actions.onRightClicked(position of the row), a touch
 * anywhere else closes the row.
 */
public class SwipeItemTouchHelper extends ItemTouchHelper.Callback {

    private static final float BUTTON_WIDTH_DP = 100;

    private SwipeItemTouchActions mActions;
    private RecyclerView mRecyclerView;
    private RecyclerView.ViewHolder mSwipedHolder;
    private float mButtonWidth;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Taps on the uncovered button. The row itself no longer covers that area, so the touch reaches
    // the RecyclerView's item touch listeners.
    private RecyclerView.OnItemTouchListener mTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (mSwipedHolder == null) return false;
            View item = mSwipedHolder.itemView;
            boolean onButton = e.getX() >= item.getRight() - mButtonWidth && e.getX() <= item.getRight()
                    && e.getY() >= item.getTop() && e.getY() <= item.getBottom();
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN && !onButton) {
                close();
            } else if (e.getActionMasked() == MotionEvent.ACTION_UP && onButton) {
                int position = mSwipedHolder.getAdapterPosition();
                close();
                mActions.onRightClicked(position);
                return true;
            }
            return false;
        }
    };

    public SwipeItemTouchHelper(SwipeItemTouchActions actions) {
        mActions = actions;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The callback only gets its RecyclerView here, when a swipe is about to start.
        if (mRecyclerView != recyclerView) {
            mRecyclerView = recyclerView;
            recyclerView.addOnItemTouchListener(mTouchListener);
            float density = recyclerView.getResources().getDisplayMetrics().density;
            mButtonWidth = BUTTON_WIDTH_DP * density;
            mPaint.setTextSize(16 * density);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    // A row is never swiped away: no distance and no speed is enough.
    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return Float.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            mSwipedHolder = viewHolder;
        } else if (mSwipedHolder != null) {
            // Released: ItemTouchHelper has just started bringing the row back. That animation is
            // ended at once (ItemTouchHelper ends it for a detached row), and the row stays open.
            for (int i = 0; i < mRecyclerView.getItemDecorationCount(); i++) {
                if (mRecyclerView.getItemDecorationAt(i) instanceof ItemTouchHelper)
                    ((ItemTouchHelper) mRecyclerView.getItemDecorationAt(i)).onChildViewDetachedFromWindow(mSwipedHolder.itemView);
            }
            mSwipedHolder.itemView.setTranslationX(-mButtonWidth);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The row follows the finger up to the width of the button.
        super.onChildDraw(c, recyclerView, viewHolder, Math.max(dX, -mButtonWidth), dY, actionState, isCurrentlyActive);
    }

    /**
     * Draws the button of the swiped row; draws nothing when no row is swiped.
     */
    public void onDraw(Canvas c) {
        if (mSwipedHolder == null) return;
        View item = mSwipedHolder.itemView;
        RectF button = new RectF(item.getRight() - mButtonWidth, item.getTop(), item.getRight(), item.getBottom());
        mPaint.setColor(Color.RED);
        c.drawRect(button, mPaint);
        mPaint.setColor(Color.WHITE);
        c.drawText("Quitter", button.centerX(), button.centerY() - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }

    private void close() {
        mSwipedHolder.itemView.setTranslationX(0);
        mSwipedHolder = null;
        mRecyclerView.invalidate();
    }
}
