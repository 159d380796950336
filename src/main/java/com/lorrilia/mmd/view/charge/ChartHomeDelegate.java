/*
 * Builds the bookkeeping home page: a seven-point line chart of income and spending, four summary
 * cards, and two circles whose sizes compare this week's income with its spending. initWidget
 * fills the colour and fill arrays and styles the chart and the cards. It then renders an empty
 * list and zero amounts, so the page shows content before any data arrives. Callers later push
 * real values through setChartData, setInfoAmounts and setWeekAmounts, and each of these rebuilds
 * its widgets from its arguments alone.
 */
package com.lorrilia.mmd.view.charge;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.db.table.Chart;
import com.lorrilia.mmd.common.utils.DensityUtils;
import com.lorrilia.mmd.view.AppDelegate;

import java.util.ArrayList;
import java.util.List;

public class ChartHomeDelegate extends AppDelegate {

    /**
     * Line colour for each data set, with index 0 for income and index 1 for spending; it is set
     * in initWidget, so setChartData must not run before that.
     */
    private int[] lineColors;
    /**
     * Gradient fills under each line, indexed the same way as lineColors.
     */
    private Drawable[] fillDrawables;

    @Override
    public void initWidget() {
        super.initWidget();
        lineColors = new int[]{Color.parseColor("#FD9581"), Color.parseColor("#6584DE")};
        fillDrawables = new Drawable[]{
                ContextCompat.getDrawable(getActivity(), R.drawable.shape_chart_in_bg),
                ContextCompat.getDrawable(getActivity(), R.drawable.shape_chart_out_bg)
        };

        setupChart();
        setupInfoCards();
        // An empty list still draws both lines, because every day falls back to zero in
        // getWeekMoney.
        setChartData(new ArrayList<Chart>());
        setInfoAmounts(0f, 0f, 0f, 0f);
        setWeekAmounts(0f, 0f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chart_home;
    }

    private void setupChart() {
        LineChart chart = get(R.id.chart);
        chart.setDrawGridBackground(false);

        // no description text
        chart.getDescription().setEnabled(false);

        chart.setDrawBorders(false);
        // Touch, drag, scaling and pinch are all turned off, so the chart only displays.
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);

        chart.setPinchZoom(false);

        chart.setDrawMarkers(true);
        chart.animateX(1500);
        chart.animateY(1500);

        chart.getXAxis().setTextColor(Color.parseColor("#666666"));
        chart.getAxisLeft().setTextColor(Color.parseColor("#666666"));

        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // The x axis starts at 0 with a step of 1, so labels fall on the indices 0 to 6 that
        // setChartData produces.
        chart.getXAxis().setAxisMinimum(0f);
        chart.getXAxis().setGranularity(1f);
        // Both y axes start at zero; only the left one is shown, and it has dashed grid lines.
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisRight().setAxisMinimum(0f);
        chart.getAxisLeft().setEnabled(true);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().enableGridDashedLine(10f, 10f, 0f);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String weekStr = "";
                // The value is truncated to an int and mapped to a weekday label, from 0 for 周日 to
                // 6 for 周六; any other index gets an empty label.
                switch ((int) value) {
                    case 0:
                        weekStr = "周日";
                        break;
                    case 1:
                        weekStr = "周一";
                        break;
                    case 2:
                        weekStr = "周二";
                        break;
                    case 3:
                        weekStr = "周三";
                        break;
                    case 4:
                        weekStr = "周四";
                        break;
                    case 5:
                        weekStr = "周五";
                        break;
                    case 6:
                        weekStr = "周六";
                        break;
                }
                return weekStr;
            }
        });

        chart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // This is plain concatenation, so a value of 50 shows as "¥50.0".
                return "¥" + value;
            }
        });

        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);

        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // The legend is drawn inside the chart area at the top right, as a horizontal row of line
        // samples.
        l.setDrawInside(true);
    }

    private void setupInfoCards() {
        // Income cards use the warm colour and spending cards the blue one; only the amount text
        // takes the colour.
        setInfoCard(R.id.info_1, Color.parseColor("#FC7663"), "累计收入");
        setInfoCard(R.id.info_2, Color.parseColor("#5A87EA"), "累计支出");
        setInfoCard(R.id.info_3, Color.parseColor("#FC7663"), "上周收入");
        setInfoCard(R.id.info_4, Color.parseColor("#5A87EA"), "上周支出");
    }

    private void setInfoCard(@IdRes int infoCardId, @ColorInt int textColor, String title) {
        // Each card is an included block that has the same child ids, so each lookup starts from
        // the card's own root to reach the right child.
        TextView tvTitle = get(infoCardId).findViewById(R.id.tv_desc_title);
        TextView tvDesc = get(infoCardId).findViewById(R.id.tv_desc);
        tvTitle.setText(title);
        tvDesc.setTextColor(textColor);
    }

    public void setChartData(@NonNull List<Chart> charts) {
        LineChart chart = get(R.id.chart);
        List<Chart> inCharts = new ArrayList<>();
        List<Chart> outCharts = new ArrayList<>();
        for (Chart entity : charts) {
            // Type 1 rows count as income, and every other type goes to spending.
            if (entity.getType() == 1) {
                inCharts.add(entity);
            } else {
                outCharts.add(entity);
            }
        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        for (int i = 0; i < 2; i++) {
            ArrayList<Entry> values = new ArrayList<>();
            // Each set always gets exactly seven points; point j takes the money of the row whose
            // week equals j + 1, so j = 0 reads week 1.
            for (int j = 0; j < 7; j++) {
                List<Chart> tempChart = i == 0 ? inCharts : outCharts;
                values.add(new Entry(j, getWeekMoney((j + 1), tempChart)));
            }

            // Set 0 is built from inCharts and set 1 from outCharts, which keeps them in step with
            // lineColors and fillDrawables.
            LineDataSet d = new LineDataSet(values, i == 0 ? "收入" : "支出");
            d.setLineWidth(2.5f);
            d.setCircleRadius(4.5f);

            d.setCircleHoleRadius(2f);
            d.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            d.setDrawCircles(true);
            d.setDrawCircleHole(true);
            d.setDrawFilled(true);

            d.setFillDrawable(fillDrawables[i]);
            int lineColor = lineColors[i];
            d.setColor(lineColor);
            d.setCircleColor(lineColor);
            d.setHighLightColor(lineColor);

            dataSets.add(d);
        }

        LineData data = new LineData(dataSets);
        // The new data replaces the previous sets, and invalidate redraws the chart with them.
        chart.setData(data);
        chart.invalidate();


    }

    public void setInfoAmounts(float totalInCome, float totalOutCome, float lastWeekIn, float lastWeekOut) {
        TextView tvTotalIn = get(R.id.info_1).findViewById(R.id.tv_desc);
        TextView tvTotalOut = get(R.id.info_2).findViewById(R.id.tv_desc);
        TextView tvLastWeekIn = get(R.id.info_3).findViewById(R.id.tv_desc);
        TextView tvLastWeekOut = get(R.id.info_4).findViewById(R.id.tv_desc);
        // Raw floats are concatenated, so 12.5f shows as "¥12.5" and 0f as "¥0.0", with no fixed
        // number of decimals.
        tvTotalIn.setText("¥" + totalInCome);
        tvTotalOut.setText("¥" + totalOutCome);
        tvLastWeekIn.setText("¥" + lastWeekIn);
        tvLastWeekOut.setText("¥" + lastWeekOut);
    }

    public void setWeekAmounts(final float weekIn, final float weekOut) {
        final RelativeLayout pie = get(R.id.rl_pie);
        final TextView weekInTv = get(R.id.tv_week_in);
        final TextView weekOutTv = get(R.id.tv_week_out);
        // The numbers are written at once, but sizing waits for layout, because the pie container
        // has no measured height until then.
        weekInTv.setText(String.valueOf(weekIn));
        weekOutTv.setText(String.valueOf(weekOut));

        // 获取圆饼图高度
        ViewTreeObserver vto = pie.getViewTreeObserver();
        // Each call registers a new listener, which removes itself on its first callback, so
        // repeated calls don't leave listeners that keep firing.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pie.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float hRound = (float) pie.getMeasuredHeight();
                // Sizes come from the container height h: the large circle is h / 1.3 and the
                // smallest allowed size is h / 3.5, so with h = 260 px these are 200 px and 74 px.
                int hInRound = (int) (hRound / 1.3f);
                int minRange = (int) (hRound / 3.5f);
                // 收入大于支出
                if (weekIn > weekOut) {
                    // The large income circle is centred only when a spending circle will sit with
                    // it; with zero spending it keeps its default placement.
                    RelativeLayout.LayoutParams inLpInit = new RelativeLayout.LayoutParams(hInRound, hInRound);
                    if (weekOut != 0.0f) {
                        inLpInit.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    }
                    weekInTv.setLayoutParams(inLpInit);
                    weekInTv.setAlpha(1.0f);

                    if (weekOut != 0.0f) {
                        // The smaller circle shrinks by the ratio of the amounts: income 300
                        // against spending 100 gives a scale of 3, so 200 / 3 = 66 px, which is
                        // below 74 and is raised to minRange.
                        double scale = weekIn / weekOut;
                        RelativeLayout.LayoutParams outLp = new RelativeLayout.LayoutParams((int) (hInRound / scale), (int) (hInRound / scale));
                        // Aligning to the bottom of tv_week_in and centring horizontally nests the
                        // small circle at the base of the large one.
                        outLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_week_in);
                        outLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        if (outLp.width < minRange || outLp.height < minRange) {
                            outLp = new RelativeLayout.LayoutParams(minRange, minRange);
                            outLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_week_in);
                            outLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        }
                        weekOutTv.setLayoutParams(outLp);
                        // Brought to the front so that the small circle draws over the large one
                        // it overlaps.
                        weekOutTv.bringToFront();

                        // When the larger amount is less than 1.2 times the smaller, the small
                        // circle is half transparent; otherwise it is opaque.
                        weekOutTv.setAlpha(scale < 1.2 ? 0.5f : 1.0f);
                        weekOutTv.setGravity(Gravity.CENTER);

                        weekInTv.setGravity(Gravity.CENTER_HORIZONTAL);
                        weekOutTv.setPadding(0, 0, 0, 0);
                        // Padding the large circle's text down 10 dp and centring it horizontally
                        // keeps that text toward the top, away from the nested circle.
                        weekInTv.setPadding(0, DensityUtils.dp2px(getActivity(), 10f), 0, 0);
                    } else {
                        weekInTv.setGravity(Gravity.CENTER);
                        // Zero spending collapses the spending view to 0 × 0 and centres the
                        // income text in the full circle.
                        weekOutTv.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                    }
                } else if (weekIn < weekOut) {
                    // 支出大于收入
                    RelativeLayout.LayoutParams outLpInit = new RelativeLayout.LayoutParams(hInRound, hInRound);
                    // This mirrors the income branch with the roles swapped: spending takes the
                    // large circle and income takes the nested one.
                    if (weekIn != 0.0f) {
                        outLpInit.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    }
                    weekOutTv.setLayoutParams(outLpInit);
                    // 是否高亮
                    weekOutTv.setAlpha(1.0f);

                    if (weekIn != 0.0f) {
                        // The same rule applies here: spending 150 against income 100 gives a
                        // scale of 1.5 and a 133 px income circle when h = 260, drawn opaque
                        // because 1.5 is not below 1.2.
                        double scale = weekOut / weekIn;
                        RelativeLayout.LayoutParams inLp = new RelativeLayout.LayoutParams((int) (hInRound / scale), (int) (hInRound / scale));
                        inLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_week_out);
                        inLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        if (inLp.width < minRange || inLp.height < minRange) {
                            inLp = new RelativeLayout.LayoutParams(minRange, minRange);
                            inLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_week_out);
                            inLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        }
                        weekInTv.setLayoutParams(inLp);
                        weekInTv.bringToFront();
                        weekInTv.setAlpha(scale < 1.2 ? 0.5f : 1.0f);

                        weekInTv.setGravity(Gravity.CENTER);
                        weekOutTv.setGravity(Gravity.CENTER_HORIZONTAL);
                        weekInTv.setPadding(0, 0, 0, 0);
                        weekOutTv.setPadding(0, DensityUtils.dp2px(getActivity(), 10f), 0, 0);
                    } else {
                        weekOutTv.setGravity(Gravity.CENTER);
                        // Zero income collapses the income view to 0 × 0.
                        weekInTv.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                    }
                } else {
                    // Equal amounts, including both at zero, give both circles one size and place
                    // them below tv_income_title, with the income circle drawn in front and offset
                    // down by a third of that size.
                    weekOutTv.setGravity(Gravity.CENTER_HORIZONTAL);
                    weekInTv.setGravity(Gravity.CENTER);
                    weekInTv.setPadding(0, 0, 0, 0);
                    weekOutTv.setPadding(0, DensityUtils.dp2px(getActivity(), 10f), 0, 0);
                    weekInTv.setAlpha(1.0f);
                    weekOutTv.setAlpha(1.0f);
                    weekInTv.bringToFront();
                    int width = (int) (hInRound * 0.7f);
                    // Equal non-zero amounts use 0.7 of the large size, which is 140 px when h =
                    // 260; when both are zero the size drops to minRange.
                    width = weekIn != 0 ? width : minRange;
                    RelativeLayout.LayoutParams llogy = new RelativeLayout.LayoutParams(width,
                            width);
                    RelativeLayout.LayoutParams llogy2 = new RelativeLayout.LayoutParams(width,
                            width);
                    llogy.addRule(RelativeLayout.BELOW, R.id.tv_income_title);
                    // When both amounts are zero, the income view goes below the spending view
                    // instead of overlapping it.
                    llogy2.addRule(RelativeLayout.BELOW, weekIn != 0 ? R.id.tv_income_title : R.id.tv_week_out);
                    llogy2.topMargin = width / 3;
                    weekInTv.setLayoutParams(llogy2);
                    weekOutTv.setLayoutParams(llogy);
                }
            }
        });

    }

    /**
     * Returns the money of the first row whose week matches, or 0 when no row matches; later rows
     * with the same week are ignored.
     */
    private float getWeekMoney(int dayForWeek, List<Chart> charts) {
        for (Chart entity : charts) {
            if (entity.getWeek() == dayForWeek) {
                return entity.getMoney();
            }
        }
        return 0f;
    }

    /**
     * With sharing on, the add icon loses its horizontal-centre rule (a value of 0 removes the
     * rule) and the share icon is shown; with sharing off, the add icon is centred and the share
     * icon is removed from the layout.
     */
    public void setShareVisible(boolean isShare) {
        ImageView addIv = get(R.id.iv_add);
        ImageView shareIv = get(R.id.iv_share);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addIv.getLayoutParams();
        if (isShare) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            // The same params object is set again so that the view picks up the changed rule.
            addIv.setLayoutParams(layoutParams);
            shareIv.setVisibility(View.VISIBLE);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addIv.setLayoutParams(layoutParams);
            shareIv.setVisibility(View.GONE);
        }
    }
}
