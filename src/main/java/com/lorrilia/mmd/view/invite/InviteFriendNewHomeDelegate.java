/*
 * Invite home view with three packet slots (include_1 to include_3), two info slots (include_4 and
 * include_5), a countdown and a swipe-to-refresh container. initWidget writes default titles,
 * amounts and zero counts into the included slots and colours the refresh spinner. Callers then
 * register listeners and push data through setPacketMoney, setInfoValues, setCountdown and
 * updatePacketStates. Each packet slot's tv_invite button shows a state text and carries a tag of
 * "none", "already" or "can", which updatePacketStates rewrites on each call.
 */
package com.lorrilia.mmd.view.invite;

import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.invite.MakeMoney;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.view.AppDelegate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 邀请好友首页
 */
public class InviteFriendNewHomeDelegate extends AppDelegate {

    /**
     * Callback for taps on the two info slots: include_4 reports the invite count tap, include_5
     * the commission tap.
     */
    public interface OnInfoClickListener {

        void onInviteInfoClick();

        void onCommissionInfoClick();
    }

    /**
     * Callback for a packet slot button, given the tapped tv_invite view and its slot index from 0
     * to 2.
     */
    public interface OnPacketClickListener {

        void onPacketClick(View view, int dayPosition);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite_friend_new_home;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initInviteSlots();
        initInfoSlots();
        SwipeRefreshLayout swipe = getView(R.id.swipe);
        swipe.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccentNew));
    }

    private void initInviteSlots() {
        // Default amounts for the three slots; setPacketMoney later overwrites the same
        // tv_award_money views.
        bindPacketSlot(R.id.include_1, "第1位有效邀请", "3");
        bindPacketSlot(R.id.include_2, "第2位有效邀请", "1");
        bindPacketSlot(R.id.include_3, "第3位有效邀请", "2");
    }

    private void initInfoSlots() {
        bindInfoSlot(R.id.include_4, "我的邀请>", "0", "人");
        bindInfoSlot(R.id.include_5, "我的佣金>", "0", "元");
    }

    /**
     * Looks up the title and amount views inside one included slot layout; the amount gets 元
     * appended, e.g. "3" shows "3元".
     */
    private void bindPacketSlot(@IdRes int resId, String title, String awardMoney) {
        View view = getView(resId);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvAwardMoney = (TextView) view.findViewById(R.id.tv_award_money);
        tvTitle.setText(title);
        tvAwardMoney.setText(awardMoney + "元");
    }

    /**
     * Fills an info slot's number, unit and description; include_4 starts at 0 人 and include_5 at
     * 0 元.
     */
    private void bindInfoSlot(@IdRes int resId, String desc, String num, String unit) {
        View view = getView(resId);
        TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
        TextView tvUnit = (TextView) view.findViewById(R.id.tv_unit);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_des);
        tvNum.setText(num);
        tvUnit.setText(unit);
        tvDesc.setText(desc);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        SwipeRefreshLayout swipe = getView(R.id.swipe);
        swipe.setOnRefreshListener(listener);
    }

    public void hideRefreshing() {
        SwipeRefreshLayout swipe = getView(R.id.swipe);
        swipe.setRefreshing(false);
    }

    public void showRefreshing() {
        SwipeRefreshLayout swipe = getView(R.id.swipe);
        swipe.setRefreshing(true);
    }

    /**
     * Pads each field to two digits when it is below 10, e.g. 7 hours 5 minutes shows "07" and
     * "05", while 12 stays "12".
     */
    public void setCountdown(int day, int hour, int min, int sec) {
        TextView tvDay = getView(R.id.tv_day);
        TextView tvHour = getView(R.id.tv_hour);
        TextView tvMin = getView(R.id.tv_min);
        TextView tvSec = getView(R.id.tv_sec);
        tvDay.setText(day < 10 ? ("0" + day) : String.valueOf(day));
        tvHour.setText(hour < 10 ? ("0" + hour) : String.valueOf(hour));
        tvMin.setText(min < 10 ? ("0" + min) : String.valueOf(min));
        tvSec.setText(sec < 10 ? ("0" + sec) : String.valueOf(sec));
    }

    /**
     * The listener is captured by both click handlers, so a later call replaces the handlers on
     * include_4 and include_5.
     */
    public void setOnInfoClickListener(final OnInfoClickListener listener) {
        getView(R.id.include_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInviteInfoClick();
                }
            }
        });
        getView(R.id.include_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommissionInfoClick();
                }
            }
        });
    }

    /**
     * Each button reports itself and a fixed index (0, 1 or 2), matching the slot order that
     * updatePacketStates uses.
     */
    public void setOnPacketClickListener(final OnPacketClickListener listener) {
        final TextView tvInvite1 = getView(R.id.include_1).findViewById(R.id.tv_invite);
        final TextView tvInvite2 = getView(R.id.include_2).findViewById(R.id.tv_invite);
        final TextView tvInvite3 = getView(R.id.include_3).findViewById(R.id.tv_invite);
        tvInvite1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPacketClick(tvInvite1, 0);
                }
            }
        });
        tvInvite2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPacketClick(tvInvite2, 1);
                }
            }
        });
        tvInvite3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPacketClick(tvInvite3, 2);
                }
            }
        });
    }

    /**
     * Each amount is shown with 元 appended, in slot order 1 to 3.
     */
    public void setPacketMoney(String money1, String money2, String money3) {
        TextView tvMoney1 = getView(R.id.include_1).findViewById(R.id.tv_award_money);
        TextView tvMoney2 = getView(R.id.include_2).findViewById(R.id.tv_award_money);
        TextView tvMoney3 = getView(R.id.include_3).findViewById(R.id.tv_award_money);
        tvMoney1.setText(money1 + "元");
        tvMoney2.setText(money2 + "元");
        tvMoney3.setText(money3 + "元");
    }

    public void setInfoValues(int inviteNumber, double commission) {
        TextView tvInviteNumber = getView(R.id.include_4).findViewById(R.id.tv_num);
        final TextView tvCommission = getView(R.id.include_5).findViewById(R.id.tv_num);
        TextView tvCommissionUnit = getView(R.id.include_5).findViewById(R.id.tv_unit);
        tvInviteNumber.setText(String.valueOf(inviteNumber));
        // A zero commission removes the number with GONE but keeps the unit's space with
        // INVISIBLE; any other value shows both.
        if (commission == 0) {
            tvCommission.setVisibility(View.GONE);
            tvCommissionUnit.setVisibility(View.INVISIBLE);
        } else {
            tvCommission.setVisibility(View.VISIBLE);
            tvCommissionUnit.setVisibility(View.VISIBLE);
            // The pattern has no grouping and keeps up to eleven fraction digits, dropping
            // trailing zeros: 12.50 shows "12.5" and 3.0 shows "3".
            tvCommission.setText(new DecimalFormat("###################.###########").format(commission));
        }
    }

    /**
     * 更新红包状态
     */
    public void updatePacketStates(int canOpenPackets, int openedPackets, List<MakeMoney.Detail> dayDetails) {
        // The list holds the three slot buttons in slot order; opened ones are removed later so
        // the remaining indexes refer to unopened slots.
        List<TextView> views = new ArrayList<>();
        TextView tvInvite1 = getView(R.id.include_1).findViewById(R.id.tv_invite);
        TextView tvInvite2 = getView(R.id.include_2).findViewById(R.id.tv_invite);
        TextView tvInvite3 = getView(R.id.include_3).findViewById(R.id.tv_invite);
        views.add(tvInvite1);
        views.add(tvInvite2);
        views.add(tvInvite3);
        // Both counts are clamped to the range 0 to 3, e.g. 5 becomes 3 and -1 becomes 0.
        if (canOpenPackets < 0) canOpenPackets = 0;
        if (openedPackets < 0) openedPackets = 0;
        if (canOpenPackets > 3) canOpenPackets = 3;
        if (openedPackets > 3) openedPackets = 3;
        // Only both counts zero and a null list resets every slot to the invite state; an empty
        // but non-null list skips this path and, with no can count, leaves every button as it was.
        if (canOpenPackets == 0 && openedPackets == 0 && dayDetails == null) {
            for (TextView textView : views) {
                stylePacketButton(false, textView);
                textView.setText("邀请");
                textView.setTag("none");
            }
            return;
        }
        if (ObjectHelper.isNotEmptyCollection(dayDetails)) {
            List<TextView> alreadyOpenedViews = new ArrayList<>();
            // Only the first three details are read, detail i mapping to slot i; an openState of 1
            // marks that slot as received and styles it disabled.
            for (int i = 0; i < dayDetails.size(); i++) {
                if (i > 2) {
                    break;
                }
                if (dayDetails.get(i).getOpenState() == 1) {
                    TextView textView = views.get(i);
                    stylePacketButton(true, textView);
                    textView.setText("已领取");
                    textView.setTag("already");
                    alreadyOpenedViews.add(textView);
                }
            }
            // Slots that are neither opened nor marked by the loop below keep their previous text,
            // tag and style.
            views.removeAll(alreadyOpenedViews);
        }

        // The marking runs only when canOpenPackets fits in the remaining slots. With 2 and slot
        // 1 opened, slots 2 and 3 become can. With 3 and one opened, nothing is marked.
        for (int i = 0; i < canOpenPackets && canOpenPackets <= views.size(); i++) {
            stylePacketButton(false, views.get(i));
            views.get(i).setText("达成");
            views.get(i).setTag("can");
        }
    }

    /**
     * True gives the cancel-style background with text #6d6d6d; false gives the yellow background
     * with text #333333.
     */
    private void stylePacketButton(boolean disable, TextView view) {
        view.setBackgroundResource(disable ? R.drawable.shape_common_btn_cancel_bg_2 : R.drawable.shape_common_btn_yellow_bg_2);
        view.setTextColor(Color.parseColor(disable ? "#6d6d6d" : "#333333"));
    }
}
