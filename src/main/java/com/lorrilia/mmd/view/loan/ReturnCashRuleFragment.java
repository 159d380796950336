/*
 * Shows the cash-back rules page and its banner text. initWidget first shows an amount of 0, and
 * showRewardMoney can replace it later with another amount.
 */
package com.lorrilia.mmd.view.loan;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

/**
 * 返现功能规则介绍
 */
public class ReturnCashRuleFragment extends BaseView {

    @Override
    public void initWidget() {
        super.initWidget();
        showRewardMoney(0);
    }

    /**
     * 显示返现金额
     */
    public void showRewardMoney(double money) {
        TextView tvBanner = getView(R.id.tv_banner);
        String moneyStr = String.format(getActivity().getString(R.string.return_cash_rule_money), money);
        // Every ".0" in the formatted text is removed, so for example "50.0" becomes "50".
        if (moneyStr.contains(".0")) {
            moneyStr = moneyStr.replace(".0", "");
        }
        SpannableString moneySpan = new SpannableString(moneyStr);
        // The amount span runs from just after the character 励 up to 元, so both must appear in the
        // formatted string.
        int start = moneyStr.indexOf("励") + 1;
        int end = moneyStr.indexOf("元");

        // 设置金额文字大小
        moneySpan.setSpan(new AbsoluteSizeSpan(38, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置开头两个字的文字大小
        moneySpan.setSpan(new AbsoluteSizeSpan(28, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置金额文字颜色
        int moneyColor = ContextCompat.getColor(getActivity(), R.color.color_deep_red);
        // end + 1 extends the color over 元 itself, while the size span above stops before it.
        moneySpan.setSpan(new ForegroundColorSpan(moneyColor), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBanner.setText(moneySpan);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_return_cash_rule;
    }
}
