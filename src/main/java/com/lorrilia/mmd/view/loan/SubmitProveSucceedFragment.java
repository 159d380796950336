/*
 * Success page shown after proof submission; it only names its layout for BaseView.
 */
package com.lorrilia.mmd.view.loan;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

/**
 * 提交审核凭证成功
 */
public class SubmitProveSucceedFragment extends BaseView {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_submit_prove_succeed;
    }
}
