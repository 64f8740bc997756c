/*
 * getItemOffsets leaves a gap mHeight pixels tall under each row that hasDivider accepts, and
 * onDraw fills that gap with a grey rectangle spanning the list's padded width.
 */
package com.plugin.view.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1dp light grey line below every row but the last, for a vertical list.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_COLOR = 0xFFE0E0E0;

    private Paint mPaint;
    private int mHeight;

    /**
     * mHeight is 1dp in pixels: density 2.0 gives 2, and density 0.75 rounds to 1.
     */
    public SimpleDividerItemDecoration(Context context) {
        mPaint = new Paint();
        mPaint.setColor(DIVIDER_COLOR);
        // Never thinner than one pixel.
        mHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(view, parent, state)) {
            outRect.set(0, 0, 0, mHeight);
        } else {
            // The last row gets no gap, so nothing is drawn under it.
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Padding is left out on both sides, so the line lines up with the rows' content area.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent, state)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Margin and translation are added so the line stays under a row that is sliding
                // during an item animation.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + mHeight, mPaint);
            }
        }
    }

    /**
     * A row whose position is unknown (e.g. while it is removed) keeps its divider.
     */
    private boolean hasDivider(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get a divider and position 4 does not.
        return position == RecyclerView.NO_POSITION || position < state.getItemCount() - 1;
    }
}
