/*
 * Drives a withdrawal form: it shows the balance, four amount buttons and two payment-method
 * buttons, and reports what is selected. initWidget builds the button arrays and click listeners,
 * so setMoneyOptions and setMethodOptions only work after it. Those two setters do nothing if the
 * option count differs from the button count (4 amounts, 2 methods). setBalance should run before
 * setMoneyOptions, because the stored balance decides both the preselected first amount and
 * whether a tapped amount may be chosen. Callers read the result back through the getSelected
 * methods and isAgreed.
 */
package com.lorrilia.mmd.view.wallet;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.other.ValueEntry;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.view.BaseView;

import java.util.List;

public class WithdrawFragment extends BaseView {

    /**
     * Amount buttons in tv_money_1 to tv_money_4 order; the array index is the option index passed
     * to listeners and used by getSelectedMoneyKey.
     */
    private TextView[] moneyViews;

    private TextView[] methodViews;

    /**
     * Holds the last value given to setBalance and stays 0 until then, so any tap on an amount
     * above 0 is refused.
     */
    private double balance;

    private OnSelectListener moneyListener;

    private OnSelectListener methodListener;


    /**
     * Returns the layout id of the fragment.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw;
    }


    @Override
    public void initWidget() {
        super.initWidget();
        initBalanceView();
        initMoneyViews();
        initMethodViews();
    }


    public void setOnSelectMoneyListener(OnSelectListener moneyListener) {
        this.moneyListener = moneyListener;
    }

    public void setonSelectMethodListener(OnSelectListener methodListener) {
        this.methodListener = methodListener;
    }


    public void setBalance(double total) {
        this.balance = total;
        View includeBalance = getView(R.id.include_balance);
        TextView tvTitle = includeBalance.findViewById(R.id.tv_title);
        tvTitle.setText(String.valueOf(total));
    }


    /**
     * Example: with balance 50 and options "20","50","100","200", the first button is preselected
     * because 20 <= 50. A non-numeric option makes Double.valueOf throw NumberFormatException, and
     * earlier selections are not cleared.
     */
    public void setMoneyOptions(List<String> moneyOptions) {
        if (!ObjectUtils.areNotNull(moneyViews, moneyOptions)
                || moneyViews.length != moneyOptions.size()) {
            return;
        }

        for (int i = 0; i < moneyViews.length; i++) {
            double money = Double.valueOf(moneyOptions.get(i));
            if (i == 0 && money <= balance) {
                moneyViews[i].setSelected(true);
            }
            moneyViews[i].setText(moneyOptions.get(i) + "");
            // The tag keeps the raw option string; getSelectedMoney returns it and the click
            // listener parses it.
            moneyViews[i].setTag(moneyOptions.get(i));
        }
    }


    public void setMethodOptions(List<ValueEntry> methodOptions) {
        if (!ObjectUtils.areNotNull(methodViews, methodOptions)
                || methodViews.length != methodOptions.size()) {
            return;
        }

        for (int i = 0; i < methodViews.length; i++) {
            methodViews[i].setText(String.valueOf(methodOptions.get(i).getName()));
            // The tag keeps the method value, which getSelectedMethod returns.
            methodViews[i].setTag(String.valueOf(methodOptions.get(i).getValue()));
        }
    }


    @NonNull
    public String getSelectedMoney() {
        if (ObjectUtils.isNotNull(moneyViews)) {
            for (TextView moneyView : moneyViews) {
                if (moneyView.isSelected()) {
                    Object tag = moneyView.getTag();
                    // Returns the tag of the first selected button, or "0" if that button has no
                    // tag or if nothing is selected.
                    return ObjectUtils.isNotNull(tag) ? tag.toString() : "0";
                }
            }
        }

        return "0";
    }

    @NonNull
    public String getSelectedMoneyKey() {
        if (ObjectUtils.isNotNull(moneyViews)) {
            for (int i = 0; i < moneyViews.length; i++) {
                if (moneyViews[i].isSelected()) {
                    // The key is built from the position: index 0 gives "price" and index 2 gives
                    // "price2". An empty string means nothing is selected.
                    return i == 0 ? "price" : "price" + i;
                }
            }
        }

        return "";
    }


