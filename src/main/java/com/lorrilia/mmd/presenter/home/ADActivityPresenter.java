/*
 * Shows an advertising banner screen whose images depend on the boolean start_type extra written
 * by start. onPostCreate reads that flag, hands either one or four drawables to the delegate's
 * banner, and shows the open button only in the single-image case. Tapping that button opens the
 * chart screen and closes this one.
 */
package com.lorrilia.mmd.presenter.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.presenter.charge.ChartActivityPresenter;
import com.lorrilia.mmd.view.home.ADDelegate;

import java.util.ArrayList;
import java.util.List;

public class ADActivityPresenter extends ActivityPresenter<ADDelegate> {

    @Override
    protected Class<ADDelegate> getDelegateClass() {
        return ADDelegate.class;
    }

    @Override
    protected boolean useStatusBar() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.color_white);
    }

    @Override
    protected void initData() {
        super.initData();

        // The listener is bound to tv_open, which onPostCreate hides unless the chart flag is set,
        // so the chart screen is reachable from here only in that mode.
        delegate.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ADActivityPresenter.this, ChartActivityPresenter.class);
                startActivity(intent);
                // finish removes this screen from the back stack, so leaving the chart screen does
                // not return here.
                finish();
            }
        }, R.id.tv_open);
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();

        boolean isChartStart = false;
        if (getIntent() != null) {
            // A missing extra reads as true, and a null intent leaves the flag false. For example,
            // start(activity, false) gives four banner images and a hidden open button.
            isChartStart = getIntent().getBooleanExtra("start_type", true);
        }
        List<Integer> resources = new ArrayList<>();
        if (isChartStart) {
            resources.add(R.drawable.ic_ad_5);
        } else {
            resources.add(R.drawable.ic_ad_1);
            resources.add(R.drawable.ic_ad_2);
            resources.add(R.drawable.ic_ad_3);
            resources.add(R.drawable.ic_ad_4);
        }
        delegate.showBanner(resources);

        delegate.setOpenText(isChartStart ? R.string.open_app_chart : R.string.open_app);
        delegate.getView(R.id.tv_open).setVisibility(isChartStart ? View.VISIBLE : View.GONE);
    }

    public static void start(Activity activity, boolean isChartStart) {
        Intent intent = new Intent(activity, ADActivityPresenter.class);
        intent.putExtra("start_type", isChartStart);
        activity.startActivity(intent);
    }
}
