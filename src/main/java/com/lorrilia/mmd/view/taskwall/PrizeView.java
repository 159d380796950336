/*
 * Sets up a lottery screen: showLottery finds the LotteryView, tints it with colorPrimaryDark,
 * loads the prizes, starts it with an empty Tickets object and attaches the click and win
 * listeners. setTickets later replaces those tickets, so it needs showLottery to have run first.
 * Toolbar, title, right text and ticket count read fixed ids in activity_prize.
 */
package com.lorrilia.mmd.view.taskwall;

import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.active.Prize;
import com.lorrilia.mmd.bean.active.Tickets;
import com.lorrilia.mmd.view.BaseView;
import com.lorrilia.mmd.view.widget.LotteryView;

import java.util.List;

public class PrizeView extends BaseView {

    /**
     * Assigned only in showLottery; it is null before that, so setTickets would throw.
     */
    private LotteryView lotteryView;

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    public void setRightText(String text) {
        TextView tvRight = getView(R.id.tv_right);
        // Null or empty text sets GONE so the view takes no space; any other text makes it
        // visible.
        tvRight.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        tvRight.setText(text);
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    public void showLottery(List<Prize> prizes, @NonNull LotteryView.WinListener winListener, @NonNull LotteryView.ClickListener clickListener) {
        lotteryView = getView(R.id.nl);
        lotteryView.setTransfer(getActivity().getResources().getColor(R.color.colorPrimaryDark));
        // 设置奖项
        lotteryView.setPrizes(prizes);
        // 设置抽奖次数
        lotteryView.setTickets(new Tickets());
        // 设置点击监听
        lotteryView.setOnClickListener(clickListener);
        // 设置结果监听
        lotteryView.setOnWinResultListener(winListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_prize;
    }

    public void setTickets(Tickets tickets) {
        lotteryView.setTickets(tickets);
    }

    public void setTicketCount(int count) {
        TextView textView = getView(R.id.tv_tickets);
        // Shows the count as its decimal string, e.g. 3 becomes "3".
        textView.setText(String.valueOf(count));
    }
}
