/*
 * Shows one membership level and its upgrade offer. showLevel picks the badge and the message for
 * a LevelEnum. setUpgradePrice writes the price both into the button text and into the button's
 * tag, and getUpgradePrice reads it back from that tag. The tag is the only place the price is
 * kept, so setUpgradePrice must be called before getUpgradePrice.
 */
package com.lorrilia.mmd.view.user.level;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.type.LevelEnum;
import com.lorrilia.mmd.view.AppDelegate;

public class LevelUpLvDelegate extends AppDelegate {
    public void setServiceAdapter(RecyclerView.Adapter adapter) {
        RecyclerView rv = get(R.id.rv_service);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rv.setAdapter(adapter);
    }

    public void showLevel(@NonNull LevelEnum level) {
        ImageView iv = get(R.id.iv_level);
        TextView tv = get(R.id.tv_level);
        TextView tvUp = get(R.id.tv_up);

        switch (level) {
            case LV1:
                iv.setImageResource(R.drawable.ic_level_1);
                // LV1 maps to the step from V0 to V1, so each message names the step that ends at
                // the shown level.
                tv.setText(buildLevelMessage(0, 1));
                break;
            case LV2:
                iv.setImageResource(R.drawable.ic_level_2);
                tv.setText(buildLevelMessage(1, 2));
                break;
            case LV3:
                iv.setImageResource(R.drawable.ic_level_3);
                tv.setText(buildLevelMessage(2, 3));
                break;
            // LVMAX reuses the level-3 badge and hides the upgrade button; this is the only branch
            // that changes tv_up's visibility.
            case LVMAX:
                iv.setImageResource(R.drawable.ic_level_3);
                tvUp.setVisibility(View.GONE);
                tv.setText("您已是最高等级，可享受以下特权");
                break;
        }
    }

    private String buildLevelMessage(int from, int to){
        return "尊敬的用户，您的等级将从V" + from + "升级至V" + to + "，升级后您将可获得以下特权";
    }

    public double getUpgradePrice() {
        TextView tvUp = get(R.id.tv_up);
        // The tag holds a boxed Double, so toString followed by Double.valueOf gives back the same
        // value: 99.5 is stored, read as "99.5" and parsed to 99.5.
        return Double.valueOf(tvUp.getTag().toString());
    }

    public void setUpgradePrice(double price) {
        TextView tvUp = get(R.id.tv_up);

        // Text and tag are set together so that the shown price and the returned price stay in
        // step.
        tvUp.setText("去升级(\u00A5" + price + ")");

        tvUp.setTag(price);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_level_up_lv;
    }
}
