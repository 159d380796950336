/*
 * Shows two category grids, income and spending, each in an included block with its own title and
 * RecyclerView, plus a tv_input control that callers enable or disable.
 */
package com.lorrilia.mmd.view.charge;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class ChartTypeDelegate extends AppDelegate {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chart_type;
    }

    public void setTypeOneAdapter(RecyclerView.Adapter adapter){
        // Both blocks reuse the same child ids, so each lookup starts from that block's root to
        // reach the right RecyclerView and title.
        RecyclerView outcomeRv = get(R.id.type_01).findViewById(R.id.rv_type);
        TextView tvTitle = get(R.id.type_01).findViewById(R.id.tv_income_title);
        tvTitle.setText("收入类别");
        // Each grid has four columns, and every call sets a new layout manager.
        outcomeRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        outcomeRv.setAdapter(adapter);
    }

    public void setTypeTwoAdapter(RecyclerView.Adapter adapter){
        RecyclerView incomeRv = get(R.id.type_02).findViewById(R.id.rv_type);
        TextView tvTitle = get(R.id.type_02).findViewById(R.id.tv_income_title);
        tvTitle.setText("支出类别");
        incomeRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        incomeRv.setAdapter(adapter);
    }

    public void setInputEnabled(boolean isEnable){
        TextView tvInput = get(R.id.tv_input);
        tvInput.setEnabled(isEnable);
    }


}
