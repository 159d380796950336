/*
 * Binds the pull-message list screen to the shared refresh-list contract. Each override looks up
 * its widget by id in this screen's layout, so the parent class can drive the title, toolbar,
 * error view, adapter, pull-to-refresh and menu without knowing the ids. initWidget adds its own
 * styling after the parent's setup has run.
 */
package com.lorrilia.mmd.view.news;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.iface.IErrorView;
import com.lorrilia.mmd.view.common.RefreshListDelegate;

public class PullMessageDelegate extends RefreshListDelegate {

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public IErrorView getErrorView() {
        return get(R.id.error_view);
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // This runs after super.initWidget, so the toolbar overflow icon and swipe colours are
        // applied on top of whatever the parent configured.
        getToolbar().setOverflowIcon(getActivity().getResources().getDrawable(R.drawable.ic_messgae_list));
        SwipeRefreshLayout swipeRefreshLayout = get(R.id.swipe);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(
                getActivity(), R.color.colorAccent));
    }

    @Override
    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView rvContent = get(R.id.rv_content);
        // The list background is set each time an adapter is attached, so it uses the common
        // background colour whatever adapter is passed.
        rvContent.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_common_bg));
        rvContent.setAdapter(adapter);
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        SwipeRefreshLayout swipeRefreshLayout = get(R.id.swipe);
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    @Override
    public void stopRefresh() {
        // setRefreshing(false) only stops the spinner and has no visible effect if no refresh is
        // running.
        SwipeRefreshLayout swipeRefreshLayout = get(R.id.swipe);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pull_message;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_news;
    }


}
