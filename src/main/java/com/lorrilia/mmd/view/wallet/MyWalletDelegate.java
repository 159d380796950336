/*
 * Builds the wallet summary screen: three included summary blocks (balance, total earnings, total
 * withdrawn) and a three-tab strip above a list. initWidget first fills each block with "0" and
 * its label, then builds the tabs. Callers later push real figures through the setters and hand in
 * a list adapter. Tab clicks from the tab layout are forwarded, by position, to the one listener
 * held in tabSelectListener. That field is read at click time, so a listener set after initWidget
 * still receives later clicks.
 */
package com.lorrilia.mmd.view.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.home.TabEntity;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.iface.IErrorView;
import com.lorrilia.mmd.view.AppDelegate;

import java.util.ArrayList;

public class MyWalletDelegate extends AppDelegate {

    /**
     * Optional; set by setOnTabSelectListener and read on each tab click by the callback built in
     * initTabs.
     */
    private OnTabSelectListener tabSelectListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_wallet;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // 初始化
        initSummaryViews();
        initTabs();
    }

    @Override
    public IErrorView getErrorView() {
        return get(R.id.error_view);
    }

    // 设置账户余额
    public void setBalance(double money) {
        View view = get(R.id.include_balance);
        TextView tvBalance = view.findViewById(R.id.tv_title);
        // String.valueOf on a double always shows a decimal part, so 12 is shown as 12.0, while
        // the initial placeholder from initSummaryViews is plain "0".
        tvBalance.setText(String.valueOf(money));
    }

    // 设置累计收益
    public void setEarnings(double money) {
        View view = get(R.id.include_earnings);
        TextView tvEarning = view.findViewById(R.id.tv_title);
        tvEarning.setText(String.valueOf(money));
    }

    // 设置累计提现
    public void setWithdrawTotal(double money) {
        View view = get(R.id.include_withdraw);
        TextView tvWithdraw = view.findViewById(R.id.tv_title);
        tvWithdraw.setText(String.valueOf(money));
    }

    // 获取标签位置
    public int getCurrentTab() {
        // Positions follow the order built in initTabs: 0 all, 1 in, 2 out.
        return ((CommonTabLayout) get(R.id.tab_wallet)).getCurrentTab();
    }

    // 设置标签监听器
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    // 设置适配器
    public void setAdapter(BaseQuickAdapter adapter) {
        // The adapter is attached only when ObjectHelper.isNotEmptyCollection accepts it;
        // otherwise the list keeps whatever adapter it already had.
        if (ObjectHelper.isNotEmptyCollection(adapter)) {
            RecyclerView rvList = get(R.id.rv_wallet);
            rvList.setAdapter(adapter);
        }
    }

    /**
     * 初始化视图
     */
    private void initSummaryViews() {
        setItemInfo(R.id.include_balance, "0", getActivity().getString(R.string.user_wallet_balance), false);
        setItemInfo(R.id.include_earnings, "0", getActivity().getString(R.string.user_wallet_total_earnings), false);
        setItemInfo(R.id.include_withdraw, "0", getActivity().getString(R.string.user_wallet_total_withdraw), false);
    }

    /**
     * Writes title and desc into the tv_title and tv_desc children of an included block. The arrow
     * drawable is only ever added when showArrow is true, never removed, and every caller here
     * passes false.
     */
    private void setItemInfo(int viewId, String title, String desc, boolean showArrow) {
        View view = get(viewId);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        tvTitle.setText(title);
        tvDesc.setText(desc);
        if (showArrow) {
            tvDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_user_wallet_arrow, 0);
        }
    }

    /**
     * 初始化标签
     */
    private void initTabs() {
        CommonTabLayout tabWallet = get(R.id.tab_wallet);
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new TabEntity(getActivity().getString(R.string.user_wallet_tab_all), 0, 0));
        tabs.add(new TabEntity(getActivity().getString(R.string.user_wallet_tab_in), 0, 0));
        tabs.add(new TabEntity(getActivity().getString(R.string.user_wallet_tab_out), 0, 0));
        // Each entry has zero icon ids, and icons are hidden right after, so only the labels show.
        tabWallet.setTabData(tabs);
        tabWallet.setIconVisible(false);
        tabWallet.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Checked on every click because the listener is optional and can be assigned at
                // any time.
                if (ObjectHelper.isNotEmptyCollection(tabSelectListener)) {
                    tabSelectListener.onTabSelected(position);
                }
            }

            // Left empty; only onTabSelect forwards the position.
            @Override
            public void onTabReselect(int position) {
                // 空实现
            }
        });
    }

    /**
     * Receives the tab index 0 to 2 when a different tab is chosen; reselecting the current tab
     * does not call it.
     */
    public interface OnTabSelectListener {

        void onTabSelected(int position);
    }

}
