/*
 * Drives the clock-in screen: a timer, a summary block, three session cards, a money tab strip, a
 * list of result rows and a clock-in button that swaps places with a progress bar. Session clicks
 * only arrive after setSessions, because bindSession is what registers this delegate as each
 * card's click listener, fills sessionViews and marks the first card selected. onClick then
 * reselects through selectSession and reports a SessionEnum to the optional listener. The getters
 * read the current choice back from the views, not from stored fields.
 */
package com.lorrilia.mmd.view.clockin;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.type.SessionEnum;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.view.AppDelegate;
import com.lorrilia.mmd.view.widget.CustomTabView;

/**
 * @file ClockInDelegate
 * 打卡中心Delegate
 */

public class ClockInDelegate extends AppDelegate implements View.OnClickListener {

    /**
     * Pass null to stop callbacks; onClick checks for null before each notify.
     */
    public void setOnSessionItemSelectListener(OnSessionItemSelectListener l) {
        this.sessionListener = l;
    }

    private OnSessionItemSelectListener sessionListener;

    @Override
    public void initWidget() {
        super.initWidget();
    }

    public void setTimer(String time, boolean locked) {
        ((TextView) $(R.id.tv_timer)).setText(time);
        // When locked, the timer's title is hidden (GONE, so it frees its space), leaving only the
        // time text.
        $(R.id.tv_timer_title).setVisibility(locked ? View.GONE : View.VISIBLE);
    }

    public void setResultDate(String date) {
        ((TextView) $(R.id.tv_result_date)).setText(date);
    }

    public void setTodayClockIn(String text) {
        ((TextView) $(R.id.tv_today_clock_in)).setText(text);
    }

    /**
     * Only totalPeople is built as HTML, wrapped in two big tags so the number shows larger
     * between the "参与:" and "人" labels; the other four strings are set as given.
     */
    public void setSummary(String totalPrice, String totalPeople, String session, String sessionTime, String nowPrice) {
        ((TextView) $(R.id.tv_total_price)).setText(totalPrice);
        ((TextView) $(R.id.tv_total_people)).setText(Html.fromHtml("参与:<big><big>" + totalPeople + "</big></big>人"));
        ((TextView) $(R.id.tv_session)).setText(session);
        ((TextView) $(R.id.tv_session_time)).setText(sessionTime);
        ((TextView) $(R.id.tv_now_price)).setText(nowPrice);
    }

    /**
     * Keyed 0 to 2 by session index, each entry holding the card root, name TextView and time
     * TextView in that order; selectSession depends on the name sitting at position 1.
     */
    private SparseArray<View[]> sessionViews;
    /**
     * Same keys as sessionViews; each pair holds the unchecked icon at 0 and the checked icon at
     * 1.
     */
    private SparseArray<int[]> sessionDrawables;

    public void setSessions(String[] sessionTimes) {
        // Anything other than exactly three times is ignored, so the cards keep whatever they
        // showed before.
        if (!ObjectHelper.isNotEmptyCollection(sessionTimes) || sessionTimes.length != 3) {
            return;
        }

        // The icon table is built once and reused on later calls.
        if (sessionDrawables == null) {
            sessionDrawables = new SparseArray<>();
            sessionDrawables.put(0, new int[]{R.drawable.ic_clockin_challenge_morning_uncheck, R.drawable.ic_clockin_challenge_morning_check});
            sessionDrawables.put(1, new int[]{R.drawable.ic_clockin_challenge_afternoon_uncheck, R.drawable.ic_clockin_challenge_afternoon_check});
            sessionDrawables.put(2, new int[]{R.drawable.ic_clockin_challenge_evening_uncheck, R.drawable.ic_clockin_challenge_evening_check});
        }

        final String[] sessionNames = new String[]{"早间场", "午间场", "晚间场"};

        // Every call resets the selection to the morning card, whatever the user had picked.
        bindSession(0, R.id.include_session_01, true, sessionDrawables.get(0), sessionNames[0], sessionTimes[0]);
        bindSession(1, R.id.include_session_02, false, sessionDrawables.get(1), sessionNames[1], sessionTimes[1]);
        bindSession(2, R.id.include_session_03, false, sessionDrawables.get(2), sessionNames[2], sessionTimes[2]);
    }

    /**
     * Returns the time text of the first selected card, or "" when none is selected.
     */
    public String getSelectedSessionTime() {

        final int[] sessionIds = new int[]{
                R.id.include_session_01
                , R.id.include_session_02
                , R.id.include_session_03
        };

        String time = "";
        for (int id : sessionIds) {
            LinearLayout l = $(id);
            if (l.isSelected()) {
                time = ((TextView) l.findViewById(R.id.tv_session_time)).getText().toString();
                break;
            }
        }
        return time;
    }

    /**
     * The selected flag is applied to the root and both TextViews so their state-based styling
     * agrees, and the icon is chosen from the pair as drawables[1] when selected, else
     * drawables[0].
     */
    private void bindSession(int index, int resId, boolean selected, int[] drawables, String name, String time) {
        LinearLayout root = $(resId);
        root.setSelected(selected);

        root.setOnClickListener(this);

        TextView tvName = (TextView) root.findViewById(R.id.tv_session_name);
        tvName.setSelected(selected);
        tvName.setText(name);
        tvName.setCompoundDrawablesWithIntrinsicBounds(selected ? drawables[1] : drawables[0], 0, 0, 0);

        TextView tvTime = (TextView) root.findViewById(R.id.tv_session_time);
        tvTime.setSelected(selected);
        tvTime.setText(time);

        if (sessionViews == null) {
            sessionViews = new SparseArray<>();
        }

        // Rebinding the same index replaces its entry, so the array keeps three entries across
        // repeated setSessions calls.
        sessionViews.put(index, new View[]{root, tvName, tvTime});
    }

