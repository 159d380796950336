/*
 * Deprecated money-making view showing invite stats, three red packet slots, two rule lines with a
 * highlighted amount and a flipping notice board. initWidget writes a default maximum of 100 and a
 * return cash of "8" before real data arrives. updatePacketStates sets each packet's background,
 * text and a state tag of "none", "already" or "can". showNotices adds a page of notices to the
 * flipper and starts it, and stopNotices trims the added pages and stops it.
 */
package com.lorrilia.mmd.view.invite;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.invite.MakeMoney;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.view.AppDelegate;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 赚钱页
 */
@Deprecated
public class MakeMoneyDelegate extends AppDelegate {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_make_money;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setMaxPacketMoney(100);
        setReturnCash("8");
    }

    public void setInviteStats(int inviteNumber, double money) {
        TextView tvInviteNum = getView(R.id.tv_invite_num);
        TextView tvMoneyNum = getView(R.id.tv_money_num);
        tvInviteNum.setText(String.valueOf(inviteNumber));
        // Formats without grouping and with up to eleven fraction digits, so 20.50 shows "20.5"
        // and 8.0 shows "8".
        tvMoneyNum.setText(new DecimalFormat("###################.###########").format(money));
    }

    /**
     * 更新红包状态
     */
    public void updatePacketStates(int canOpenPackets, int openedPackets, List<MakeMoney.Detail> dayDetails) {
        List<TextView> views = new ArrayList<>();
        TextView tvPacket1 = getView(R.id.tv_red_packet_1);
        TextView tvPacket2 = getView(R.id.tv_red_packet_2);
        TextView tvPacket3 = getView(R.id.tv_red_packet_3);
        views.add(tvPacket1);
        views.add(tvPacket2);
        views.add(tvPacket3);
        // Counts are clamped to 0 to 3; both zero with a null list resets all three packets to the
        // unlit state.
        if (canOpenPackets < 0) canOpenPackets = 0;
        if (openedPackets < 0) openedPackets = 0;
        if (canOpenPackets > 3) canOpenPackets = 3;
        if (openedPackets > 3) openedPackets = 3;
        if (canOpenPackets == 0 && openedPackets == 0 && dayDetails == null) {
            for (TextView textView : views) {
                textView.setBackgroundResource(R.drawable.ic_make_money_packet_state_have_not);
                textView.setText("红包未点亮");
                textView.setTag("none");
            }
            return;
        }
        if (ObjectHelper.isNotEmptyCollection(dayDetails)) {
            List<TextView> alreadyOpenedViews = new ArrayList<>();
            // Only the first three details count, detail i mapping to packet i; an openState of 1
            // marks that packet as received.
            for (int i = 0; i < dayDetails.size(); i++) {
                if (i > 2) {
                    break;
                }
                if (dayDetails.get(i).getOpenState() == 1) {
                    TextView textView = views.get(i);
                    textView.setBackgroundResource(R.drawable.ic_make_money_packet_state_already_open);
                    textView.setText("红包已领取");
                    textView.setTag("already");
                    alreadyOpenedViews.add(textView);
                }
            }
            // Opened packets drop out, so can indexes the remaining ones. With canOpenPackets 3
            // and one opened, 3 exceeds 2 and nothing is marked.
            views.removeAll(alreadyOpenedViews);
        }

        // The size test does not change inside the loop, so either the first canOpenPackets
        // remaining packets all become openable or none do, e.g. 2 with none opened marks packets
        // 1 and 2 and leaves packet 3 as it was.
        for (int i = 0; i < canOpenPackets && canOpenPackets <= views.size(); i++) {
            views.get(i).setBackgroundResource(R.drawable.ic_make_money_packet_state_can_open);
            views.get(i).setText("点击开红包");
            views.get(i).setTag("can");
        }
    }

    /**
     * 设置红包最大值
     */
    public void setMaxPacketMoney(double max) {
        TextView tvRule = getView(R.id.tv_rule);
        String text = String.format(getActivity().getString(R.string.make_money_max_packet_money), max);
        // Every ".00" in the formatted text is removed, e.g. "100.00" becomes "100".
        if (text.contains(".00")) {
            text = text.replace(".00", "");
        }
        SpannableString string = new SpannableString(text);
        // The span runs from just after the first 高 up to and including the first 元, colouring the
        // amount and its unit.
        int start = text.indexOf("高") + 1;
        int end = text.indexOf("元");
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_deep_red)), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRule.setText(string);
    }

    /**
     * 返现数
     */
    public void setReturnCash(String number) {
        TextView tvReturnCash = getView(R.id.tv_return_cash);
        // The string must be a decimal number or BigDecimal throws NumberFormatException;
        // stripping trailing zeros turns "8.50" into 8.5.
        BigDecimal decimal = new BigDecimal(number).stripTrailingZeros();
        String text = String.format(getActivity().getString(R.string.make_money_return_cash_money), decimal);
        SpannableString string = new SpannableString(text);
        // The highlight starts after the first 得 and ends after the first 元.
        int start = text.indexOf("得") + 1;
        int end = text.indexOf("元");
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.color_deep_red)), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReturnCash.setText(string);
    }

    public void showNotices(List<String> notices) {
        if (ObjectHelper.isNotEmptyCollection(notices)) {
            ViewFlipper flipper = getView(R.id.flipper);
            // A null or empty list adds nothing and leaves flipping as it was; otherwise all
            // notices go into one new stacked page.
            flipper.addView(buildNoticeLayout(notices));
            flipper.startFlipping();
        }
    }

    public void stopNotices() {
        ViewFlipper flipper = getView(R.id.flipper);
        // Removes every flipper child after the first two, so repeated showNotices calls do not
        // pile up pages.
        if (flipper.getChildCount() > 2) {
            flipper.removeViews(2, flipper.getChildCount() - 2);
        }
        if (flipper.isFlipping()) {
            flipper.stopFlipping();
        }
    }

    private View buildNoticeLayout(List<String> notices) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        for (String s : notices) {
            layout.addView(buildNoticeView(s));
        }
        return layout;
    }

    /**
     * Each notice is one line cut with an ellipsis at the end, with the notice icon on the left
     * spaced by dp4.
     */
    private View buildNoticeView(String notice) {
        TextView textView = new TextView(getActivity());
        textView.setTextSize(12f);
        textView.setLines(1);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(notice);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_common_font_second));
        textView.setCompoundDrawablePadding((int) getActivity().getResources().getDimension(R.dimen.dp4));
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_make_money_notice, 0, 0, 0);
        return textView;
    }
}
