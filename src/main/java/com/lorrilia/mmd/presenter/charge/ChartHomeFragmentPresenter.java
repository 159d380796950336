/*
 * Recomputes the bookkeeping summary from every saved Chart row each time loadCharts runs: in
 * initData and, through the activity, whenever the home page comes back to the top of the back
 * stack. A single pass puts each entry into income or expenditure and into the all-time, last-week
 * and this-week sums, and adds this week's entries to per-weekday sums for the chart.
 */
package com.lorrilia.mmd.presenter.charge;

import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.db.table.Chart;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.charge.ChartHomeDelegate;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The bookkeeping home page: this week's entries summed per weekday in the chart, the totals of
 * all entries and of last week, and this week's income and expenditure.
 */
public class ChartHomeFragmentPresenter extends FragmentPresenter<ChartHomeDelegate> {

    private static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;

    @Override
    protected Class<ChartHomeDelegate> getDelegateClass() {
        return ChartHomeDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        delegate.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChartActivityPresenter) getActivity()).addFragmentWithTitle(
                        new ChartTypeFragmentPresenter(), "SECOND", getString(R.string.chart_type_title));
            }
        }, R.id.iv_add);
        loadCharts();
    }

    public void loadCharts() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // Because Sunday is set as the first day, this moves to the Sunday that starts the current
        // week; the lines below clear the time to midnight.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long weekStart = calendar.getTimeInMillis();
        long lastWeekStart = weekStart - WEEK_MILLIS;

        // index 0 income, 1 expenditure
        float[] total = new float[2], lastWeek = new float[2], thisWeek = new float[2];
        // Eight slots so that Calendar.DAY_OF_WEEK values 1 to 7, as ChartInput saves them, index
        // directly; slot 0 stays unused.
        float[][] perDay = new float[2][8];
        for (Chart chart : LitePal.findAll(Chart.class)) {
            // Type 1 is income; every other type counts as expenditure.
            int i = chart.getType() == 1 ? 0 : 1;
            total[i] += chart.getMoney();
            if (chart.getTime() >= weekStart && chart.getTime() < weekStart + WEEK_MILLIS) {
                thisWeek[i] += chart.getMoney();
                perDay[i][chart.getWeek()] += chart.getMoney();
            } else if (chart.getTime() >= lastWeekStart && chart.getTime() < weekStart) {
                lastWeek[i] += chart.getMoney();
            }
        }
        List<Chart> days = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            for (int week = 1; week <= 7; week++) {
                if (perDay[i][week] != 0f) {
                    // Example: this week's incomes of 20 and 30 on a Tuesday sum to 50 in
                    // perDay[0][3] and give one entry of type 1 for weekday 3; days with a zero
                    // sum are left out.
                    days.add(new Chart(i + 1, null, perDay[i][week], week, weekStart));
                }
            }
        }
        delegate.setChartData(days);
        delegate.setInfoAmounts(total[0], total[1], lastWeek[0], lastWeek[1]);
        delegate.setWeekAmounts(thisWeek[0], thisWeek[1]);
    }
}
