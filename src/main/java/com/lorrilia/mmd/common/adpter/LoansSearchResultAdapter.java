/*
 * Shows loan search results as rows with a rounded logo and the platform name, filled for each
 * item by bindSearchResult.
 */
package com.lorrilia.mmd.common.adpter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.loans.Loans;

import java.util.List;

public class LoansSearchResultAdapter extends BaseQuickAdapter<Loans, BaseViewHolder> {
    public LoansSearchResultAdapter(@Nullable List<Loans> data) {
        super(R.layout.item_loans_search_result, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Loans item) {
        bindSearchResult(helper, item);
    }

    /***
     * 填充数据
     */
    protected void bindSearchResult(BaseViewHolder helper, Loans item) {
        Glide.with(mContext)
                .load(item.getImg())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                .into((ImageView) helper.getView(R.id.iv_logo));
        helper.setText(R.id.tv_name, item.getPlatName());
        // Hides the divider only on the last row. With 5 items, position 4 equals size - 1 and the
        // line is hidden, while positions 0 to 3 show it. setVisible keeps the view's space rather
        // than removing it.
        helper.setVisible(R.id.line, helper.getAdapterPosition() != getData().size() - 1);
    }
}
