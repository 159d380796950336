/*
 * Shows a swipeable, non-looping pager of local image resources. Below it sits a row of indicator
 * dots, and an "open" text appears only on the last page. showBanner builds the dots, sets up the
 * Banner with CustomViewHolder pages, then listens for page changes to move the lit dot and toggle
 * tv_open. The dots and the pages share one index, so the dot count equals the image count passed
 * in. setOpenText only sets the label; its visibility is driven by page selection.
 */
package com.lorrilia.mmd.view.home;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

import java.util.List;

/**
 * 功能：轮播图
 */
public class ADDelegate extends AppDelegate {

    public void setOpenText(@StringRes int resId) {
        TextView tvOpen = getView(R.id.tv_open);
        tvOpen.setText(resId);
    }

    /**
     * Call once per image list: the dots are rebuilt from imgs.size(), and pagerSize is captured
     * for the last-page check in the listener. With an empty list no dots are created.
     */
    public void showBanner(@NonNull List<Integer> imgs) {
        Banner banner = getView(R.id.banner);
        createIndicators(imgs.size());

        final int pagerSize = imgs.size();
        // Auto-play and looping are off, so pages advance only by swiping and each position maps
        // straight to a list index. The offscreen limit equals the page count, so every page stays
        // built.
        banner.setAutoPlay(false)
                .setLoop(false)
                .setIndicatorGravity(6)
                .setOffscreenPageLimit(pagerSize)
                .setPages(imgs, new HolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createViewHolder() {
                        return new CustomViewHolder();
                    }
                })
                .start();

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The dot of the selected page is lit, and tv_open shows on the last page.
                selectIndicator(position);
                getView(R.id.tv_open).setVisibility(position == pagerSize - 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Clears the row and re-adds one dot per page, so repeated calls never leave stale dots. Only
     * the first dot starts enabled, matching the pager's initial page 0.
     */
    private void createIndicators(int size) {
        LinearLayout linearLayout = getView(R.id.ll_indicator);
        linearLayout.removeAllViews();

        for (int i = 0; i < size; i++) {
            ImageView img = new ImageView(getActivity());
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setImageResource(R.drawable.sel_ad_indicator_state);
            img.setEnabled(i == 0);
            // LayoutParams take pixels, so each dot is 20 by 20 px, with the dp4 dimension as its
            // margin on both sides.
            int width = 20;
            int height = 20;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.leftMargin = (int) this.getActivity().getResources().getDimension(R.dimen.dp4);
            lp.rightMargin = lp.leftMargin;
            linearLayout.addView(img, lp);
        }
    }

    /**
     * Enables exactly the child at index and disables the rest; an index past the child count
     * leaves every dot disabled.
     */
    private void selectIndicator(int index) {
        LinearLayout indicatorLl = getView(R.id.ll_indicator);
        for (int i = 0; i < indicatorLl.getChildCount(); i++) {
            ImageView indicator = (ImageView) indicatorLl.getChildAt(i);
            indicator.setEnabled(index == i);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ad;
    }

    /**
     * Each holder owns the single ImageView made in createView, which must run before onBind loads
     * the resource id into it.
     */
    private class CustomViewHolder implements BannerViewHolder<Integer> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void onBind(Context context, int position, Integer imgRes) {
            loadImage(context, position, imgRes);
        }

        public void loadImage(Context context, int position, Integer imgRes) {
            Glide.with((Activity) getActivity())
                    .load(imgRes)
                    .into(imageView);
        }
    }

}
