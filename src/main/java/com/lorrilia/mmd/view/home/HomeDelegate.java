/*
 * Drives the home screen: an auto-playing URL banner with click-through links, a grid of up to
 * four recommended products, and a hand-built list of loan cards. It also runs an unread badge and
 * a flipping notice line. initWidget fills the notice with a loading message, which
 * showLoanSuccess later replaces with a payout line. Loan card clicks go to the
 * OnHomeLoansItemClickListener set through setLoansItemClickListener, while banner and grid clicks
 * go to listeners passed per call. stopAutoPlay and startAutoPlay let the owner pause and resume
 * the banner timer.
 */
package com.lorrilia.mmd.view.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerListener;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.loans.Loans;
import com.lorrilia.mmd.common.adpter.HomeRecommendProductAdapter;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.iface.OnBannerItemListener;
import com.lorrilia.mmd.view.AppDelegate;
import com.lorrilia.mmd.view.widget.FlipperTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeDelegate extends AppDelegate {

    private OnHomeLoansItemClickListener loansItemClickListener;

    @Override
    public void initWidget() {
        super.initWidget();
        showLoadingMore();
    }

    public void setLoansItemClickListener(OnHomeLoansItemClickListener listener) {
        loansItemClickListener = listener;
    }

    public void setBackVisible(boolean isVisible) {
        View view = getView(R.id.iv_back);
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * banners and links are parallel lists indexed by page position. Pages rotate every 4000 ms
     * with a scale transition, and the offscreen limit keeps all pages alive.
     */
    public void setBannerData(@NonNull List<String> banners, @NonNull final List<String> links,
                              final OnBannerItemListener listener) {
        Banner banner = getView(R.id.banner);
        banner.setIndicatorGravity(6);

        int pagerSize = banners.size();
        banner.setAutoPlay(true)
                .setOffscreenPageLimit(pagerSize)
                .setBannerAnimation(Transformer.Scale)
                .setPages(banners, new HolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new CustomViewHolder();
                    }
                })
                .setDelayTime(4000)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void onBannerClick(int position) {
                        // Ignores clicks with no listener or when links is shorter than banners:
                        // with three banners and two links, a tap on page 2 does nothing.
                        if (listener == null || links.size() <= position) {
                            return;
                        }
                        String link = links.get(position);
                        listener.onItemClick(link, position);
                    }
                })
                .start();
    }

    public void stopAutoPlay() {
        Banner banner = getView(R.id.banner);
        banner.stopAutoPlay();
    }

    public void startAutoPlay() {
        Banner banner = getView(R.id.banner);
        banner.startAutoPlay();
    }

    /**
     * A null or empty list leaves the grid untouched.
     */
    public void setRecommendProducts(List<Loans> goods, BaseQuickAdapter.OnItemClickListener listener) {
        if (!ObjectHelper.isNotEmptyCollection(goods) || goods.size() < 1) {
            return;
        }

        // Columns match the item count up to four. 2 products give 2 columns; 6 products are cut
        // to the first 4 by subList, a view over the caller's list, and give 4 columns.
        int spanCount = Math.min(goods.size(), 4);
        goods = goods.size() >= 4 ? goods.subList(0, 4) : goods;

        RecyclerView recyclerView = getView(R.id.rv_recommend);
        // Nested scrolling is turned off so the grid does not run its own nested scroll inside the
        // page.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        HomeRecommendProductAdapter adapter = new HomeRecommendProductAdapter(goods);
        if (listener != null) {
            adapter.setOnItemClickListener(listener);
        }
        recyclerView.setAdapter(adapter);
    }


    public void setUnreadCount(int unreadCount) {
        TextView tvUnRead = getView(R.id.tv_un_read);
        // Zero hides the badge; any other value, negatives included, is shown as its plain number.
        tvUnRead.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
        tvUnRead.setText(String.valueOf(unreadCount));
    }

    /**
     * Loads the logo with 8 px rounded corners, then replaces the flipper text (including the
     * loading message from initWidget) with one line of name and amount.
     */
    public void showLoanSuccess(String name, String money, String logo) {
        ImageView ivLogo = getView(R.id.iv_random_logo);
        Glide.with((Activity) getActivity())
                .load(logo)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                .into(ivLogo);

        ArrayList<String> data = new ArrayList<>();
        data.add(name + "刚刚成功下款" + money + "元");
        showFlipperText(data);
    }

    /**
     * Rebuilds the card list from scratch; a null or empty list keeps whatever cards are already
     * shown.
     */
    public void setLoanItems(List<Loans> loans) {
        if (!ObjectHelper.isNotEmptyCollection(loans)) {
            return;
        }
        LinearLayout linearLayout = getView(R.id.ll_container);
        linearLayout.removeAllViews();

        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = (int) getActivity().getResources().getDimension(R.dimen.product_loans_height);
        // One LayoutParams object, full width and product_loans_height tall, is shared by every
        // card.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

        // Reversing and then inserting each card at index 0 restores the original order. [A, B, C]
        // becomes [C, B, A], and inserting C, B, A at the front yields A, B, C. The reverse is
        // done in place, so the caller's list is left reversed.
        Collections.reverse(loans);
        for (Loans loan : loans) {
            View view = createLoanView(loan);
            linearLayout.addView(view, 0, layoutParams);
        }
    }

    /**
     * Both callers pass a one-line list, so the view always has a single entry to show.
     */
    private void showFlipperText(ArrayList<String> data) {
        FlipperTextView flipperTextView = getView(R.id.tv_money_num);
        flipperTextView.setData(data);
        flipperTextView.setFlipInterval(1);
        flipperTextView.start();
        flipperTextView.stop();
    }

    private View createLoanView(final Loans loans) {
        // Inflated without a parent, so the card takes its size only from the LayoutParams given
        // to addView in setLoanItems.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_loan_product, null, false);
        ImageView ivLogo = view.findViewById(R.id.iv_logo);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvTrait = view.findViewById(R.id.tv_trait);
        TextView tvPeopleNum = view.findViewById(R.id.tv_people_num);
        TextView tvLimit = view.findViewById(R.id.tv_limit);
        TextView tvPeriod = view.findViewById(R.id.tv_period);
        TextView tvRate = view.findViewById(R.id.tv_rate);

        Glide.with((Activity) getActivity())
                .load(loans.getImg())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                .into(ivLogo);

        tvName.setText(loans.getPlatName());
        // The trait tag is hidden when the remark is null or empty.
        tvTrait.setVisibility(!TextUtils.isEmpty(loans.getRemark()) ? View.VISIBLE : View.GONE);
        tvTrait.setText(loans.getRemark());

        // Colours the applicant count before "人". For 120 the text is "120人放款成功", end is 3, and
        // characters 0 to 2 turn #FF7400.
        String text = loans.getApplyNum() + "人放款成功";
        SpannableString ss = new SpannableString(text);
        int end = text.indexOf("人");
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7400")), 0, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPeopleNum.setText(ss);
        tvLimit.setText(loans.getCreditLimit());

        // Both string resources are format templates, filled with the expire date and the rate.
        String period = getActivity().getString(R.string.home_item_product_period);
        tvPeriod.setText(String.format(period, loans.getExpireDate()));
        String rate = getActivity().getString(R.string.home_item_product_rate);
        tvRate.setText(String.format(rate, loans.getRate()));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before a listener is set are dropped; otherwise the card reports its
                // loan id and platform name.
                if (ObjectHelper.isNotEmptyCollection(loansItemClickListener)) {
                    loansItemClickListener.onLoanItemClick(loans.getId(), loans.getPlatName());
                }
            }
        });

        return view;
    }

    private void showLoadingMore() {
        ArrayList<String> data = new ArrayList<>();
        data.add("更多信息加载中");
        showFlipperText(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Each holder inflates item_banner and keeps its iv_banner, so createView must run before
     * onBind loads the URL into it.
     */
    private class CustomViewHolder implements BannerViewHolder<String> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            imageView = view.findViewById(R.id.iv_banner);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            loadBanner(context, position, data);
        }

        public void loadBanner(Context context, int position, String data) {
            Glide.with((Activity) getActivity())
                    .load(data)
                    .into(imageView);
        }
    }

    /**
     * Receives the id and platform name of the tapped loan card.
     */
    public interface OnHomeLoansItemClickListener {
        void onLoanItemClick(int id, String name);
    }
}
