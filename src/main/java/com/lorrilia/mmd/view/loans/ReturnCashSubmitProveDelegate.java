/*
 * Sets up the proof submission page: a five-column grid of proof items whose adapter the caller
 * supplies, and an upload button that the caller switches on or off.
 */
package com.lorrilia.mmd.view.loans;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;
import com.lorrilia.mmd.view.widget.SpaceDecoration;

/**
 * 提交凭证界面视图层
 *
 */
public class ReturnCashSubmitProveDelegate extends AppDelegate {


    @Override
    public void initWidget() {
        super.initWidget();
        initGrid();
    }

    /**
     * 初始化凭证的网格视图
     */
    private void initGrid() {
        RecyclerView v_prove = $(R.id.rv_prove);
        // Five items per row; the decoration gets the 8dp space as the last of its four values,
        // with the other three set to zero.
        v_prove.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        int space = (int) getActivity().getResources().getDimension(R.dimen.dp8);
        v_prove.addItemDecoration(new SpaceDecoration(new int[]{0, 0, 0, space}));
    }

    public void enableUpload() {
        TextView v_upload = $(R.id.btn_upload);
        // The background and enabled state change together, and only when the state actually
        // flips, so repeated calls do nothing.
        if (!v_upload.isEnabled()) {
            v_upload.setBackgroundResource(R.drawable.ic_common_btn_default);
            v_upload.setEnabled(true);
        }
    }

    public void disableUpload() {
        TextView v_upload = $(R.id.btn_upload);
        if (v_upload.isEnabled()) {
            v_upload.setBackgroundResource(R.drawable.ic_common_btn_none);
            v_upload.setEnabled(false);
        }
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView v_prove = $(R.id.rv_prove);
        v_prove.setAdapter(adapter);
    }

    /**
     * 获取当前布局文件
     *
     * @return 当前布局的layoutId
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_return_cash_submit_prove;
    }
}
