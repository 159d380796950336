/*
 * Shows one transaction record and lets the user copy its order number. showTransactionDetail
 * picks labels and rows by trade_type, reusing the same views for a withdrawal or a card swipe,
 * and writes price, time and order number in both cases. copyOrderId then reads the order number
 * back from the screen.
 */
package com.lorrilia.mmd.view.cashout;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.cashout.TransactionDetailData;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.common.utils.ToastUtils;
import com.lorrilia.mmd.view.AppDelegate;

public class TransactionDetailDelegate extends AppDelegate {

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return (TextView) get(R.id.tv_title);
    }

    /**
     * Copy order id to clipboard
     */
    public void copyOrderId() {
        // Copies whatever the order view shows, trimmed, so the copied text is empty until
        // showTransactionDetail has run. The toast either echoes the copied id or reports that the
        // system clipboard could not be reached.
        TextView orderIdText = get(R.id.transaction_detail_order_id_tv);
        String orderId = orderIdText.getText().toString().trim();
        if (SystemUtils.copyToClipboard(orderId)) {
            ToastUtils.showToast(String.format("已复制：%s", orderId));
        } else {
            ToastUtils.showToast("获取系统剪切板失败");
        }
    }

    /**
     * Set transaction detail
     * @param detailData detail data
     */
    public void showTransactionDetail(TransactionDetailData detailData) {
        TextView priceText = get(R.id.transaction_detail_price_tv);
        TextView typeText = get(R.id.transaction_detail_type_content_tv);
        View payAccountLayout = get(R.id.transaction_detail_pay_account_fl);
        TextView payAccountDesText = get(R.id.transaction_detail_pay_account_des_tv);
        TextView payAccountContentText = get(R.id.transaction_detail_pay_account_content_tv);
        TextView payChannelDesText = get(R.id.transaction_detail_pay_channel_des_tv);
        TextView payChannelContentText = get(R.id.transaction_detail_pay_channel_content_tv);
        TextView balanceDesText = get(R.id.transaction_detail_balance_des_tv);
        TextView balanceContentText = get(R.id.transaction_detail_balance_content_tv);
        FrameLayout handFeeLayout = get(R.id.transaction_detail_hand_fee_content_ll);
        TextView handFeeContentText = get(R.id.transaction_detail_hand_fee_content_tv);
        TextView statusContentText = get(R.id.transaction_detail_status_content_tv);
        TextView timeContentText = get(R.id.transaction_detail_time_content_tv);
        TextView orderIdText = get(R.id.transaction_detail_order_id_tv);
        ImageView statusIcon = get(R.id.transaction_detail_status_icon_iv);
        TextView statusIconDes = get(R.id.transaction_detail_status_icon_des);

        // A trade_type of 0 is a withdrawal and any other value is treated as a card swipe. In
        // both branches a type of 1 is shown as Alipay and every other type as WeChat.
        if (detailData.trade_type == 0) {
            // 提现
            handFeeLayout.setVisibility(View.GONE);
            typeText.setText("提现");
            // Withdrawals hide the fee and paying-account rows, and the balance row is relabelled
            // to show the receiving account instead.
            payAccountLayout.setVisibility(View.GONE);
            payChannelDesText.setText("提现渠道");
            payChannelContentText.setText(detailData.type == 1 ? "支付宝" : "微信");
            balanceDesText.setText("收款账号");
            balanceContentText.setText(detailData.account);

            // Status 0 is pending review, 1 is success and 2 is failure, and each sets the icon,
            // both status texts and the label color. Any other value leaves those views as they
            // were.
            switch (detailData.status) {
                case 0:
                    statusIcon.setImageResource(R.drawable.ic_transaction_detail_ing);
                    statusIconDes.setText("待审核");
                    statusContentText.setText("待审核");
                    statusIconDes.setTextColor(ContextCompat.getColor(AppContext.getInstance(), R.color.color_transaction_blue));
                    break;
                case 1:
                    statusIcon.setImageResource(R.drawable.ic_transaction_detail_success);
                    statusIconDes.setText("交易成功");
                    statusContentText.setText("交易成功");
                    statusIconDes.setTextColor(ContextCompat.getColor(AppContext.getInstance(), R.color.color_transaction_green));
                    break;
                case 2:
                    statusIcon.setImageResource(R.drawable.ic_transaction_detail_fail);
                    statusIconDes.setText("交易失败");
                    statusContentText.setText("交易失败");
                    statusIconDes.setTextColor(ContextCompat.getColor(AppContext.getInstance(), R.color.color_transaction_red));
                    break;
                default:
                    break;
            }
        } else {
            // 刷卡
            handFeeLayout.setVisibility(View.VISIBLE);
            typeText.setText("刷卡");
            payAccountDesText.setText("支付银行");
            payAccountContentText.setText(detailData.bank);
            // The paying-bank row is shown only when a bank name is present.
            payAccountLayout.setVisibility(TextUtils.isEmpty(detailData.bank) ? View.GONE : View.VISIBLE);
            payChannelDesText.setText("支付渠道");
            payChannelContentText.setText(detailData.type == 1 ? "支付宝" : "微信");
            balanceDesText.setText("到账余额");
            balanceContentText.setText(detailData.balance_price);
            handFeeContentText.setText(detailData.poundage);

            // Card swipes always display as successful, and status is not read in this branch.
            statusIcon.setImageResource(R.drawable.ic_transaction_detail_success);
            statusIconDes.setText("交易成功");
            statusContentText.setText("交易成功");
            statusIconDes.setTextColor(ContextCompat.getColor(AppContext.getInstance(), R.color.color_transaction_green));
        }

        // Price, time and order number are written for both transaction types.
        priceText.setText(detailData.price);
        timeContentText.setText(detailData.trade_date);
        orderIdText.setText(detailData.out_trade_no);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transaction_detail;
    }
}
