/*
 * Lets the user pick one income or expense category from two grids of icons, then opens the
 * amount-input screen for that category. onItemClick keeps the selection exclusive across both
 * grids and enables the input button only while something is selected. Pressing that button reads
 * the selected module back from whichever adapter reports one, packs its logo, name and type into
 * a Bundle and asks the host ChartActivityPresenter to show a ChartInputFragmentPresenter. The
 * adapters and their Module rows share the mutable selected flag, which drives both the drawing
 * and the final choice.
 */
package com.lorrilia.mmd.presenter.charge;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.charge.ChartTypeDelegate;

import java.util.ArrayList;
import java.util.List;

public class ChartTypeFragmentPresenter extends FragmentPresenter<ChartTypeDelegate> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Both stay null until initListeners builds them, so the input click handler and onItemClick
     * check them before use.
     */
    private ModuleListAdapter incomeAdapter;
    private ModuleListAdapter expenseAdapter;

    @Override
    protected Class<ChartTypeDelegate> getDelegateClass() {
        return ChartTypeDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        delegate.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getChartActivityPresenter() == null) {
                    return;
                }
                // onItemClick keeps at most one module selected across both grids, so normally
                // only one adapter reports a position. If both did, the expense module would win
                // because it is checked last.
                Module selectedModule = null;
                if (incomeAdapter != null && incomeAdapter.getSelectedPosition() != -1) {
                    selectedModule = incomeAdapter.getSelectedModule();
                }
                if (expenseAdapter != null && expenseAdapter.getSelectedPosition() != -1) {
                    selectedModule = expenseAdapter.getSelectedModule();
                }
                // With nothing selected, a toast is shown and the user stays on this screen
                // instead of going to the input step.
                if (selectedModule == null) {
                    delegate.showToast("出现了问题，请重新选择");
                    return;
                }
                // The unselected logo, the name and the type (1 income, 2 expense) travel as
                // Bundle arguments. The input fragment must read these same three keys.
                ChartInputFragmentPresenter fragmentPresenter = new ChartInputFragmentPresenter();
                Bundle arguments = new Bundle();
                arguments.putInt("argument_logo", selectedModule.logoRes);
                arguments.putString("argument_text", selectedModule.name);
                arguments.putInt("argument_type", selectedModule.type);
                fragmentPresenter.setArguments(arguments);
                getChartActivityPresenter().showFragment(fragmentPresenter, "THIRD", "输入金额");
            }
        }, R.id.tv_input);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Each list holds eight modules, each pairing a normal and a selected drawable. Every
        // income entry carries type 1 and every expense entry type 2, and both lists end with an
        // entry using ic_chart_type_15.
        incomeAdapter = new ModuleListAdapter(new ArrayList<Module>() {{
            add(new Module(R.drawable.ic_chart_type_4, R.drawable.ic_chart_type_4_select, "工资", 1));
            add(new Module(R.drawable.ic_chart_type_12, R.drawable.ic_chart_type_12_select, "外快收入", 1));
            add(new Module(R.drawable.ic_chart_type_9, R.drawable.ic_chart_type_9_select, "人情收钱", 1));
            add(new Module(R.drawable.ic_chart_type_6, R.drawable.ic_chart_type_6_select, "奖金", 1));
            add(new Module(R.drawable.ic_chart_type_2, R.drawable.ic_chart_type_2_select, "二手卖出", 1));
            add(new Module(R.drawable.ic_chart_type_11, R.drawable.ic_chart_type_11_select, "投资效益", 1));
            add(new Module(R.drawable.ic_chart_type_14, R.drawable.ic_chart_type_14_select, "意外收入", 1));
            add(new Module(R.drawable.ic_chart_type_15, R.drawable.ic_chart_type_15_select, "其他", 1));
        }});
        expenseAdapter = new ModuleListAdapter(new ArrayList<Module>() {{
            add(new Module(R.drawable.ic_chart_type_3, R.drawable.ic_chart_type_3_select, "房租", 2));
            add(new Module(R.drawable.ic_chart_type_10, R.drawable.ic_chart_type_10_select, "水电费", 2));
            add(new Module(R.drawable.ic_chart_type_13, R.drawable.ic_chart_type_13_select, "网购", 2));
            add(new Module(R.drawable.ic_chart_type_8, R.drawable.ic_chart_type_8_select, "请客", 2));
            add(new Module(R.drawable.ic_chart_type_5, R.drawable.ic_chart_type_5_select, "话费", 2));
            add(new Module(R.drawable.ic_chart_type_1, R.drawable.ic_chart_type_1_select, "宠物", 2));
            add(new Module(R.drawable.ic_chart_type_7, R.drawable.ic_chart_type_7_select, "交通费", 2));
            add(new Module(R.drawable.ic_chart_type_15, R.drawable.ic_chart_type_15_select, "其他", 2));
        }});
        delegate.setTypeTwoAdapter(expenseAdapter);
        delegate.setTypeOneAdapter(incomeAdapter);
        // One listener serves both grids, which is what lets a tap in one grid clear the selection
        // in the other.
        expenseAdapter.setOnItemClickListener(this);
        incomeAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object object = adapter.getItem(position);
        if (object instanceof Module) {
            if (expenseAdapter == null || incomeAdapter == null) {
                return;
            }
            Module module = (Module) object;
            ModuleListAdapter moduleListAdapter = (ModuleListAdapter) adapter;
            // Tapping the item that is already selected toggles it off, and only that cell is
            // redrawn.
            if (position == moduleListAdapter.getSelectedPosition()) {
                module.selected = false;
                moduleListAdapter.notifyItemChanged(position);
            } else {
                // Selecting a new item first clears every module in both grids and then marks this
                // one. For example, with expense item 3 selected, tapping income item 5 clears
                // item 3, sets income item 5 and refreshes position 5 in both adapters.
                expenseAdapter.clearSelection();
                incomeAdapter.clearSelection();
                module.selected = true;
                expenseAdapter.notifyItemChanged(position);
                incomeAdapter.notifyItemChanged(position);
            }
            // The input button is enabled exactly when the tapped module ends up selected.
            delegate.setInputEnabled(module.selected);
        }
    }

    /**
     * Returns the host activity cast to ChartActivityPresenter when
     * ObjectHelper.isNotEmptyCollection accepts getActivity(), and null otherwise. The cast
     * assumes the fragment is hosted by that activity.
     */
    @Nullable
    private ChartActivityPresenter getChartActivityPresenter() {
        if (ObjectHelper.isNotEmptyCollection(getActivity())) {
            return (ChartActivityPresenter) getActivity();
        }
        return null;
    }

    private class ModuleListAdapter extends BaseQuickAdapter<Module, BaseViewHolder> {

        ModuleListAdapter(@Nullable List<Module> data) {
            super(R.layout.item_chart_type_module, data);
        }

        /**
         * Resets the flag on every module and redraws the whole list, so callers need no per-item
         * notify for the cleared rows.
         */
        void clearSelection() {
            for (Module module : getData()) {
                module.selected = false;
            }
            notifyDataSetChanged();
        }

        /**
         * Scans for the first module flagged as selected and returns its index, or -1 when none
         * is. Callers treat -1 as "no selection".
         */
        int getSelectedPosition() {
            for (Module module : getData()) {
                if (module.selected) {
                    return getData().indexOf(module);
                }
            }
            return -1;
        }

        Module getSelectedModule() {
            int position = getSelectedPosition();
            return position != -1 ? getData().get(position) : null;
        }

        @Override
        protected void convert(BaseViewHolder helper, Module item) {
            bindModule(helper, item);
        }

        /**
         * The drawable and the view's selected state both come from the same flag, so a cell's
         * look follows Module.selected on each rebind.
         */
        protected void bindModule(BaseViewHolder holder, Module module) {
            holder.setImageResource(R.id.iv_logo, module.selected ? module.selectedLogoRes : module.logoRes);
            holder.setText(R.id.tv_name, module.name);
            holder.getView(R.id.iv_logo).setSelected(module.selected);
        }
    }

    /**
     * A mutable row model whose selected flag is written directly by the presenter and the
     * adapter. The flag is read back both when binding and when building the input arguments.
     */
    private class Module {

        int logoRes;
        int selectedLogoRes;
        String name;
        int type; // 1: 收入， 2: 支出
        boolean selected;

        Module(@DrawableRes int logoRes, @DrawableRes int selectedLogoRes, String name, int type) {
            this.logoRes = logoRes;
            this.selectedLogoRes = selectedLogoRes;
            this.name = name;
            this.type = type;
        }
    }
}
