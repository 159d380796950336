/*
 * Supplies only the layout of the page shown after a proof submission succeeds, with no other
 * behaviour.
 */
package com.lorrilia.mmd.view.loans;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

/**
 * 提交凭证提交成功界面视图层
 *
 */
public class ReturnCashSubmitSucceedDelegate extends AppDelegate {


    /**
     * 获取当前布局文件
     *
     * @return 当前布局的layoutId
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_submit_prove_succeed;
    }
}
