/*
 * Fills the level-up screen: a two-column service grid, the level badge and tip text picked by
 * level, and an upgrade button whose label shows the price. The price is stored twice, once as
 * display text and once as the button's tag. getUpgradePrice reads it back from that tag, so
 * setUpgradePrice must run before it.
 */
package com.lorrilia.mmd.view.account;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.type.LevelEnum;
import com.lorrilia.mmd.view.BaseView;

public class LevelUpFragment extends BaseView {

    public void setServiceAdapter(RecyclerView.Adapter adapter) {
        RecyclerView rv = getView(R.id.rv_service);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rv.setAdapter(adapter);
    }

    public void setLevel(@NonNull LevelEnum level) {

        ImageView ivLevel = getView(R.id.iv_level);
        TextView tvLevel = getView(R.id.tv_level);
        TextView tvUp = getView(R.id.tv_up);

        // LV1 to LV3 each show their own badge and a tip going from one level below to that level.
        // LVMAX reuses the level 3 badge and hides the upgrade button, while the other cases leave
        // the button's visibility as it is.
        switch (level) {
            case LV1:
                ivLevel.setImageResource(R.drawable.ic_level_1);
                tvLevel.setText(buildUpgradeTip(0, 1));
                break;
            case LV2:
                ivLevel.setImageResource(R.drawable.ic_level_2);
                tvLevel.setText(buildUpgradeTip(1, 2));
                break;
            case LV3:
                ivLevel.setImageResource(R.drawable.ic_level_3);
                tvLevel.setText(buildUpgradeTip(2, 3));
                break;
            case LVMAX:
                ivLevel.setImageResource(R.drawable.ic_level_3);
                tvUp.setVisibility(View.GONE);
                tvLevel.setText("您已是最高等级，可享受以下特权");
                break;
        }
    }

    private String buildUpgradeTip(int fLevel, int tLevel) {
        StringBuilder sb = new StringBuilder();
        // For fLevel 1 and tLevel 2, the tip carries V1 and then V2, both appended as plain
        // integers.
        sb.append("尊敬的用户，您的等级将从V").append(fLevel).append("升级至V").append(tLevel)
                .append("，升级后您将可获得以下特权");
        return sb.toString();
    }

    public double getUpgradePrice() {
        return Double.valueOf(getView(R.id.tv_up).getTag().toString());
    }

    public void setUpgradePrice(double price) {
        TextView tvUp = getView(R.id.tv_up);
        tvUp.setText("去升级(¥" + price + ")");
        // the price is kept in the tag for getUpgradePrice()
        tvUp.setTag(price);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_level_up_lv;
    }
}
