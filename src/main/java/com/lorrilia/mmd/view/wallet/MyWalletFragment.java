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
import com.lorrilia.mmd.callback.TextBinder;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.utils.DensityUtils;
import com.lorrilia.mmd.view.BaseView;
import com.lorrilia.mmd.view.widget.CustomTabView;

public class MyWalletFragment extends BaseView {

    /**
     * Returns the layout id of the fragment.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_wallet;
    }


    @Override
    public void initWidget() {
        super.initWidget();
        initBalanceItems();
        initTabs();
    }

    /**
     * Get the loader view.
     */
    @Override
    public Loader getErrorView() {
        return (Loader) getView(R.id.error_view);
    }


    public void setBalance(double moneyStr) {
        View includeBalance = getView(R.id.include_balance);
        TextView tvTitle = includeBalance.findViewById(R.id.tv_title);
        tvTitle.setText(String.valueOf(moneyStr));
    }


    /**
     * Set the total earnings.
     */
    public void setEarnings(double christmasStr) {
        View includeEarnings = getView(R.id.include_earnings);
        TextView tvTitle = includeEarnings.findViewById(R.id.tv_title);
        tvTitle.setText(String.valueOf(christmasStr));
    }


    /**
     * Set the total withdrawal.
     */
    public void setWithdraw(double withdrawStr) {
        View includeWithdraw = getView(R.id.include_withdraw);
        TextView tvTitle = includeWithdraw.findViewById(R.id.tv_title);
        tvTitle.setText(String.valueOf(withdrawStr));
    }


    /**
     * Get the tab that you have clicked.
     */
    public int getSelectedTab() {
        return ((CustomTabView) getView(R.id.tab_wallet)).getClickingItem();
    }


    /**
     * Set the history adapter into the recycle view.
     *
     * @param adapter adapter of the history.
     */
    @SuppressWarnings("ConstantConditions")
    public void setHistoryAdapter(BaseQuickAdapter adapter) {
        if (ObjectUtils.isNotNull(adapter)) {
            RecyclerView rvWallet = getView(R.id.rv_wallet);

            // tab title
            View tabTitle = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_user_my_wallet_title, null);
            tabTitle.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(getActivity(), 35.0F)));
            adapter.addHeaderView(tabTitle);
            rvWallet.setAdapter(adapter);
        }
    }


    /**
     * Add a listener when tab be clicked.
     */
    public void setOnTabSelectListener(TextBinder itemClickListener) {
        ((CustomTabView) getView(R.id.tab_wallet)).setOnItemClickListener(itemClickListener);
    }


    /**
     * Init all items of wallet's data with default.
     */
    private void initBalanceItems() {
        bindItem(R.id.include_balance, "", getActivity()
                .getString(R.string.user_wallet_balance), false);
        bindItem(R.id.include_earnings, "", getActivity()
                .getString(R.string.user_wallet_total_earnings), false);
        bindItem(R.id.include_withdraw, "", getActivity()
                .getString(R.string.user_wallet_total_withdraw), true);
    }


    /**
     * Bind title and desc to the specific view.
     *
     * @param bindId    the id should bind data.
     * @param title     title value.
     * @param desc      desc value.
     * @param hasDirect if true, show an arrow beside the desc.
     */
    private void bindItem(int bindId, String title, String desc, boolean hasDirect) {
        View bindView = getView(bindId);
        TextView tvTitle = bindView.findViewById(R.id.tv_title);
        TextView tvDesc = bindView.findViewById(R.id.tv_desc);

        tvTitle.setText(title);
        tvDesc.setText(desc);

        if (hasDirect) {
            tvDesc.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_user_wallet_arrow, 0);
        }
    }


    /**
     * init tabs to the tab view.
     */
    private void initTabs() {
        CustomTabView tabView = getView(R.id.tab_wallet);
        tabView.setTabs(getActivity().getResources()
                        .getStringArray(R.array.wallet_history_tab),
                null, null,
                // 0 means normal, 1 means selected.
                new int[]{
                        ContextCompat.getColor(getActivity(), android.R.color.white),
                        ContextCompat.getColor(getActivity(), R.color.colorAccent)},
                new int[]{
                        ContextCompat.getColor(getActivity(), R.color.colorAccent),
                        ContextCompat.getColor(getActivity(), android.R.color.white)},
                0, new boolean[]{true},
                ContextCompat.getColor(getActivity(), R.color.colorAccent), true);
    }
}
