/*
 * Drives the withdraw form: a balance header, four amount buttons, two payout-method buttons and
 * an agreement checkbox. initWidget wires the buttons. The caller should call setBalance before
 * setMoneyOptions, because the first option is checked against the stored balance, and every
 * amount tap compares against that same balance. Selection lives in each button's selected flag,
 * and each button's tag holds the value the getters return. Amount and method taps are reported by
 * index to optional listeners.
 */
package com.lorrilia.mmd.view.wallet;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.other.ValueEntry;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.view.AppDelegate;

import java.util.List;

public class WithdrawDelegate extends AppDelegate {

    /**
     * Last value given to setBalance; it starts at 0, so before setBalance any tap on a positive
     * amount only shows the insufficient-balance toast.
     */
    private double balance; // 账户余额

    /**
     * Filled in layout order by initMoneyViews (four entries) and initMethodViews (two entries);
     * the array index is the index passed to the listeners.
     */
    private TextView[] moneyViews; // 提现金额视图
    private TextView[] methodViews; // 提现方式视图

    private OnSelectTabListener moneySelectListener; // 提现金额选中监听器
    private OnSelectTabListener methodSelectListener; // 提现方式选中监听器

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // 初始化
        initBalanceView();
        initMoneyViews();
        initMethodViews();
    }

    /**
     * 设置提现金额选中监听器
     *
     * @param listener 监听器
     */
    public void setOnSelectMoneyListener(OnSelectTabListener listener) {
        this.moneySelectListener = listener;
    }

    /**
     * 设置提现方式选中监听器
     *
     * @param listener 监听器
     */
    public void setonSelectMethodListener(OnSelectTabListener listener) {
        this.methodSelectListener = listener;
    }

    /**
     * 设置账户余额
     *
     * @param balance 账户余额
     */
    public void setBalance(double balance) {
        // Stored before the label update so later taps and setMoneyOptions compare against the new
        // value.
        this.balance = balance;
        View viewIncludeBalance = get(R.id.include_balance);
        TextView tvBalance = viewIncludeBalance.findViewById(R.id.tv_title);
        tvBalance.setText(String.valueOf(balance));
    }

    /**
     * 设置可供选择的提现金额
     *
     * @param options 选项数据
     */
    public void setMoneyOptions(List<String> options) {
        // Options are applied only when the list has exactly four entries; any other size leaves
        // the buttons untouched. Each entry must parse as a number, or Double.valueOf throws.
        if (ObjectHelper.areNotNull(moneyViews, options) && moneyViews.length == options.size()) {
            for (int i = 0; i < moneyViews.length; i++) {
                double value = Double.valueOf(options.get(i));
                // Only the first amount can be preselected, and only if affordable: with balance
                // 30 and options 10, 20, 50, 100 the 10 button starts selected, while with balance
                // 5 none does. Existing selections are not cleared here.
                if (i == 0 && value <= this.balance) {
                    moneyViews[i].setSelected(true);
                }
                moneyViews[i].setText(options.get(i) + "元");
                // The tag keeps the raw option text without the 元 suffix; the click handler and
                // getSelectedMoney read it back.
                moneyViews[i].setTag(options.get(i));
            }
        }
    }

    /**
     * 设置可供选择的提现方式
     *
     * @param options 选项数据，只支持两个选项
     */
    public void setMethodOptions(List<ValueEntry> options) {
        // Applied only when the list has exactly two entries, one per method button.
        if (ObjectHelper.areNotNull(methodViews, options) && methodViews.length == options.size()) {
            for (int i = 0; i < methodViews.length; i++) {
                methodViews[i].setText(String.valueOf(options.get(i).getName()));
                // The option's value is stored as tag text for getSelectedMethod, while its name
                // is what the user sees.
                methodViews[i].setTag(String.valueOf(options.get(i).getValue()));
            }
        }
    }

    /**
     * 获取选中的提现金额
     *
     * @return 选中的提现金额
     */
    public String getSelectedMoney() {
        if (ObjectHelper.isNotEmptyCollection(moneyViews)) {
            // Returns the tag of the first selected amount button, or "0" when none is selected or
            // its tag is rejected.
            for (TextView moneyView : moneyViews) {
                if (moneyView.isSelected()) {
                    Object tag = moneyView.getTag();
                    return ObjectHelper.isNotEmptyCollection(tag) ? tag.toString() : "0";
                }
            }
        }
        return "0";
    }

    /**
     * 获取选中的提现所需金额字段名
     *
     * @return 提现所需金额字段名
     */
    public String getSelectedPriceKey() {
        if (ObjectHelper.isNotEmptyCollection(moneyViews)) {
            for (int i = 0; i < moneyViews.length; i++) {
                if (moneyViews[i].isSelected()) {
                    // Maps the button position to a field name: index 0 gives "price", index 2
                    // gives "price2". An empty string means no amount is selected.
                    return i == 0 ? "price" : ("price" + i);
                }
            }
        }
        return "";
    }

    /**
     * 获取选中的提现方式
     *
     * @return 提现方式
     */
    public String getSelectedMethod() {
        if (ObjectHelper.isNotEmptyCollection(methodViews)) {
            for (TextView methodView : methodViews) {
                // The second method starts selected (see initMethodViews), so this returns its tag
                // unless the user chose the other one.
                if (methodView.isSelected()) {
                    Object tag = methodView.getTag();
                    return ObjectHelper.isNotEmptyCollection(tag) ? tag.toString() : "";
                }
            }
        }
        return "";
    }

    /**
     * 是否已阅读协议
     *
     * @return true表示已阅读；false表示未阅读
     */
    public boolean isAgreementChecked() {
        CheckBox cbRemember = get(R.id.cb_read);
        return cbRemember.isChecked();
    }

    /**
     * 初始化账户余额
     */
    private void initBalanceView() {
        View viewIncludeBalance = get(R.id.include_balance);
        viewIncludeBalance.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccentNew));
        TextView tvBalance = viewIncludeBalance.findViewById(R.id.tv_title);
        TextView tvDesc = viewIncludeBalance.findViewById(R.id.tv_desc);
        tvBalance.setText("0");
        tvDesc.setText("余额");
    }

    /**
     * 初始化提现金额
     */
    private void initMoneyViews() {
        // 获取金额视图
        moneyViews = new TextView[4];
        moneyViews[0] = get(R.id.tv_money_1);
        moneyViews[1] = get(R.id.tv_money_2);
        moneyViews[2] = get(R.id.tv_money_3);
        moneyViews[3] = get(R.id.tv_money_4);

        // 设置点击事件
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tvId = v.getId();
                // Any id other than the first three counts as the fourth button; only the four
                // amount views are given this listener.
                int index = tvId == R.id.tv_money_1 ? 0 : (tvId == R.id.tv_money_2 ? 1 : (tvId == R.id.tv_money_3 ? 2 : 3));
                // Requires the tag set by setMoneyOptions; getTag() is null before options are
                // applied, and the tap is then ignored.
                Object tag = moneyViews[index].getTag();
                // Before setMoneyOptions the tags are null, so the tap is dropped and the listener
                // below is not called.
                if (tag == null) {
                    return;
                }
                double targetBalance = Double.valueOf(tag.toString());
                // Selection moves only when the balance covers the amount: with balance 30,
                // tapping 50 shows the toast and keeps the old selection.
                if (balance >= targetBalance) {
                    selectMoney(tvId);
                } else {
                    showToast("余额不足，当钱余额为" + balance + "元");
                }
                // The listener gets the tapped index even when low balance kept the selection from
                // changing.
                if (moneySelectListener != null) {
                    moneySelectListener.onTabSelected(index);
                }
            }
        };
        for (TextView moneyView : moneyViews) {
            moneyView.setText("0元");
            moneyView.setOnClickListener(listener);
        }
    }

    /**
     * 初始化提现方式
     */
    private void initMethodViews() {
        // 获取提现方式视图
        methodViews = new TextView[2];
        methodViews[0] = get(R.id.tv_method_1);
        methodViews[1] = get(R.id.tv_method_2);

        // 设置点击事件
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tvId = v.getId();
                selectMethod(tvId);
                if (methodSelectListener != null) {
                    int index = tvId == R.id.tv_method_1 ? 0 : 1;
                    methodSelectListener.onTabSelected(index);
                }
            }
        };
        for (int i = 0; i < methodViews.length; i++) {
            if (i == 1) {
                // The second method starts selected, so a method is chosen before any tap.
                methodViews[i].setSelected(true);
            }
            methodViews[i].setOnClickListener(listener);
        }
    }

    /**
     * 选择提现金额
     *
     * @param viewId 受影响的视图
     */
    private void selectMoney(int viewId) {
        for (TextView amountView : moneyViews) {
            // Selects the view with the matching id and clears every other, so one amount at most
            // is selected after a tap.
            amountView.setSelected(viewId == amountView.getId());
        }
    }

    /**
     * 选择提现方式
     *
     * @param viewId 受影响的视图id
     */
    private void selectMethod(int viewId) {
        for (TextView methodView : this.methodViews) {
            methodView.setSelected(viewId == methodView.getId());
        }
    }

    /**
     * Used for both amount and method taps; index is the position within the matching button
     * array.
     */
    public interface OnSelectTabListener {

        void onTabSelected(int index);
    }

}
