/*
 * Controls the swipe-card cash-out screen: three preset amount buttons, an "other" button and a
 * pay button. highlightAmount resets every button through resetAmountButtons and then marks one.
 * That reset also puts the pay label back to the plain go_pay text, so setPayButtonText must be
 * called after highlightAmount for an amount to show on the button.
 */
package com.lorrilia.mmd.view.cashout;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

import java.util.List;

public class SwipeCardCashOutDelegate extends AppDelegate {

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return (TextView) get(R.id.tv_title);
    }

    /**
     * Set highlight at position
     *
     * @param position position
     */
    public void highlightAmount(int position) {
        TextView amount1Text = get(R.id.swipe_card_cash_out_1_tv);
        TextView amount2Text = get(R.id.swipe_card_cash_out_2_tv);
        TextView amount3Text = get(R.id.swipe_card_cash_out_3_tv);
        TextView amountOtherText = get(R.id.swipe_card_cash_out_other_tv);

        TextView payText = get(R.id.swipe_card_cash_out_pay_tv);
        // The pay button is enabled on any highlight, even for a position that matches no button,
        // and nothing here disables it again.
        payText.setEnabled(true);

        resetAmountButtons();

        // Positions 0 to 2 are the preset buttons and 3 is "other", while any other value leaves
        // all buttons reset. The selected text color is the same as the default one, so only the
        // background changes.
        switch (position) {
            case 0:
                amount1Text.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_common_font_first));
                amount1Text.setBackgroundResource(R.drawable.shape_cash_out_price_select);
                break;
            case 1:
                amount2Text.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_common_font_first));
                amount2Text.setBackgroundResource(R.drawable.shape_cash_out_price_select);
                break;
            case 2:
                amount3Text.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_common_font_first));
                amount3Text.setBackgroundResource(R.drawable.shape_cash_out_price_select);
                break;
            case 3:
                amountOtherText.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_common_font_first));
                amountOtherText.setBackgroundResource(R.drawable.shape_cash_out_price_select);
                break;
            default:
                break;
        }
    }

    /**
     * Reset pay amount buttons
     */
    public void resetAmountButtons() {
        // Gives all four amount buttons the default background and text color.
        TextView amount1Text = get(R.id.swipe_card_cash_out_1_tv);
        TextView amount2Text = get(R.id.swipe_card_cash_out_2_tv);
        TextView amount3Text = get(R.id.swipe_card_cash_out_3_tv);
        TextView amountOtherText = get(R.id.swipe_card_cash_out_other_tv);
        TextView payText = get(R.id.swipe_card_cash_out_pay_tv);

        amount1Text.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_common_font_first));
        amount2Text.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_common_font_first));
        amount3Text.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_common_font_first));
        amountOtherText.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_common_font_first));

        amount1Text.setBackgroundResource(R.drawable.shape_cash_out_price_default);
        amount2Text.setBackgroundResource(R.drawable.shape_cash_out_price_default);
        amount3Text.setBackgroundResource(R.drawable.shape_cash_out_price_default);
        amountOtherText.setBackgroundResource(R.drawable.shape_cash_out_price_default);

        // This overwrites any amount that setPayButtonText put on the pay button.
        payText.setText(getActivity().getString(R.string.go_pay));
    }

    /**
     * Set amount button texts
     *
     * @param amounts amounts 3
     */
    public void setAmountTexts(List<String> amounts) {
        // Needs at least three entries, used in order for the preset buttons. Extra entries are
        // ignored, fewer throw IndexOutOfBoundsException, and the "other" button keeps its text.
        TextView amount1Text = get(R.id.swipe_card_cash_out_1_tv);
        TextView amount2Text = get(R.id.swipe_card_cash_out_2_tv);
        TextView amount3Text = get(R.id.swipe_card_cash_out_3_tv);

        amount1Text.setText(amounts.get(0));
        amount2Text.setText(amounts.get(1));
        amount3Text.setText(amounts.get(2));
    }

    /**
     * Set pay button text
     *
     * @param amount amount
     */
    public void setPayButtonText(String amount) {
        TextView payText = get(R.id.swipe_card_cash_out_pay_tv);
        // Puts the amount with a 元 suffix on the first line and the go_pay text on the second, so
        // "500" gives "500元" above it.
        payText.setText(String.format("%s元\n%s", amount, getActivity().getString(R.string.go_pay)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_swipe_card_cash_out;
    }
}
