/*
 * Builds a pull-to-refresh message list on top of RefreshListView. It supplies the toolbar, title
 * and error views, and once the base setup is done it tints the swipe spinner and sets a custom
 * overflow icon. setListAdapter may be called repeatedly with new adapters, while the padding and
 * decoration from the first call stay in place. Listening for refreshes and stopping them both go
 * through the same SwipeRefreshLayout.
 */
package com.lorrilia.mmd.view.message;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.callback.Loader;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.view.common.RefreshListView;
import com.lorrilia.mmd.view.widget.SpaceDecoration;

public class MessageListPage extends RefreshListView {
    /**
     * Created by the first setListAdapter call; while it exists, the list's padding and spacing
     * count as already applied.
     */
    private SpaceDecoration decoration;

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    @Override
    public Loader getErrorView() {
        return getView(R.id.error_view);
    }

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Runs after the base initWidget. Every view styled here must still be reachable through
        // getView at that point.
        getToolbar().setOverflowIcon(getActivity().getResources().getDrawable(R.drawable.ic_messgae_list));
        SwipeRefreshLayout swipe = getView(R.id.swipe);
        swipe.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
    }

    @Override
    public void setListAdapter(BaseQuickAdapter adapter) {
        // The small margin is truncated to whole pixels, so 8.5px becomes 8.
        int padding = (int) getActivity().getResources().getDimension(R.dimen.margin_small);
        RecyclerView listView = getView(R.id.rv_content);
        listView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_common_bg));
        // Padding and item spacing are only added once
        if (!ObjectUtils.isNotEmpty(decoration)) {
            // Left, top and right padding match the margin, and the bottom padding stays 0.
            listView.setPadding(padding, padding, padding, 0);
            decoration = new SpaceDecoration(new int[]{
                    0, 0, 0, padding
            });
            listView.addItemDecoration(decoration);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        SwipeRefreshLayout layout = getView(R.id.swipe);
        layout.setOnRefreshListener(listener);
    }

    @Override
    public void stopRefreshing() {
        SwipeRefreshLayout layout = getView(R.id.swipe);
        // Only stops the spinner. A refresh itself starts from the user's swipe, through the
        // listener set above.
        layout.setRefreshing(false);
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_news;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pull_message;
    }
}
