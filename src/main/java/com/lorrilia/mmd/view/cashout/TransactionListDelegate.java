/*
 * Binds the transaction-list screen's layout to a toolbar, a title, an error view, a
 * pull-to-refresh container and a RecyclerView, and hands those widgets to the controller that
 * drives the list. The controller attaches its adapter through setListAdapter and uses the two
 * getters to wire scrolling and refresh callbacks.
 */
package com.lorrilia.mmd.view.cashout;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.iface.IErrorView;
import com.lorrilia.mmd.view.AppDelegate;

public class TransactionListDelegate extends AppDelegate {

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public IErrorView getErrorView() {
        return get(R.id.error_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transaction_list;
    }

    @Override
    public void initWidget() {
        SwipeRefreshLayout swipeRefreshLayout = get(R.id.swipe_refresh_layout);
        // Tints the refresh spinner with the app accent colour, so getActivity must already return
        // the host when initWidget runs.
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));

    }

    public void setListAdapter(BaseQuickAdapter adapter) {
        // The adapter is attached only when ObjectHelper.isNotEmptyCollection accepts it;
        // otherwise the RecyclerView keeps whatever adapter it already had.
        if (ObjectHelper.isNotEmptyCollection(adapter)) {
            RecyclerView recyclerView = get(R.id.recyclerView);
            recyclerView.setAdapter(adapter);
        }
    }

    public RecyclerView getRecyclerView() {
        return get(R.id.recyclerView);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return get(R.id.swipe_refresh_layout);
    }


}
