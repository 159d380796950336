/*
 * Binds the user page: a four-column module grid, the phone label, the wallet cash area, a rounded
 * avatar and an auto-playing image banner. showWallet and hideWallet each undo the other's
 * changes. The phone label is plain while the cash area is shown, and becomes a padded badge when
 * it is hidden. Banner pages are built by the inner CustomViewHolder, which loads either a
 * drawable resource id or an image URL for each page.
 */
package com.lorrilia.mmd.view.user;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerListener;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.iface.OnBannerItemListener;
import com.lorrilia.mmd.view.AppDelegate;

import java.util.List;

public class UserDelegate extends AppDelegate {

    /**
     * Lays the modules out four to a row; the adapter and its items come from the caller.
     */
    public void setModuleAdapter(RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = get(R.id.rv_module);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null or empty phone falls back to a fixed placeholder label instead of leaving the field
     * blank.
     */
    public void setPhone(String phone){
        TextView tv = get(R.id.tv_phone);
        if(TextUtils.isEmpty(phone)) {
            tv.setText("粮友");
        }else{
            tv.setText(phone);
        }
    }

    /**
     * Removes the badge background and padding that hideWallet puts on the phone label, so the two
     * states can be switched back and forth.
     */
    public void showWallet(){
        get(R.id.ll_cash).setVisibility(View.VISIBLE);
        get(R.id.iv_wallet_bg).setVisibility(View.VISIBLE);
        get(R.id.tv_phone).setBackground(null);
        get(R.id.tv_phone).setPadding(0,0,0,0);
    }

    public void hideWallet(){
        get(R.id.ll_cash).setVisibility(View.INVISIBLE);
        get(R.id.iv_wallet_bg).setVisibility(View.INVISIBLE);
        get(R.id.tv_phone).setBackgroundResource(R.drawable.shape_user_login_bg);
        // getDimension returns a float pixel size for the current density; the cast truncates it
        // toward zero.
        int paddingHorizontal = (int)getActivity().getResources().getDimension(R.dimen.dp16);
        int paddingVertical = (int)getActivity().getResources().getDimension(R.dimen.dp4);
        get(R.id.tv_phone).setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical);
    }

    /**
     * String.valueOf prints the raw double with no currency formatting; e.g. 12.5 shows as "12.5"
     * and 3 shows as "3.0".
     */
    public void setCash(double cash){
        ((TextView) get(R.id.tv_cash)).setText(String.valueOf(cash));
    }

    /**
     * A null or empty URL shows the default user drawable. Otherwise Glide loads the image into
     * the same view with rounded corners.
     */
    public void setAvatar(String avatarUrl){
        ImageView logoView = get(R.id.iv_logo);
        if(TextUtils.isEmpty(avatarUrl)){
            logoView.setImageResource(R.drawable.ic_default_user);
        }else{
            // The corner radius equals the view's width in its layout, which is known before the
            // view has been laid out.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(logoView.getLayoutParams().width));
            // Passing an Activity to Glide ties the load to that activity's lifecycle.
            Glide.with((Activity)getActivity()).load(avatarUrl).apply(options).into(logoView);
        }

    }

    /**
     * imageUrls drives the pages, and links is read at the same position. A click is ignored when
     * there is no listener or no link at that position; e.g. three images and two links leave the
     * third page inert. Pages change every 4000 ms, and the offscreen page limit is set to the
     * page count.
     */
    public void setBanners(@NonNull List<String> imageUrls, @NonNull List<String> links, OnBannerItemListener listener) {
        Banner banner = get(R.id.actives);
        banner.setAutoPlay(true);
        banner.setOffscreenPageLimit(imageUrls.size());
        banner.setPages(imageUrls, new HolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new CustomViewHolder();
            }
        }).setDelayTime(4000).setOnBannerListener(new OnBannerListener() {
            @Override
            public void onBannerClick(int position) {
                if(listener != null && links.size() > position) {
                    listener.onItemClick(links.get(position), position);
                }
            }
        }).start();
    }

    /**
     * Pauses the rotation that setBanners started; startBannerAutoPlay resumes it.
     */
    public void stopBannerAutoPlay() {
        Banner banner = get(R.id.actives);
        banner.stopAutoPlay();
    }

    public void startBannerAutoPlay() {
        Banner banner = get(R.id.actives);
        banner.startAutoPlay();
    }

    /**
     * The banner creates one holder per page through the HolderCreator. createView must run before
     * onBind, because createView is what sets bannerImage.
     */
    private class CustomViewHolder implements BannerViewHolder<String> {
        private ImageView bannerImage;

        @Override
        public View createView(Context context) {
            // Inflated with a null parent, so the banner attaches the view itself and the layout
            // root's own layout params are not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.item_user_banner, null);
            bannerImage = (ImageView) view.findViewById(R.id.iv_banner);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            bindImage(context, position, data);
        }

        /**
         * A purely numeric string is parsed and set as a resource, e.g. "123" becomes
         * setImageResource(123); any other string goes to Glide as an image source.
         */
        public void bindImage(Context context, int position, String data) {
            if (isResourceId(data)) {
                int resId = Integer.parseInt(data);
                bannerImage.setImageResource(resId);
            } else {
                Glide.with((Activity) getActivity()).load(data).into(bannerImage);
            }
        }

        // a purely numeric source is treated as a drawable resource id
        private boolean isResourceId(String source) {
            // Null or blank input is not treated as a resource id, so it goes to Glide instead.
            if (source == null || "".equals(source.trim())) {
                return false;
            }
            // The * also accepts zero digits, but the blank check above already rejects the empty
            // string.
            String pattern = "^[0-9]*$";
            boolean match = source.matches(pattern);
            return match;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }
}
