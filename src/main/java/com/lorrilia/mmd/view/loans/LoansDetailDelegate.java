package com.lorrilia.mmd.view.loans;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;
import com.lorrilia.mmd.view.widget.MarqueeTextView;

/**
 * 贷款产品详情界面视图层
 *
 */
public class LoansDetailDelegate extends AppDelegate {

    /**
     * 需要操作toolbar时调用
     *
     * @return toolbar实例
     */
    @Override
    public Toolbar getToolbar() {
        return $(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return $(R.id.tv_title);
    }

    /**
     * Calls the base implementation first, then shows the right-hand toolbar image as the share
     * icon.
     */
    @Override
    public void initWidget() {
        super.initWidget();

        ImageView iv_right = $(R.id.iv_right);
        iv_right.setImageResource(R.drawable.ic_loans_detail_share);
        iv_right.setVisibility(View.VISIBLE);
    }


    /**
     * 设置贷款产品相关信息
     *
     * @param logo    logo
     * @param product 名称
     * @param limit   额度
     */
    public void setProductInfo(String logo, String product, String limit) {
        ImageView iv_logo = $(R.id.iv_logo);
        TextView tv_product = $(R.id.tv_product);
        TextView tv_limit = $(R.id.tv_limit);
        tv_product.setText(product);
        tv_limit.setText(limit);

        // getActivity() must return an Activity here; the cast selects Glide's Activity overload,
        // so the load follows that Activity's lifecycle. The corner radius is the logo's width in
        // its layout, so a square logo is clipped round, also before the view is measured.
        Glide.with((Activity) getActivity())
                .load(logo)
                .apply(RequestOptions
                        .bitmapTransform(new RoundedCorners(iv_logo.getLayoutParams().width)))
                .into(iv_logo);
    }

    /**
     * 设置贷款所需条件
     *
     * @param interest 利率
     * @param period   期限
     * @param amount   金额
     */
    public void setLoanItems(String interest, String period, String amount) {
        bindItem(R.id.item1, R.string.loans_rate, interest);
        bindItem(R.id.item2, R.string.loans_period, period);
        bindItem(R.id.item3, R.string.loans_fast, amount);
    }

    /**
     * Every item layout includes the same tv_title and tv_desc ids, so the lookups are scoped to
     * the item view. desc goes into tv_title and the string resource goes into tv_desc.
     */
    private void bindItem(@IdRes int layoutId, @StringRes int titleRid, String desc) {
        View v_item = $(layoutId);
        TextView tv_title = v_item.findViewById(R.id.tv_title);
        TextView tv_desc = v_item.findViewById(R.id.tv_desc);
        tv_title.setText(desc);
        tv_desc.setText(titleRid);
    }

    /**
     * 设置/贷购买相关的信息
     *
     * @param checkMethod 验证方式
     * @param condition   申请条件
     * @param needInfo    所需资料
     * @param attestation 所要认证的资料
     */
    public void setConditions(String checkMethod, String condition, String needInfo, String attestation) {
        bindCondition(R.id.condition1, R.drawable.ic_loans_detail_condition_method, R.string.loans_check_method, checkMethod);
        bindCondition(R.id.condition2, R.drawable.ic_loans_detail_condition_condition, R.string.loans_apply_condition, condition);
        bindCondition(R.id.condition3, R.drawable.ic_loans_detail_condition_info, R.string.loans_apply_info, needInfo);
        bindCondition(R.id.condition4, R.drawable.ic_loans_detail_condition_attestation, R.string.loans_apply_attestation, attestation);
    }

    /**
     * Uses the same scoped lookup as bindItem. A null or empty desc shows "无" instead of a blank
     * row, and the marquee is enabled on every row whatever the text length.
     */
    private void bindCondition(@IdRes int layoutId, @DrawableRes int cover, @StringRes int titleRid, String desc) {
        View v_item = $(layoutId);
        TextView tv_title = v_item.findViewById(R.id.tv_title);
        MarqueeTextView tv_desc = v_item.findViewById(R.id.tv_desc);
        ImageView iv_cover = v_item.findViewById(R.id.iv_cover);
        tv_title.setText(titleRid);
        tv_desc.setText(TextUtils.isEmpty(desc) ? "无" : desc);
        tv_desc.setMarqueeEnable(true);
        iv_cover.setImageResource(cover);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_loans_detail;
    }

}
