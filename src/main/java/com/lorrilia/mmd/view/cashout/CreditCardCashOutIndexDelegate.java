/*
 * Fills the cash-out home screen: a right-hand toolbar action, the balance text, and a
 * verification banner. The banner's state is kept on the view as a tag so that
 * getVerificationState can read it back.
 */
package com.lorrilia.mmd.view.cashout;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class CreditCardCashOutIndexDelegate extends AppDelegate {
    @Override
    public void initWidget() {
        // Shows the fixed "交易明细" (transaction details) action label.
        setRightText("交易明细");
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return (TextView) get(R.id.tv_title);
    }

    /**
     * Set right text
     *
     * @param text text
     */
    public void setRightText(String text) {
        // Null or empty text hides the view instead of leaving a blank label.
        TextView rightTextView = get(R.id.tv_right);

        rightTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        rightTextView.setText(text);
    }

    /**
     * Set balance
     *
     * @param balance balance
     */
    public void setBalance(String balance) {
        TextView balanceText = get(R.id.cash_out_index_balance_tv);
        balanceText.setText(balance);
    }

    /**
     * Set verification state
     *
     * @param state state
     */
    public void setVerificationState(int state) {
        // The state is stored as a string tag before the switch, so values outside 0 to 2 are
        // still returned later, though they leave the text and visibility as they were. State 0
        // shows the prompt to verify, 1 shows the in-progress notice, and 2 hides the banner.
        TextView stateText = get(R.id.cash_out_index_verification_tv);
        stateText.setTag(String.valueOf(state));
        switch (state) {
            case 0:
                stateText.setText("点击进行实名验证，验证后可进行信用卡取现");
                stateText.setVisibility(View.VISIBLE);
                break;
            case 1:
                stateText.setText("实名验证认证中");
                stateText.setVisibility(View.VISIBLE);
                break;
            case 2:
                stateText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Get verification state
     *
     * @return state
     */
    public int getVerificationState() {
        // This needs a prior setVerificationState, because with no tag set getTag() returns null
        // and the call fails.
        TextView stateText = get(R.id.cash_out_index_verification_tv);
        return Integer.parseInt(stateText.getTag().toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_credit_card_cash_out_index;
    }
}
