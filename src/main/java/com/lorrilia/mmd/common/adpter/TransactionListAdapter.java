/*
 * Shows transaction history rows with a title, time and price, plus a status label whose text and
 * color come from the status code.
 */
package com.lorrilia.mmd.common.adpter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.cashout.TransactionListData;

public class TransactionListAdapter extends BaseQuickAdapter<TransactionListData, BaseViewHolder> {
    /**
     * Starts with no data; items are supplied later through the base adapter.
     */
    public TransactionListAdapter() {
        super(R.layout.item_transaction_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransactionListData item) {
        bindTransaction(helper, item);
    }

    protected void bindTransaction(BaseViewHolder helper, TransactionListData item) {
        helper.setText(R.id.item_transaction_title_tv, item.title);
        helper.setText(R.id.item_transaction_time_tv, item.createTime);
        helper.setText(R.id.item_transaction_price_tv, item.price);
        /**
         * 状态（0：待审核，1：交易成功，2：交易失败）
         */
        TextView txStatusTv = helper.getView(R.id.item_transaction_status_tv);
        // A status other than 0, 1 or 2 matches no case. The text view then keeps whatever text
        // and color it had, which on a recycled row is the previous item's status.
        switch (item.status) {
            case 0:
                txStatusTv.setText("待审核");
                txStatusTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_transaction_blue));
                break;
            case 1:
                txStatusTv.setText("交易成功");
                txStatusTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_transaction_green));
                break;
            case 2:
                txStatusTv.setText("交易失败");
                txStatusTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_transaction_red));
                break;
        }
    }
}
