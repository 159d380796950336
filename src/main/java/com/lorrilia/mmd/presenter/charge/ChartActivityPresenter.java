package com.lorrilia.mmd.presenter.charge;

import android.support.v4.app.FragmentManager;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.BackStackActivityPresenter;
import com.lorrilia.mmd.view.charge.ChartDelegate;

/**
 * The bookkeeping screen that the launcher opens: the home page with this week's figures
 * ("FIRST"), the category choice ("SECOND") and the amount input ("THIRD") on one back stack.
 */
public class ChartActivityPresenter extends BackStackActivityPresenter<ChartDelegate> {

    @Override
    protected Class<ChartDelegate> getDelegateClass() {
        return ChartDelegate.class;
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        addFragmentWithTitle(new ChartHomeFragmentPresenter(), "FIRST", null);
    }

    @Override
    protected int getTitleResId() {
        return R.string.chart_title;
    }

    @Override
    public int getContainerId() {
        return R.id.fl_container;
    }

    @Override
    public void onBackStackTop(String tag) {
        if ("FIRST".equals(tag)) {
            setTitleText(getString(R.string.chart_title));
            ChartHomeFragmentPresenter home = (ChartHomeFragmentPresenter) getSupportFragmentManager().findFragmentByTag(tag);
            if (home != null) {
                home.loadCharts();
            }
        }
    }

    /**
     * Goes back to the home page, which then shows the saved entries again.
     */
    public void showHome() {
        getSupportFragmentManager().popBackStack("FIRST", 0);
        onBackStackTop("FIRST");
    }
}
