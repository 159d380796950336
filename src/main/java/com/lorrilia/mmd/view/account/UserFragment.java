/*
 * Populates the account page: a three-column module grid, an activities list, the phone label,
 * wallet, level text, an experience bar and the avatar. The experience bar is sized from its
 * container's measured width, so it draws a filled length only after layout has measured that
 * container. showLevelInfo and hideLevelInfo switch the level label and the bar together.
 */
package com.lorrilia.mmd.view.account;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.view.BaseView;

public class UserFragment extends BaseView {

    public void setModuleAdapter(RecyclerView.Adapter adapter) {
        RecyclerView rv = getView(R.id.rv_module);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv.setAdapter(adapter);
    }

    public void setPhone(String phoneNum) {
        TextView tv = getView(R.id.tv_phone);
        String str;
        // Null or empty numbers fall back to a fixed label.
        if (TextUtils.isEmpty(phoneNum)) {
            str = "粮友";
        } else {
            str = phoneNum;
        }
        tv.setText(str);
    }

    public void showLevelInfo() {
        TextView tvLv = getView(R.id.tv_level);
        tvLv.setVisibility(View.VISIBLE);
        View llLv = getView(R.id.ll_experience);
        llLv.setVisibility(View.VISIBLE);
    }

    public void hideLevelInfo() {
        TextView tvLv = getView(R.id.tv_level);
        // INVISIBLE rather than GONE keeps the space, so the layout does not shift when the info
        // is shown again.
        tvLv.setVisibility(View.INVISIBLE);
        View llLv = getView(R.id.ll_experience);
        llLv.setVisibility(View.INVISIBLE);
    }

    public void setWallet(double wallet) {
        TextView tv = getView(R.id.tv_wallet);
        // The double is concatenated directly, so 10 shows as 10.0 followed by the currency unit.
        tv.setText(wallet + "元");
    }

    public void setExperienceProgress(int ex, int maxEx) {
        TextView tv = getView(R.id.tv_progress);
        tv.setText(ex + "/" + maxEx);
        // The bar is resized only when maxEx is above zero and ex is within it; otherwise just the
        // text changes. For ex 30, maxEx 120 and a 400 px container, per is 0.25 and the fill
        // becomes 100 px wide.
        if (maxEx > 0 && maxEx >= ex) {
            FrameLayout parent = getView(R.id.ll_experience);
            FrameLayout progress = getView(R.id.view_progress);
            float per = (float) ex / maxEx;
            int px = Math.round(parent.getMeasuredWidth() * per);
            progress.setLayoutParams(new FrameLayout.LayoutParams(px, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void trimProgressText() {
        TextView tv = getView(R.id.tv_progress);
        String text = tv.getText().toString();
        if (!TextUtils.isEmpty(text) && text.contains("/")) {
            // Keeps the part before the first slash, turning 30/120 into 30.
            tv.setText(text.split("/")[0]);
        }
    }

    public void setLevelText(int lv) {
        TextView tv = getView(R.id.tv_level);
        tv.setText("Lv" + lv);
    }

    public void loadAvatar(String url){
        ImageView iv = getView(R.id.iv_logo);
        if(TextUtils.isEmpty(url)){
            iv.setImageResource(R.drawable.ic_default_user);
        } else {
            Glide.with((Activity)getActivity()).load(url).into(iv);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }

    public void setActiveAdapter(BaseQuickAdapter adapter) {
        if (ObjectUtils.isNotEmpty(adapter)) {
            RecyclerView rvActives = getView(R.id.rv_actives);
            rvActives.setAdapter(adapter);
            rvActives.setNestedScrollingEnabled(false);
        }
    }
}
