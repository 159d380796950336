/*
 * Fills the active-centre screen: a seven-column sign-in week grid, the sign-in button and streak
 * line, and three enlarged red figures for total money, return people and cash count. initWidget
 * shows zero in each figure before any data arrives, and the host later pushes real values through
 * the setters. The week grid's adapter is created only by initWeekView, so setSignInList does
 * nothing until that call. Each figure setter appends a fixed unit character and styles the text
 * before it with spans.
 */
package com.lorrilia.mmd.view.active;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.sign.SignInDetailData;
import com.lorrilia.mmd.common.adpter.ActiveSignInAdapter;
import com.lorrilia.mmd.view.AppDelegate;

import java.util.ArrayList;
import java.util.List;

public class ActiveCentreDelegate extends AppDelegate {
    /**
     * Set only by initWeekView and null before it, which is why setSignInList checks it.
     */
    private ActiveSignInAdapter adapter;

    @Override
    public void initWidget() {
        super.initWidget();

        // Zero placeholders keep the figures styled rather than blank until the first data
        // arrives.
        setTotalMoney("0");
        setReturnInfo("0", "0");
        setCashNum("0");
    }

    public void initWeekView() {
        RecyclerView recyclerView = getView(R.id.rv_week);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        List<SignInDetailData.RowsBean> rows = new ArrayList<>();
        // Seven empty rows give the grid one placeholder cell per column until setSignInList
        // replaces them.
        for (int i = 0; i < 7; i++) {
            rows.add(new SignInDetailData.RowsBean());
        }
        recyclerView.setAdapter(adapter = new ActiveSignInAdapter(rows));
    }

    public void setSignDay(int sign_days) {
        TextView textView = getView(R.id.tv_sign_day);
        // Zero days shows the plain prompt with no span work, and any other count is formatted
        // into the series resource.
        if (sign_days == 0) {
            textView.setText(R.string.active_centre_sign_day);
        } else {
            String tip = String.format(getActivity().getString(R.string.active_centre_sign_day_series), sign_days);
            SpannableString ss = new SpannableString(tip);
            // The spans cover the characters between the first 到 and the first 天, which is the
            // formatted day count. If 到 is missing, start falls to 0; if 天 is missing, end is -1
            // and setSpan throws, so the resource text must keep both markers. The size 16 is in
            // dip because of the true flag.
            int start = tip.indexOf("到") + 1;
            int end = tip.indexOf("天");
            ss.setSpan(new AbsoluteSizeSpan(16, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_deep_red)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
        }
    }

    public void setSignInList(List<SignInDetailData.RowsBean> data) {
        if (adapter != null) {
            // Replaces the placeholder rows wholesale.
            adapter.setNewData(data);
        }
    }

    public void setSignInState(boolean isSigned) {
        TextView textView = getView(R.id.tv_sign_in);
        // The view is disabled once signed so it cannot be pressed again, and its label switches
        // to 已签到.
        textView.setEnabled(!isSigned);
        textView.setText(isSigned ? "已签到" : "签到");
    }

    public void setTotalMoney(String money) {
        TextView textView = getView(R.id.tv_total_money);
        money += "元";
        SpannableString ss = new SpannableString(money);
        // When money has no 金, indexOf gives -1, so start is 0 and the colour covers the same
        // range as the size. For example, "12.5" becomes "12.5元", end is 4, and both spans cover
        // "12.5". With a 金 prefix, only the text after it turns red, though everything before 元 is
        // enlarged.
        int start = money.indexOf("金") + 1;
        int end = money.indexOf("元");
        ss.setSpan(new AbsoluteSizeSpan(28, true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_red)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    public void setReturnInfo(String num, String people) {
        TextView tv_num = getView(R.id.tv_return_num);
        // num is only formatted into the resource text, with no spans.
        tv_num.setText(String.format(getActivity().getString(R.string.active_centre_return_num), num));

        TextView tv_people = getView(R.id.tv_return_people);
        people += "人";
        SpannableString ss = new SpannableString(people);
        // end is the position of the first 人, so both spans cover the whole people value; for "3"
        // they run from 0 to 1.
        int end = people.indexOf("人");
        ss.setSpan(new AbsoluteSizeSpan(28, true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_red)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_people.setText(ss);
    }

    public void setCashNum(String num) {
        TextView textView = getView(R.id.tv_cash_num);
        // A null or empty num renders as 0次 rather than a bare unit.
        String tip = (TextUtils.isEmpty(num) ? "0" : num) + "次";
        SpannableString ss = new SpannableString(tip);
        int end = tip.indexOf("次");
        ss.setSpan(new AbsoluteSizeSpan(28, true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_red)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    public void setCashCardVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the card gives up its layout space when hidden.
        getView(R.id.cv_cash).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_active_centre;
    }
}
