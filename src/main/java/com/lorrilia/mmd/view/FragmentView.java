package com.lorrilia.mmd.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Contract a fragment uses to build and query its view. getRootView only returns a view after
 * createView has run.
 */
public interface FragmentView {
    void createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState);

    int getMenuId();

    Toolbar getToolbar();

    View getRootView();

    TextView getTitleView();

    void initWidget();
}
