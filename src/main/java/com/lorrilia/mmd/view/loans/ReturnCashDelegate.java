/*
 * Provides the return-cash screen's toolbar, title view and layout, and lets callers show or hide
 * its whole app bar.
 */
package com.lorrilia.mmd.view.loans;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class ReturnCashDelegate extends AppDelegate {

    /**
     * 需要操作toolbar时调用
     *
     * @return toolbar实例
     */
    @Override
    public Toolbar getToolbar() {
        return $(R.id.toolbar);
    }

    /**
     * 需要显示页面标题时调用
     *
     * @return 标题控件实例
     */
    @Override
    public TextView getTitleView() {
        return $(R.id.tv_title);
    }

    public void setAppbarVisible(boolean visible) {
        // GONE, unlike INVISIBLE, also frees the app bar's space, so the content below it moves
        // up.
        $(R.id.appbar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取当前布局文件
     *
     * @return 当前布局的layoutId
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_return_cash;
    }
}
