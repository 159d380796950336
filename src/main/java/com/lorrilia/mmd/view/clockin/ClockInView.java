/*
 * Fragment view for the clock-in challenge. It shows three time sessions, a tab strip of amounts,
 * pool totals, a countdown, a progress bar and a list of result rows. setSessions must run before
 * any session click or selection; it binds the three session layouts, selects the first and caches
 * their views and icons. Later clicks restyle those views through selectSession and report the
 * chosen session to the listener. The selected amount and session time are read back from the
 * widgets rather than stored. The clock-in button and the progress bar share one slot and are
 * swapped by showProgressLoading and setClockInEnabled.
 */
package com.lorrilia.mmd.view.clockin;

import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.type.SessionEnum;
import com.lorrilia.mmd.view.BaseView;
import com.lorrilia.mmd.view.widget.CustomTabView;

public class ClockInView extends BaseView implements View.OnClickListener {

    /**
     * Keyed by session index 0 to 2. Each entry holds the session layout, its title TextView and
     * its time TextView, in that order; selectSession relies on the title being at position 1.
     */
    private SparseArray<View[]> sessionViews;
    /**
     * Keyed by session index, each entry holds the unchecked drawable first and the checked one
     * second. Built once, on the first valid setSessions call.
     */
    private SparseArray<int[]> sessionIcons;
    /**
     * May be null, in which case clicks still change the selection but notify no one.
     */
    private SessionSelectListener sessionListener;

    public interface SessionSelectListener {
        void onSessionSelected(SessionEnum session);
    }

    public void setOnSessionItemSelectListener(SessionSelectListener sessionListener) {
        this.sessionListener = sessionListener;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_clock_in;
    }

    @Override
    public void initWidget() {
        super.initWidget();

    }

    @Override
    public void onClick(View v) {
        // The selection is updated before the listener runs, so a listener that calls
        // getSelectedSessionTime gets the newly chosen session's time.
        switch (v.getId()) {
            case R.id.include_session_01:
                selectSession(0);
                if (this.sessionListener != null) {
                    sessionListener.onSessionSelected(SessionEnum.MORNING);
                }
                break;
            case R.id.include_session_02:
                selectSession(1);
                if (this.sessionListener != null) {
                    sessionListener.onSessionSelected(SessionEnum.AFTERNOON);
                }
                break;
            case R.id.include_session_03:
                selectSession(2);
                if (this.sessionListener != null) {
                    sessionListener.onSessionSelected(SessionEnum.EVENING);
                }
                break;
        }
    }

    public void setTimer(String remainingTime, boolean hideTimer) {
        TextView timerTV = getView(R.id.tv_timer);
        timerTV.setText(remainingTime);
        // The timer text is always replaced; only its title label is hidden, and the timer view
        // itself stays visible.
        getView(R.id.tv_timer_title).setVisibility(hideTimer ? View.GONE : View.VISIBLE);
    }

    public void setResultDate(String txt) {
        TextView resultDateTV = getView(R.id.tv_result_date);
        resultDateTV.setText(txt);
    }

    public void setTodayClockIn(String txt) {
        TextView fiveDaysResultTV = getView(R.id.tv_today_clock_in);
        fiveDaysResultTV.setText(txt);
    }

    public void setTotalInfo(String totalMoney, String totalPeople, String session,
                             String sessionTime, String nowMoney) {
        TextView totalMoneyTV = getView(R.id.tv_total_price);
        totalMoneyTV.setText(totalMoney);

        TextView totalPeopleTV = getView(R.id.tv_total_people);
        // The people count is enlarged between a fixed prefix and suffix; it is inserted unescaped
        // into the HTML.
        totalPeopleTV.setText(Html.fromHtml("参与:<big><big>" + totalPeople + "</big></big>人"));

        TextView sessionTV = getView(R.id.tv_session);
        sessionTV.setText(session);

        TextView sessionTimeTV = getView(R.id.tv_session_time);
        sessionTimeTV.setText(sessionTime);

        TextView nowMoneyTV = getView(R.id.tv_now_price);
        nowMoneyTV.setText(nowMoney);
    }

