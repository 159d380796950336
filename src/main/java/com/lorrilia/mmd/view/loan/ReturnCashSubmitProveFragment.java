/*
 * Sets up the cash-back proof upload page. initWidget lays out the proof image list as a
 * five-column grid with spacing, and setProveAdapter supplies its items. The upload button is
 * switched on and off by enableUploadButton and disableUploadButton.
 */
package com.lorrilia.mmd.view.loan;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;
import com.lorrilia.mmd.view.widget.SpaceDecoration;

/**
 * 提交返现凭证
 */
public class ReturnCashSubmitProveFragment extends BaseView {

    @Override
    public void initWidget() {
        super.initWidget();
        initProveList();
    }

    /**
     * 初始化凭证图片列表
     */
    private void initProveList() {
        RecyclerView rvProve = getView(R.id.rv_prove);
        // Five proof images per row.
        rvProve.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        int spaceSize = (int) getActivity().getResources().getDimension(R.dimen.margin_small);
        // Only the fourth slot of the array gets the small margin and the other three are 0;
        // SpaceDecoration decides what each slot means.
        SpaceDecoration space = new SpaceDecoration(new int[]{0, 0, 0, spaceSize});
        rvProve.addItemDecoration(space);
    }

    /**
     * 可以提交
     */
    public void enableUploadButton() {
        TextView tvUpload = getView(R.id.btn_upload);
        // Background and enabled state change together, and only when the button is currently
        // disabled, so repeated calls have no effect.
        if (!tvUpload.isEnabled()) {
            tvUpload.setBackgroundResource(R.drawable.ic_common_btn_default);
            tvUpload.setEnabled(true);
        }
    }

    /**
     * 禁止提交
     */
    public void disableUploadButton() {
        TextView tvUpload = getView(R.id.btn_upload);
        // Mirrors enableUploadButton and only acts when the button is currently enabled.
        if (tvUpload.isEnabled()) {
            tvUpload.setBackgroundResource(R.drawable.ic_common_btn_none);
            tvUpload.setEnabled(false);
        }
    }

    /**
     * 设置返现凭证图片列表适配器
     *
     * @param adapter 适配器
     */
    public void setProveAdapter(BaseQuickAdapter adapter) {
        RecyclerView rvProve = getView(R.id.rv_prove);
        rvProve.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_return_cash_submit_prove;
    }
}
