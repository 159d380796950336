/*
 * Fills today's recommended-product list. BaseQuickAdapter calls convert for each Loans item,
 * which sets the platform name and loads the logo with Glide.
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

/**
 * 今日推荐adapter
 */

public class HomeRecommendProductAdapter extends BaseQuickAdapter<Loans, BaseViewHolder> {
    public HomeRecommendProductAdapter(@Nullable List<Loans> data) {
        super(R.layout.item_home_today_recommend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Loans item) {
        bindRecommendProduct(helper, item);
    }

    protected void bindRecommendProduct(BaseViewHolder helper, Loans item) {
        helper.setText(R.id.tv_recommend_name, item.getPlatName());
        // RoundedCorners(8) rounds the logo's corners by 8 pixels. Glide ties the request to
        // mContext and to the target ImageView, so a recycled view shows the new item's image.
        Glide.with(mContext).load(item.getImg()).apply(RequestOptions.bitmapTransform(new RoundedCorners(8))).into((ImageView) helper.getView(R.id.iv_logo));
    }
}
