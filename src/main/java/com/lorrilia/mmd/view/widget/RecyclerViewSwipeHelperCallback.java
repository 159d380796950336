/*
 * Lets a RecyclerView item be swiped left or right and reports the swiped position and its item,
 * taken from the list passed in, to the subclass's onItemSwiped. While an item is dragged or
 * swiped its background turns a translucent colour, and it goes back to white once released. Each
 * movement-flag query also turns on touch interception when the list is a SwipeRecyclerView.
 */
package com.lorrilia.mmd.view.widget;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.lorrilia.mmd.R;

import java.util.List;

/**
 * @describe 用于RecyclerView用户滑动删除
 **/
public abstract class RecyclerViewSwipeHelperCallback<T> extends ItemTouchHelper.Callback {
    /**
     * A long press starts a drag, but getMovementFlags sets no drag directions and onMove returns
     * false, so an item never moves to a new position.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    private List<T> items;

    protected RecyclerViewSwipeHelperCallback(final List<T> items) {
        this.items = items;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView instanceof SwipeRecyclerView) {
            final SwipeRecyclerView swipeRecyclerView = (SwipeRecyclerView) recyclerView;
            swipeRecyclerView.setInterceptTouch(true);
        }
        final int LEFT = ItemTouchHelper.LEFT;
        final int RIGHT = ItemTouchHelper.RIGHT;
        return makeMovementFlags(0, LEFT | RIGHT);
    }

    /**
     * The adapter position indexes the constructor's list, so that list must stay in the same
     * order as the adapter.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.RIGHT) {
            final int adapterPosition = viewHolder.getAdapterPosition();
            final T item = items.get(adapterPosition);
            onItemSwiped(adapterPosition, item);
        }
    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.color_common_font_white_transparency));
        }
    }

    @Override
    public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets to plain white, not to any colour the item had before.
        viewHolder.itemView.setBackgroundColor(Color.WHITE);
    }

    public abstract void onItemSwiped(int index, T t);
}
