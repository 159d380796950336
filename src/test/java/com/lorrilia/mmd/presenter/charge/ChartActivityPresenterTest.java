/*
 * Robolectric tests cover the ChartActivityPresenter ledger, which stores Chart rows through
 * LitePal. Its pages are fragments tagged FIRST (totals, weekly figures and a LineChart), SECOND
 * (income and expense category grids) and THIRD (amount input). openInput steps from FIRST through
 * SECOND to THIRD, and enter also types an amount and submits it. The tests check the saved rows
 * and totals, check that entries dated one or three weeks back count only in the matching totals,
 * and check that an empty amount cannot be submitted. The looper is run after each step so
 * fragment changes take effect.
 */
package com.lorrilia.mmd.presenter.charge;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.db.table.Chart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChartActivityPresenterTest {

    private ChartActivityPresenter activity;

    @Before
    public void setUp() throws Exception {
        AppHost.attachApplication();
        // Runs 300 ms so the FIRST page has loaded its totals before the tests read them.
        activity = AppHost.launch(ChartActivityPresenter.class, null);
        AppHost.run(300);
    }

    private View page(String tag) {
        // Returns the fragment's view; a tag not currently added yields null and a
        // NullPointerException here.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView();
    }

    private TextView info(int cardId) {
        // Each info card shares the layout whose tv_desc holds that card's money figure.
        return page("FIRST").findViewById(cardId).findViewById(R.id.tv_desc);
    }

    /** Taps add, picks the category at the position of the income (01) or expense (02) grid. */
    private View openInput(int gridId, int position) throws Exception {
        page("FIRST").findViewById(R.id.iv_add).performClick();
        AppHost.run(300);
        // type_01 is the income grid and type_02 the expense grid; the next button is enabled only
        // once a category is chosen.
        RecyclerView grid = page("SECOND").findViewById(gridId).findViewById(R.id.rv_type);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.run(100);
        View next = page("SECOND").findViewById(R.id.tv_input);
        assertTrue(next.isEnabled());
        next.performClick();
        AppHost.run(300);
        return page("THIRD");
    }

    /**
     * Submit must be enabled, which needs a non-empty amount; 300 ms lets the page return and the
     * totals refresh.
     */
    private void enter(int gridId, int position, String amount) throws Exception {
        View input = openInput(gridId, position);
        ((EditText) input.findViewById(R.id.et_input)).setText(amount);
        View submit = input.findViewById(R.id.tv_submit);
        assertTrue(submit.isEnabled());
        submit.performClick();
        AppHost.run(300);
    }

    @Test
    public void enteredIncomeAndExpenseShowInTheTotals() throws Exception {
        assertEquals("¥0.0", info(R.id.info_1).getText().toString());
        enter(R.id.type_01, 0, "1200.5");
        enter(R.id.type_02, 0, "300");

        List<Chart> charts = LitePal.findAll(Chart.class);
        // The rows come back in save order: income 工资 with type 1, then expense 房租 with type 2.
        assertEquals(2, charts.size());
        assertEquals("工资", charts.get(0).getName());
        assertEquals(1, charts.get(0).getType());
        assertEquals("房租", charts.get(1).getName());
        assertEquals(2, charts.get(1).getType());
        assertEquals("¥1200.5", info(R.id.info_1).getText().toString());
        // Amounts print as floats, so 300 is shown as ¥300.0, and info_3 stays ¥0.0 because
        // nothing was entered last week.
        assertEquals("¥300.0", info(R.id.info_2).getText().toString());
        assertEquals("¥0.0", info(R.id.info_3).getText().toString());
        assertEquals("1200.5", ((TextView) page("FIRST").findViewById(R.id.tv_week_in)).getText().toString());
        assertEquals("300.0", ((TextView) page("FIRST").findViewById(R.id.tv_week_out)).getText().toString());
        // the chart's point of today's weekday (0 is Sunday) carries the day's income
        LineChart chart = page("FIRST").findViewById(R.id.chart);
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 gives the chart index 0 to 6; a
        // Wednesday is 4 and becomes point 3.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(1200.5f, chart.getData().getDataSetByIndex(0).getEntryForIndex(today).getY(), 0.001f);
        assertEquals(300f, chart.getData().getDataSetByIndex(1).getEntryForIndex(today).getY(), 0.001f);
    }

    @Test
    public void entriesOfLastWeekCountInLastWeeksTotalsOnly() throws Exception {
        long day = 24L * 60 * 60 * 1000;
        // One income of 500 exactly seven days ago falls in last week; the 80 expense twenty-one
        // days ago does not.
        new Chart(1, "奖金", 500f, 2, System.currentTimeMillis() - 7 * day).save();
        new Chart(2, "网购", 80f, 2, System.currentTimeMillis() - 21 * day).save();
        // The activity is launched again so it reads the rows saved after setUp's launch.
        activity = AppHost.launch(ChartActivityPresenter.class, null);
        AppHost.run(300);
        assertEquals("¥500.0", info(R.id.info_1).getText().toString());
        assertEquals("¥80.0", info(R.id.info_2).getText().toString());
        // Last week's income is 500, while info_4 stays ¥0.0 because the only expense is three
        // weeks old; this week's income below is 0.0.
        assertEquals("¥500.0", info(R.id.info_3).getText().toString());
        assertEquals("¥0.0", info(R.id.info_4).getText().toString());
        assertEquals("0.0", ((TextView) page("FIRST").findViewById(R.id.tv_week_in)).getText().toString());
    }

    @Test
    public void anEmptyAmountIsNotSaved() throws Exception {
        View input = openInput(R.id.type_01, 1);
        assertEquals("外快收入", ((TextView) input.findViewById(R.id.tv_type)).getText().toString());
        // Position 1 of the income grid is 外快收入, and submit starts disabled with the field empty.
        assertFalse(input.findViewById(R.id.tv_submit).isEnabled());
        ((EditText) input.findViewById(R.id.et_input)).setText("12");
        ((EditText) input.findViewById(R.id.et_input)).setText("");
        // Clearing a typed amount disables submit again, so no row can be saved.
        assertFalse(input.findViewById(R.id.tv_submit).isEnabled());
        assertEquals(0, LitePal.findAll(Chart.class).size());
    }
}