    /**
     * Each card id maps to one index and one SessionEnum: 01 is 0 and MORNING, 02 is 1 and
     * AFTERNOON, 03 is 2 and EVENING. The views are updated before the listener is told.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.include_session_01:
                selectSession(0);
                if (sessionListener != null)
                    sessionListener.onSessionItemSelect(SessionEnum.MORNING);
                break;
            case R.id.include_session_02:
                selectSession(1);
                if (sessionListener != null)
                    sessionListener.onSessionItemSelect(SessionEnum.AFTERNOON);
                break;
            case R.id.include_session_03:
                selectSession(2);
                if (sessionListener != null)
                    sessionListener.onSessionItemSelect(SessionEnum.EVENING);
                break;
        }
    }

    /**
     * Walks every stored card, selecting only the one whose key equals index and clearing the
     * rest, so exactly one card stays selected; clicking the already selected card still reapplies
     * the same states.
     */
    private void selectSession(int index) {
        for (int i = 0; i < sessionViews.size(); i++) {
            View[] views = sessionViews.get(i);
            int[] drawables = sessionDrawables.get(i);
            for (int k = 0; k < views.length; k++) {
                boolean selected = index == i;
                View v = views[k];
                v.setSelected(selected);

                // Only position 1, the name TextView, carries the icon, so it alone is swapped
                // between the checked and unchecked drawable.
                if (k == 1) {
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(selected ? drawables[1] : drawables[0], 0, 0, 0);
                }

            }
        }
    }

    /**
     * Builds two color pairs from resources, one starting with white then accent and one starting
     * with the secondary font color then white, and hands them with the labels to
     * CustomTabView.setTabs.
     */
    public void setMoneyTabs(String[] money) {
        CustomTabView rg = $(R.id.custom_tab_money);
        rg.setTabs(money, null, null,
                new int[]{ContextCompat.getColor(getActivity(), android.R.color.white), ContextCompat.getColor(getActivity(), R.color.colorAccent)},
                new int[]{ContextCompat.getColor(getActivity(), R.color.color_common_font_second), ContextCompat.getColor(getActivity(), android.R.color.white)},
                0,
                new boolean[]{true},
                ContextCompat.getColor(getActivity(), R.color.colorAccent), true);
    }

    public int getSelectedTab() {
        CustomTabView rg = $(R.id.custom_tab_money);
        return rg.getClickingItem();
    }

    /**
     * Parses the selected tab's label as a number, cutting at the first "元": "20元" becomes "20"
     * and then 20.0. A label that is not numeric after the cut makes Double.valueOf throw
     * NumberFormatException.
     */
    public double getSelectedMoney() {
        CustomTabView rg = $(R.id.custom_tab_money);
        String money = rg.getItemText(rg.getClickingItem());
        if (money.contains("元")) {
            money = money.substring(0, money.indexOf("元"));
        }
        return Double.valueOf(money);
    }

    public void addResultView(View view) {
        LinearLayout layout = $(R.id.ll_five_days_result_container);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // getDimension returns pixels as a float, and the cast drops any fraction before it
        // becomes the top margin.
        lp.setMargins(0, (int) getActivity().getResources().getDimension(R.dimen.dp8), 0, 0);

        layout.addView(view, lp);
    }

    /**
     * Child 0 is kept and only the added rows are removed: with four children, removeViews(1, 3)
     * leaves just the first one. With one child or none, nothing is removed.
     */
    public void clearResultViews() {
        LinearLayout layout = $(R.id.ll_five_days_result_container);
        if (layout.getChildCount() > 1) {
            layout.removeViews(1, layout.getChildCount() - 1);
        }
    }

    /**
     * Both the enabled flag and the background drawable follow the argument, but visibility only
     * changes when enabling; disabling leaves the progress bar showing if it was.
     */
    public void setClockInEnabled(boolean enabled) {
        TextView clockInView = $(R.id.tv_today_clock_in);
        clockInView.setEnabled(enabled);
        clockInView.setBackgroundResource(enabled ? R.drawable.shape_common_btn_white_stroke_bg : R.drawable.shape_common_btn_grey_stroke_bg);
        // 切换到可打卡状态后要重置进度条
        if (enabled) {
            $(R.id.ll_progress).setVisibility(View.INVISIBLE);
            clockInView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the progress bar can take its place
     * without the layout shifting.
     */
    public void showProgress() {
        $(R.id.ll_progress).setVisibility(View.VISIBLE);
        $(R.id.tv_today_clock_in).setVisibility(View.INVISIBLE);
    }

    public void setProgress(double progress) {
        ((TextView) $(R.id.tv_progress)).setText(progress + "%");

        FrameLayout llProgressContainer = $(R.id.ll_progress);

        FrameLayout viewProgress = $(R.id.view_progress);

        // The bar width is a share of the container's measured width: a 600 px container at
        // progress 25 becomes 600 × 0.25 = 150 px, while the label shows "25.0%" because a double
        // is concatenated. Before the container is measured, its width is 0 and so is the bar.
        int width = (int) Math.round(((double) llProgressContainer.getMeasuredWidth()) * (progress / 100));

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);

        viewProgress.setLayoutParams(flp);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_clock_in;
    }

    /**
     * 场次切换的回调
     */

    public interface OnSessionItemSelectListener {
        /**
         * Receives the session whose card was just clicked, after the cards have been reselected.
         */
        void onSessionItemSelect(SessionEnum sessionEnum);
    }
}
