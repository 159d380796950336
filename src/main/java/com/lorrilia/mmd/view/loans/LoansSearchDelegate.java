/*
 * Shows the loan search screen, switching visibility between three result states: hidden, a result
 * list on a white background, or an empty-result image with a tip. Callers read the keyword and
 * toggle the clear icon next to the search input.
 */
package com.lorrilia.mmd.view.loans;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

/**
 * 贷款产品搜搜界面视图层
 *
 */
public class LoansSearchDelegate extends AppDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
        // Nothing is shown until a search sets one of the result states.
        hideResult();
    }

    public void setClearVisible(boolean visible) {
        // INVISIBLE keeps the icon's space, so the input does not shift when the icon appears.
        $(R.id.iv_clear).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void clearInput() {
        EditText v_key = $(R.id.et_search);
        v_key.setText("");
    }

    public String getKeyword() {
        EditText v_key = $(R.id.et_search);
        return v_key.getText().toString();
    }

    public void showResult() {
        $(R.id.rv_result).setVisibility(View.VISIBLE);
        $(R.id.tv_result).setVisibility(View.VISIBLE);
        $(R.id.rl_result).setBackgroundResource(R.drawable.shape_common_btn_white_bg);
        $(R.id.iv_result).setVisibility(View.GONE);
        $(R.id.tv_result_tip).setVisibility(View.GONE);
    }

    public void showEmptyResult() {
        // The result heading stays visible in both the list and empty states; only the list, or
        // the image and tip, are swapped.
        $(R.id.rl_result).setBackground(null);
        $(R.id.iv_result).setVisibility(View.VISIBLE);
        $(R.id.tv_result_tip).setVisibility(View.VISIBLE);
        $(R.id.tv_result).setVisibility(View.VISIBLE);
        $(R.id.rv_result).setVisibility(View.GONE);
    }

    public void hideResult() {
        $(R.id.rl_result).setBackground(null);
        $(R.id.iv_result).setVisibility(View.GONE);
        $(R.id.tv_result_tip).setVisibility(View.GONE);
        $(R.id.tv_result).setVisibility(View.GONE);
        $(R.id.rv_result).setVisibility(View.GONE);
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView v_result = $(R.id.rv_result);
        v_result.setAdapter(adapter);
    }

    /**
     * 获取当前布局文件
     *
     * @return 当前布局的layoutId
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_loans_search;
    }

}
