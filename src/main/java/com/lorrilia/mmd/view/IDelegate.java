/*
 * Contract a view delegate meets for its host: building the view, exposing its root, toolbar,
 * title view and menu id, and a hook to set up widgets.
 */
package com.lorrilia.mmd.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * <p>描述：代理类基类</p>
 **/

public interface IDelegate {

    void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    View getRootView();

    Toolbar getToolbar();

    int getMenuId();

    void initWidget();

    TextView getTitleView();

}
