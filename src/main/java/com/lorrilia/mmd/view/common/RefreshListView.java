/*
 * Reusable fragment view for a pull-to-refresh list. It gives the base view its layout and error
 * loader, tints the refresh spinner with the accent color once widgets are initialised, and
 * exposes setters for the list adapter and the refresh listener. Callers can also start and stop
 * the spinner from outside.
 */
package com.lorrilia.mmd.view.common;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.callback.Loader;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.view.BaseView;
import com.lorrilia.mmd.view.widget.SwipeRecyclerView;

public class RefreshListView extends BaseView {

    @Override
    public Loader getErrorView() {
        return getView(R.id.error_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_refresh_list;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // This must follow super.initWidget, which is expected to have inflated the layout that
        // holds the swipe view.
        applyRefreshColors();
    }

    private void applyRefreshColors() {
        SwipeRefreshLayout swipeRefreshLayout = getView(R.id.swipe);
        int colorAccent = ContextCompat.getColor(getActivity(), R.color.colorAccent);
        swipeRefreshLayout.setColorSchemeColors(colorAccent);
    }

    public void setListAdapter(BaseQuickAdapter adapter) {
        // A null adapter is ignored, leaving any earlier adapter in place.
        if (ObjectUtils.isNotNull(adapter)) {
            SwipeRecyclerView mainRV = getView(R.id.rv_content);
            mainRV.setAdapter(adapter);
        }
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        SwipeRefreshLayout swipeRefreshLayout = getView(R.id.swipe);
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void stopRefreshing() {
        SwipeRefreshLayout swipeRefreshLayout = getView(R.id.swipe);
        // Turning refreshing off or on only changes the spinner state. Neither call runs the
        // refresh listener itself.
        swipeRefreshLayout.setRefreshing(false);
    }

    public void startRefreshing() {
        SwipeRefreshLayout swipeRefreshLayout = getView(R.id.swipe);
        swipeRefreshLayout.setRefreshing(true);
    }
}
