/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by the registry): a small working replacement written from this app's callers. */
package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Adapter for rows moved or swiped through an ItemTouchHelper. The app's own
 * ItemTouchHelper.Callback does the swiping, so this adds nothing to the base adapter.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }
}
