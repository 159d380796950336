/*
 * Drives the prize-draw screen: toolbar and title, an optional right-hand text, a ticket counter
 * and a LotteryView. setupLottery must run first, because it is the only place lotteryView is
 * assigned; it hands the view its prizes, an empty Tickets and the two listeners. After that, the
 * host either calls setLotteryByRank with the drawn Tickets, which turns a rank into a cell index,
 * or calls setLottery with an index directly.
 */
package com.lorrilia.mmd.view.active;

import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.active.Prize;
import com.lorrilia.mmd.bean.active.Tickets;
import com.lorrilia.mmd.view.AppDelegate;
import com.lorrilia.mmd.view.widget.LotteryView;

import java.util.List;

public class PrizeDelegate extends AppDelegate {
    /**
     * Null until setupLottery runs; setLotteryByRank and setLottery both dereference it.
     */
    private LotteryView lotteryView;

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return (TextView) getView(R.id.tv_title);
    }

    public void setRightText(String rightText) {
        TextView textView = getView(R.id.tv_right);
        // Null or empty text hides the view entirely.
        textView.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
        textView.setText(rightText);
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    public void setupLottery(List<Prize> prizes, @NonNull LotteryView.OnWinResultListener onWinResultListener, @NonNull LotteryView.OnLotteryClickListener onLotteryClickListener) {
        lotteryView = (LotteryView) getView(R.id.nl);
        lotteryView.setTransfer(getActivity().getResources().getColor(R.color.colorPrimaryDark));
        lotteryView.setPrizes(prizes);
        // Starts with a blank Tickets, which setLotteryByRank later replaces with the drawn one.
        lotteryView.setTickets(new Tickets());
        lotteryView.setOnLotteryClickListener(onLotteryClickListener);
        lotteryView.setOnWinResultListener(onWinResultListener);
    }

    public void setLotteryByRank(Tickets tickets) {
        lotteryView.setTickets(tickets);
        // maps the prize rank to its cell in the lottery grid
        int which = 7;
        switch (tickets.getRank()) {
            case 1:
                which = 0;
                break;
            case 2:
                which = 1;
                break;
            case 3:
                which = 2;
                break;
            case 4:
                which = 5;
                break;
            case 5:
                which = 8;
                break;
            case 7:
                which = 6;
                break;
            case 8:
                which = 3;
                break;
        }
        lotteryView.setLottery(which);
    }

    public void setLottery(int enableLottery) {
        lotteryView.setLottery(enableLottery);
    }

    public void setTicketCount(int count) {
        TextView textView = getView(R.id.tv_tickets);
        textView.setText(String.valueOf(count));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_prize;
    }
}
