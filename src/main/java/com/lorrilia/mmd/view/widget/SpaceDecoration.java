/*
 * Gives RecyclerView items the same left, top, right and bottom spacing, taken in that order from
 * offsets.
 */
package com.lorrilia.mmd.view.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Recycler item 间距控件，方便的加入间距
 * <p>
 * 使用 {@link RecyclerView#addItemDecoration(RecyclerView.ItemDecoration)}
 *
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private int[] offsets;
    private boolean excludeLast;

    public SpaceDecoration(int[] offsets) {
        this.offsets = offsets;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A null or empty array keeps whatever offsets the superclass set.
        if (offsets == null || offsets.length <= 0){
            return;
        }
        if (excludeLast) {
            // When excludeLast is set, the view whose child index equals the adapter's last
            // position gets no spacing.
            int position = parent.indexOfChild(view);
            if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                return;
            }
        }
        // Indices 0 to 3 map to left, top, right and bottom, so the array needs at least four
        // entries.
        outRect.set(offsets[0], offsets[1], offsets[2], offsets[3]);
    }
}
