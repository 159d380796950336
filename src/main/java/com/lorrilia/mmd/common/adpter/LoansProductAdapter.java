/*
 * Connects a list of Loans to the item_loan_product row layout through BaseQuickAdapter. Each
 * convert call is routed to bindLoanProduct, which subclasses can override. The class is marked
 * deprecated.
 */
package com.lorrilia.mmd.common.adpter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.loans.Loans;

import java.util.List;

/**
 * 贷款产品item
 */
@Deprecated
public class LoansProductAdapter extends BaseQuickAdapter<Loans, BaseViewHolder> {
    /**
     * Keeps the Context passed at construction, separate from the base class's mContext.
     */
    private Context context;

    public LoansProductAdapter(Context mContext, @Nullable List<Loans> data) {
        super(R.layout.item_loan_product, data);
        context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, Loans item) {
        bindLoanProduct(helper, item);
    }

    protected void bindLoanProduct(BaseViewHolder helper, Loans item) {
    }
}
