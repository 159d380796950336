/*
 * A RecyclerView decoration that draws a drawable as a separator after each visible child.
 * getItemOffsets reserves the drawable's intrinsic height below each item in vertical lists, or
 * its intrinsic width to the right of each item in horizontal lists. onDraw paints the drawable
 * into that space. The padding argument becomes an inset at the start of each line.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrilia.mmd.common.utils.DensityUtils;

/**
 * RecyclerView线条
 */
public class LineDecoration extends RecyclerView.ItemDecoration {
    /**
     * Converted from dp. It insets only the left end of lines in vertical lists, or the top end in
     * horizontal ones.
     */
    private int dividerSize;
    private Drawable divider;
    private int orientation;

    /**
     * Defaults to a vertical list.
     */
    public LineDecoration(Context context, @DrawableRes int drawableResId, int padding) {
        this(context, drawableResId, padding, LinearLayoutManager.VERTICAL);
    }

    public LineDecoration(Context context, @DrawableRes int drawableResId, int padding, int orientation) {
        divider = ContextCompat.getDrawable(context, drawableResId);
        dividerSize = DensityUtils.dp2px(context, padding);
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Vertical lists get horizontal lines under items, and horizontal lists get vertical lines
        // beside them.
        if (orientation == LinearLayoutManager.VERTICAL)
            drawHorizontalDivider(c, parent);
        else
            drawVerticalDivider(c, parent);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Space is reserved after every item, including the last one.
        if (orientation == LinearLayoutManager.VERTICAL)
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        else
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
    }


    private void drawHorizontalDivider(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft() + dividerSize;
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View childAt = parent.getChildAt(childIndex);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childAt
                    .getLayoutParams();
            // Adding the margin and the translation keeps the line attached to its item while item
            // animations move it.
            int top = childAt.getBottom() + params.bottomMargin + Math.round(childAt.getTranslationY());
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private void drawVerticalDivider(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop() + dividerSize;
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View childAt = parent.getChildAt(childIndex);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childAt
                    .getLayoutParams();
            // The same calculation as for horizontal lines, applied to the right edge so the line
            // follows the item during horizontal moves.
            int left = childAt.getRight() + params.rightMargin + Math.round(childAt.getTranslationX());
            int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