    public void setSessions(String[] times) {
        // Null input or an array whose length is not exactly 3 leaves the sessions untouched. Any
        // valid call re-selects the first session, discarding a previous choice.
        if (ObjectUtils.isNotNull(times) && times.length == 3) {
            //获取图标样式
            if (sessionIcons == null) {
                sessionIcons = new SparseArray<>();
                sessionIcons.put(0, new int[]{R.drawable.ic_clockin_challenge_morning_uncheck,
                        R.drawable.ic_clockin_challenge_morning_check});
                sessionIcons.put(1, new int[]{R.drawable.ic_clockin_challenge_afternoon_uncheck,
                        R.drawable.ic_clockin_challenge_afternoon_check});
                sessionIcons.put(2, new int[]{R.drawable.ic_clockin_challenge_evening_uncheck,
                        R.drawable.ic_clockin_challenge_evening_check});
            }
            String[] titles = new String[]{"早间场", "午间场", "晚间场"};
            bindSession(0, R.id.include_session_01, true, sessionIcons.get(0), titles[0], times[0]);
            bindSession(1, R.id.include_session_02, false, sessionIcons.get(1), titles[1], times[1]);
            bindSession(2, R.id.include_session_03, false, sessionIcons.get(2), titles[2], times[2]);
        }
    }


    public String getSelectedSessionTime() {
        // Returns an empty string when no session layout is selected, for example before
        // setSessions has run.
        int[] sessionIds = new int[]{R.id.include_session_01, R.id.include_session_02, R.id.include_session_03};
        String selectedSessionTimeTxt = "";
        for (int id : sessionIds) {
            LinearLayout sessionLayout = getView(id);
            if (sessionLayout.isSelected()) {
                TextView selectedSessionTimeTV = sessionLayout.findViewById(R.id.tv_session_time);
                selectedSessionTimeTxt = selectedSessionTimeTV.getText().toString();
                break;
            }
        }
        return selectedSessionTimeTxt;
    }

    private void bindSession(int index, int layoutId, boolean selected, int[] icons,
                             String sessionTitle, String sessionTime) {
        LinearLayout sessionLayout = getView(layoutId);
        sessionLayout.setSelected(selected);
        // Clicks are routed to onClick, which identifies the session by layout id.
        sessionLayout.setOnClickListener(this);

        TextView sessionTitleTV = sessionLayout.findViewById(R.id.tv_session_name);
        sessionTitleTV.setSelected(selected);
        sessionTitleTV.setText(sessionTitle);
        // The checked icon (index 1) goes with a selected session and the unchecked icon (index 0)
        // with the rest, drawn left of the title.
        sessionTitleTV.setCompoundDrawablesWithIntrinsicBounds(selected ? icons[1] : icons[0],
                0, 0, 0);

        TextView sessionTimeTV = sessionLayout.findViewById(R.id.tv_session_time);
        sessionTimeTV.setSelected(selected);
        sessionTimeTV.setText(sessionTime);

        if (this.sessionViews == null) {
            this.sessionViews = new SparseArray<>();
        }
        // Rebinding the same index replaces its entry, so repeated setSessions calls keep exactly
        // three entries.
        this.sessionViews.put(index, new View[]{sessionLayout, sessionTitleTV, sessionTimeTV});
    }

    private void selectSession(int index) {
        // Each session is marked selected only when its index equals the requested one. For index
        // 1, the morning and evening views are cleared and the afternoon views are marked.
        for (int i = 0; i < this.sessionViews.size(); i++) {
            View[] views = this.sessionViews.get(i);
            int[] icons = this.sessionIcons.get(i);
            for (int j = 0; j < views.length; j++) {
                boolean selected = index == i;
                View view = views[j];
                view.setSelected(selected);
                // Only the title view carries the session icon, so only position 1 has its
                // drawable swapped.
                if (j == 1) {
                    TextView sessionName = (TextView) view;
                    sessionName.setCompoundDrawablesWithIntrinsicBounds(selected ? icons[1]
                            : icons[0], 0, 0, 0);
                }
            }
        }
    }

