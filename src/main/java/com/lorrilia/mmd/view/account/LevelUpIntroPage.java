/*
 * Lays out a level-up introduction. setAdapter shows the caller's adapter in a two-column grid,
 * and setMoneyInfo writes three yearly prices as one multi-line text.
 */
package com.lorrilia.mmd.view.account;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class LevelUpIntroPage extends BaseView {
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = getView(R.id.rv_service);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The doubles are joined with Java's default formatting, one price per line. For example, 99
     * appears as 99.0 and 12.5 as 12.5.
     */
    public void setMoneyInfo(double money_1, double money_2, double money_3) {
        ((TextView) getView(R.id.tv_money)).setText("V0升至V1：¥" + money_1 + "/年;\n" +
                "V1升至V2：¥" + money_2 + "/年;\n" +
                "V2升至V3：¥" + money_3 + "/年;");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_level_up_intro;
    }
}
