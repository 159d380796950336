/*
 * Shows the withdraw history screen: a header block with the total withdrawn above a list of
 * records. initWidget sets the header to "0" with its label and accent background.
 * setTotalWithdraw then replaces the figure, and setAdapter attaches a fixed-height column-title
 * row to the adapter before binding it to the list.
 */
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
import com.lorrilia.mmd.common.utils.DensityUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.iface.IErrorView;
import com.lorrilia.mmd.view.AppDelegate;

public class WithdrawHistoryDelegate extends AppDelegate {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw_history;
    }

    @Override
    public IErrorView getErrorView() {
        return get(R.id.error_view);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // 初始化视图

        initHeader();
    }

    /**
     * 初始化累计提现视图
     */
    private void initHeader() {
        View includeWithdraw = get(R.id.include_withdraw);
        includeWithdraw.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccentNew));
        TextView tvWithdraw = includeWithdraw.findViewById(R.id.tv_title);
        TextView tvDesc = includeWithdraw.findViewById(R.id.tv_desc);
        tvWithdraw.setText("0");
        tvDesc.setText("累计提现");
    }

    /**
     * 设置累计提现
     *
     * @param withdraw 累计提现额
     */
    public void setTotalWithdraw(double withdraw) {
        View includeWithdraw = get(R.id.include_withdraw);
        TextView tvWithdraw = includeWithdraw.findViewById(R.id.tv_title);
        // Shown with String.valueOf, so 150 appears as 150.0.
        tvWithdraw.setText(String.valueOf(withdraw));
    }

    /**
     * 设置适配器
     *
     * @param adapter 适配器
     */
    public void setAdapter(BaseQuickAdapter adapter) {
        // Each accepted call adds another title header to the given adapter, so passing the same
        // adapter twice shows two header rows.
        if (ObjectHelper.isNotEmptyCollection(adapter)) {
            RecyclerView rvWithdraw = get(R.id.rv_withdraw);

            // 添加头布局
            View headerTitle = LayoutInflater.from(getActivity()).inflate(R.layout.item_user_withdraw_history_title, null);
            // The header is inflated without a parent, so its layout params are set here: full
            // width and 35dp high, converted to pixels for the device density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(getActivity(), 35.0F));
            headerTitle.setLayoutParams(params);
            adapter.addHeaderView(headerTitle);

            rvWithdraw.setAdapter(adapter);
        }
    }

}