    public void setMoneyTabs(String[] priceTabs) {
        CustomTabView moneyTabCTV = getView(R.id.custom_tab_money);
        // The tab texts set here are later parsed by getSelectedMoney. Each tab should be a
        // number, optionally followed by 元.
        moneyTabCTV.setTabs(priceTabs, null, null,
                new int[]{
                        ContextCompat.getColor(getActivity(), android.R.color.white),
                        ContextCompat.getColor(getActivity(), R.color.colorAccent)
                },
                new int[]{
                        ContextCompat.getColor(getActivity(), R.color.color_common_font_second),
                        ContextCompat.getColor(getActivity(), android.R.color.white)
                },
                0,
                new boolean[]{true},
                ContextCompat.getColor(getActivity(), R.color.colorAccent),
                true);
    }

    public int getClickingItemIndex() {
        CustomTabView moneyTabCTV = getView(R.id.custom_tab_money);
        return moneyTabCTV.getClickingItem();
    }

    public double getSelectedMoney() {
        CustomTabView moneyTabCTV = getView(R.id.custom_tab_money);
        // The text of the currently clicked tab is parsed. "20元" becomes 20.0 by cutting at the
        // first 元, and "5" becomes 5.0. Any other text makes Double.valueOf throw
        // NumberFormatException.
        String moneyTxt = moneyTabCTV.getTabText(moneyTabCTV.getClickingItem());
        if (moneyTxt.contains("元")) {
            return Double.valueOf(moneyTxt.substring(0, moneyTxt.indexOf("元")));
        } else {
            return Double.valueOf(moneyTxt);
        }
    }

    public void addResultView(View resultView) {
        LinearLayout resultContainer = getView(R.id.ll_five_days_result_container);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every added row gets a small top margin and is appended after the existing children.
        layoutParams.setMargins(0, (int) getActivity().getResources().getDimension(R.dimen.margin_small), 0, 0);
        resultContainer.addView(resultView, layoutParams);
    }

    public void clearResultViews() {
        LinearLayout resultContainer = getView(R.id.ll_five_days_result_container);
        // The first child is kept as a fixed header row and the rest are removed. With 4 children,
        // 3 are removed starting at index 1. With 0 or 1 children, nothing happens.
        if (resultContainer.getChildCount() > 1) {
            resultContainer.removeViews(1, resultContainer.getChildCount() - 1);
        }
    }

    public void setClockInEnabled(boolean enabled) {
        TextView todayClockInTV = getView(R.id.tv_today_clock_in);
        todayClockInTV.setEnabled(enabled);
        todayClockInTV.setBackgroundResource(enabled ? R.drawable.shape_common_btn_white_stroke_bg
                : R.drawable.shape_common_btn_grey_stroke_bg);
        // Only enabling swaps the progress bar back out for the button. Disabling restyles the
        // button but leaves whichever of the two is showing.
        if (enabled) {
            getView(R.id.ll_progress).setVisibility(View.INVISIBLE);
            todayClockInTV.setVisibility(View.VISIBLE);
        }
    }

    public void showProgressLoading() {
        View progressLayout = getView(R.id.ll_progress);
        progressLayout.setVisibility(View.VISIBLE);
        View todayClockInTV = getView(R.id.tv_today_clock_in);
        // INVISIBLE keeps the button's space, so the layout does not shift while progress shows.
        todayClockInTV.setVisibility(View.INVISIBLE);
    }

    public void setProgress(double progress) {
        TextView progressTV = getView(R.id.tv_progress);
        progressTV.setText(progress + "%");
        FrameLayout progressLayout = getView(R.id.ll_progress);
        FrameLayout progressView = getView(R.id.view_progress);
        // The bar width is the container's measured width scaled by the percentage. A 400px
        // container at progress 25 gives 100px, labelled "25.0%". Before the container is
        // measured, its width is 0, so the bar is 0px wide.
        int viewWidth = (int) Math.round(progressLayout.getMeasuredWidth() * (progress / 100d));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth,
                FrameLayout.LayoutParams.MATCH_PARENT);
        progressView.setLayoutParams(params);
    }
}
