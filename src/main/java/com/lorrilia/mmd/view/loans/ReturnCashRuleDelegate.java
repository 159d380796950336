/*
 * Shows the return-cash rule page: a two-slice pie chart of the amounts still to be shared and
 * already shared, a title with a month filled into a string resource, and the date range of the
 * current week. initWidget first draws the chart and title with zeros. Callers later pass real
 * numbers to setChartData and setTitle, and each call rebuilds the chart data or the text.
 */
package com.lorrilia.mmd.view.loans;

import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.DateUtils;
import com.lorrilia.mmd.view.AppDelegate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 返现规则界面视图层
 *
 */
public class ReturnCashRuleDelegate extends AppDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
        setChartData(0, 0);
        setTitle("0");
        setDateRange();
    }

    private void setDateRange() {
        TextView v_date = $(R.id.tv_date);
        // Runs from formatDate(0) to formatDate(6), the Sunday through the Saturday of the current
        // week; on a Wednesday, for example, 0 goes back 3 days and 6 goes forward 3.
        v_date.setText(formatDate(0) + "~" + formatDate(6));
    }

    public void setTitle(String month) {
        TextView v_title = $(R.id.tv_title);
        // The string resource must contain one format placeholder for month.
        v_title.setText(String.format(getActivity().getString(R.string.loans_return_cash_rule_title), month));
    }

    public void setChartData(float toBeDistribute, float alreadyDistribute) {
        PieChart chart = $(R.id.chart);
        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(toBeDistribute, "待瓜分"));
        // Entry order matches the colour order below: the first slice is the amount still to be
        // shared, the second the amount already shared.
        entries.add(new PieEntry(alreadyDistribute, "已瓜分"));

        PieDataSet dateSet = new PieDataSet(entries, null);
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#fe6a63"));
        colors.add(Color.parseColor("#ffda44"));
        dateSet.setColors(colors);

        dateSet.setValueLinePart1Length(1.1f);
        dateSet.setValueLinePart2Length(1.1f);
        dateSet.setValueLinePart1OffsetPercentage(70f);

        dateSet.setDrawValues(true);
        dateSet.setValueLineVariableLength(true);
        dateSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dateSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        dateSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                // Value labels read label:amount元 with the amount cast to int, so 12.7 shows as
                // 12.
                return ((PieEntry) entry).getLabel() + ":" + (int) value + "元";
            }
        });

        PieData data = new PieData(dateSet);
        data.setDrawValues(true);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.parseColor("#666666"));

        // A zero hole radius and transparent circle draw a full pie rather than a ring; slice text
        // is turned off because the formatter already puts the labels in the outside values.
        chart.setHoleRadius(0);
        chart.setTransparentCircleRadius(0);
        chart.setData(data);
        chart.setDrawCenterText(false);
        chart.setRotationEnabled(false);
        chart.setRotationAngle(15);
        chart.setDrawSliceText(false);
        chart.setDescription(null);
        chart.getLegend().setEnabled(false);
        chart.invalidate();
    }

    private String formatDate(int day4Week) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so adding day4Week+1-weekday lands on day
        // day4Week of the week, counting Sunday as 0.
        calendar.add(Calendar.DATE, day4Week + 1 - weekday);
        return DateUtils.formatDate(calendar.getTimeInMillis(), "MM月dd日");
    }

    /**
     * 获取当前布局文件
     *
     * @return 当前布局的layoutId
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_return_cash_rule;
    }

}
