/*
 * Sets up the level-up intro page: it shows services in a two-column grid and writes the yearly
 * price of each level step into one text view.
 */
package com.lorrilia.mmd.view.user.level;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class LevelUpIntroDelegate extends AppDelegate {
    public void setServiceAdapter(RecyclerView.Adapter adapter) {
        RecyclerView rv = get(R.id.rv_service);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rv.setAdapter(adapter);
    }

    public void showLevelPrices(double v0Vs1, double v1Vs2, double v2Vs3) {
        TextView tv = get(R.id.tv_money);

        String message = "V0升至V1：\u00A5" + v0Vs1 + "/年;\n" +
                         "V1升至V2：\u00A5" + v1Vs2 + "/年;\n" +
                         "V2升至V3：\u00A5" + v2Vs3 + "/年;";

        tv.setText(message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_level_up_intro;
    }
}
