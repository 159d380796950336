package com.lorrilia.mmd.view.wallet;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.callback.Loader;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.utils.DensityUtils;
import com.lorrilia.mmd.view.BaseView;

public class WithdrawHistoryFragment extends BaseView {

    /**
     * Returns the layout id of the fragment.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw_history;
    }


    /**
     * Get the loader view.
     */
    @Override
    public Loader getErrorView() {
        return (Loader) getView(R.id.error_view);
    }


    @Override
    public void initWidget() {
        super.initWidget();
        initWithdrawBalance();
    }


    /**
     * Init the balance data to the 'total withdraw' view.
     */
    private void initWithdrawBalance() {
        View includeBalance = getView(R.id.include_withdraw);
        includeBalance.setBackgroundColor(
                ContextCompat.getColor(getActivity(), R.color.colorAccent));

        TextView tvTitle = includeBalance.findViewById(R.id.tv_title);
        TextView tvDesc = includeBalance.findViewById(R.id.tv_desc);
        tvTitle.setText("0");
        tvDesc.setText("");
    }


    /**
     * Set the total withdraw to the view.
     *
     * @param moneyText the total of withdraw.
     */
    public void setWithdrawTotal(double moneyText) {
        View includeBalance = getView(R.id.include_withdraw);
        TextView tvTitle = includeBalance.findViewById(R.id.tv_title);
        tvTitle.setText(String.valueOf(moneyText));
    }


    /**
     * Set the history adapter into the recycle view.
     *
     * @param adapter adapter of the history.
     */
    @SuppressWarnings("ConstantConditions")
    public void setHistoryAdapter(BaseQuickAdapter adapter) {
        if (ObjectUtils.isNotNull(adapter)) {
            RecyclerView rvWallet = getView(R.id.rv_withdraw);

            // tab title
            View tabTitle = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_user_withdraw_history_title, null);
            tabTitle.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(getActivity(), 35.0F)));
            adapter.addHeaderView(tabTitle);
            rvWallet.setAdapter(adapter);
        }
    }
}
