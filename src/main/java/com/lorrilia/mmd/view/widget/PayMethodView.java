/*
 * Shows the body of a payment dialog: an amount, a list of payment methods with one of them
 * checked, an optional tip, a close icon and a pay button. Callers chain the setters.
 * setCheckedIndex and setUnClickIndexes must come before setPayMethods, because their values are
 * applied to the list only there. Tapping a row moves the check mark through the shared PayMethod
 * objects and checkedMethod, and the pay button hands checkedMethod to the enter listener.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.other.PayMethod;
import com.lorrilia.mmd.common.utils.ObjectHelper;

import java.util.List;

public class PayMethodView extends FrameLayout implements BaseQuickAdapter.OnItemClickListener {

    private TextView tvMoney;
    private RecyclerView rvMethod;
    private TextView tvTip;

    private OnClickCloseListener closeListener;
    private OnClickEnterListener enterListener;

    private PayAdapter adapter;

    // 选中项
    private PayMethod checkedMethod;
    /**
     * Defaults to 0, so the first method is checked when setCheckedIndex is never called.
     */
    private int checkedIndex;
    // 不可点击项
    private int[] unClickIndexes;

    public interface OnClickCloseListener {
        void onClose();
    }

    public interface OnClickEnterListener {
        void onEnter(PayMethod method);
    }

    public PayMethodView(@NonNull Context context) {
        this(context, null);
    }

    public PayMethodView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        // Taps on rows marked unclickable, or on items that fail the helper check, leave the
        // current choice unchanged.
        if (!ObjectHelper.isNotEmptyCollection(item) || ((PayMethod) item).isUnClick()) {
            return;
        }
        checkedMethod = (PayMethod) item;
        List data = adapter.getData();
        // Every row is unchecked first, so after the refresh below only the tapped row carries the
        // check.
        for (Object object : data) {
            PayMethod method = (PayMethod)object;
            method.setCheck(false);
        }
        checkedMethod.setCheck(true);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_choose_pay_method, this, true);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        rvMethod = (RecyclerView) findViewById(R.id.rv_method);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ObjectHelper.isNotEmptyCollection(closeListener)) {
                    closeListener.onClose();
                }
            }
        });
        findViewById(R.id.tv_pay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter listener fires only when the helper check on both the listener and
                // checkedMethod passes.
                if (ObjectHelper.areNotNull(enterListener, checkedMethod)) {
                    enterListener.onEnter(checkedMethod);
                }
            }
        });
    }

    public PayMethodView setOnClickCloseListener(OnClickCloseListener listener) {
        this.closeListener = listener;
        return this;
    }

    public PayMethodView setOnClickEnterListener(OnClickEnterListener listener) {
        this.enterListener = listener;
        return this;
    }

    public PayMethodView setMoney(double money) {
        // The amount is appended with Java's default double formatting, so 12.5 shows as "¥ 12.5"
        // and 12 shows as "¥ 12.0".
        tvMoney.setText("¥ " + money);
        return this;
    }

    public PayMethodView setCheckedIndex(int index) {
        this.checkedIndex = index;
        return this;
    }

    public PayMethodView setUnClickIndexes(int... indexes) {
        this.unClickIndexes = indexes;
        return this;
    }

    public PayMethodView setTip(String tip) {
        tvTip.setText(tip);
        // A null or empty tip hides the tip view entirely rather than leaving a blank line.
        tvTip.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
        return this;
    }

    public PayMethodView setPayMethods(@NonNull List<PayMethod> methods) {
        // The loop only ever sets the check and unclickable flags to true on these objects. The
        // method at checkedIndex becomes checkedMethod, and if checkedIndex lies outside the list,
        // checkedMethod stays null.
        checkedMethod = null;
        for (int i = 0; i < methods.size(); i ++) {
            if (checkedIndex == i) {
                methods.get(i).setCheck(true);
                checkedMethod = methods.get(i);
            }
            if (ObjectHelper.isNotEmptyCollection(unClickIndexes)) {
                for (int index : unClickIndexes) {
                    if (index == i) {
                        methods.get(i).setUnClick(true);
                    }
                }
            }
        }
        // The adapter and its click listener are created on the first call only; later calls swap
        // the new data into the same adapter.
        if (adapter == null) {
            adapter = new PayAdapter(methods);
            adapter.setOnItemClickListener(this);
            rvMethod.setAdapter(adapter);
        } else {
            adapter.replaceData(methods);
        }
        return this;
    }

    private class PayAdapter extends BaseQuickAdapter<PayMethod, BaseViewHolder> {

        PayAdapter(@Nullable List<PayMethod> data) {
            super(R.layout.item_pay_method, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, PayMethod t) {
            holder.setImageResource(R.id.iv_logo, t.getResId());
            holder.setText(R.id.tv_method, t.getMethod());
            holder.setImageResource(R.id.iv_check, t.isCheck() ? R.drawable.ic_pay_method_check : R.drawable.ic_pay_method_uncheck);
            // An unclickable row shows the tip text in place of the check icon.
            holder.setVisible(R.id.tv_tip, t.isUnClick());
            holder.setVisible(R.id.iv_check, !t.isUnClick());
            // Rows with value 2 whose label equals that exact string get the install prompt as
            // their tip; every other row gets the balance prompt.
            if (t.getValue() == 2 && TextUtils.equals(t.getMethod(), "微信支付")) {
                holder.setText(R.id.tv_tip, R.string.install_wx);
            } else {
                holder.setText(R.id.tv_tip, R.string.user_balance_lack);
            }
        }
    }
}