    @NonNull
    public String getSelectedMethod() {
        if (ObjectUtils.isNotNull(methodViews)) {
            for (TextView methodView : methodViews) {
                if (methodView.isSelected()) {
                    Object tag = methodView.getTag();
                    return ObjectUtils.isNotNull(tag) ? tag.toString() : "";
                }
            }
        }

        return "";
    }


    public boolean isAgreed() {
        CheckBox checkBox = getView(R.id.cb_read);
        return checkBox.isChecked();
    }


    /**
     * Init the balance view.
     */
    private void initBalanceView() {
        View includeBalance = getView(R.id.include_balance);
        includeBalance.setBackgroundColor(
                ContextCompat.getColor(getActivity(), R.color.colorAccent));

        TextView tvTitle = includeBalance.findViewById(R.id.tv_title);
        TextView tvDesc = includeBalance.findViewById(R.id.tv_desc);
        tvTitle.setText("0");
        tvDesc.setText("");
    }

    /**
     * Init the money view.
     */
    private void initMoneyViews() {
        // This order must match the if chain in onClick, which maps view ids to indexes.
        moneyViews = new TextView[]{
                (TextView) getView(R.id.tv_money_1),
                (TextView) getView(R.id.tv_money_2),
                (TextView) getView(R.id.tv_money_3),
                (TextView) getView(R.id.tv_money_4)
        };

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                int index = 0;

                if (id == R.id.tv_money_1) {
                    index = 0;
                } else if (id == R.id.tv_money_2) {
                    index = 1;
                } else if (id == R.id.tv_money_3) {
                    index = 2;
                } else {
                    // Any other id falls through to index 3, which is tv_money_4.
                    index = 3;
                }

                // The tag is set by setMoneyOptions; before that the tap is ignored.
                Object tag = moneyViews[index].getTag();
                if (tag == null) {
                    return;
                }
                double needMoney = Double.valueOf(tag.toString());

                // An equal balance is enough, so balance 50 and tag "50" selects the button.
                // Otherwise the previous selection is kept and a toast shows the current balance.
                if (balance >= needMoney) {
                    selectMoney(id);
                } else {
                    showToast("\u4f59\u989d\u4e0d\u8db3\uff0c\u5f53\u94b1\u4f59\u989d\u4e3a" + balance + "");
                }

                // The listener gets the tapped index even when the selection was refused for lack
                // of balance.
                if (moneyListener != null) {
                    moneyListener.onSelect(index);
                }
            }
        };

        for (TextView moneyView : moneyViews) {
            moneyView.setText("");
            moneyView.setOnClickListener(listener);
        }
    }


    /**
     * Init the method views.
     */
    private void initMethodViews() {
        methodViews = new TextView[]{
                (TextView) getView(R.id.tv_method_1),
                (TextView) getView(R.id.tv_method_2)
        };

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                selectMethod(id);

                // The selection is already updated before the listener is told.
                if (methodListener != null) {
                    int index = 0;
                    if (id == R.id.tv_method_1) {
                        index = 0;
                    } else {
                        index = 1;
                    }

                    methodListener.onSelect(index);
                }
            }
        };

        for (int i = 0; i < methodViews.length; i++) {
            // The second method (index 1) starts selected, so getSelectedMethod returns its tag
            // once setMethodOptions has filled it.
            if (i == 1) {
                methodViews[i].setSelected(true);
            }
            methodViews[i].setOnClickListener(listener);
        }
    }

    private void selectMoney(int id) {
        for (TextView moneyView : moneyViews) {
            // Keeps the selection exclusive: only the button whose id matches stays selected.
            moneyView.setSelected(id == moneyView.getId() ? true : false);
        }
    }


    private void selectMethod(int id) {
        for (TextView methodView : methodViews) {
            methodView.setSelected(id == methodView.getId() ? true : false);
        }
    }


    /**
     * the call back for select
     */
    public interface OnSelectListener {
        /**
         * The option is the zero-based index of the tapped button within its group.
         */
        void onSelect(int option);
    }
}
