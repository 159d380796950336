/*
 * Runs the food-coupon lottery screen. onPostCreate builds the prize grid and attaches the win and
 * click listeners, and onResume reloads the coupon balance each time. The shared tickets field
 * holds the latest balance and per-draw cost, and the click callbacks, the draw-blocking check and
 * the optimistic deduction all read it. A draw request is kept in drawDisposable, and the back and
 * up buttons do nothing until that subscription is disposed, which the win tip's dismiss handler
 * does.
 */
package com.lorrilia.mmd.presenter.active;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.MenuItem;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.active.Prize;
import com.lorrilia.mmd.bean.active.Tickets;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.PopWindowController;
import com.lorrilia.mmd.common.utils.PrizeHelper;
import com.lorrilia.mmd.common.utils.SharedPreferencesUtils;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.active.PrizeDelegate;
import com.lorrilia.mmd.view.widget.LotteryView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 饭票
 */
public class PrizeActivityPresenter extends ActivityPresenter<PrizeDelegate> {
    /**
     * Latest balance and cost, replaced by loadTickets and requestDraw; null until the first
     * response, and every reader checks for that.
     */
    private Tickets tickets;
    /**
     * The current draw request; while it exists and is not disposed, onBackPressed ignores the
     * press.
     */
    private Disposable drawDisposable;

    @Override
    protected Class<PrizeDelegate> getDelegateClass() {
        return PrizeDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();


        delegate.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_right:
                        Intent intent = new Intent(v.getContext(), PrizeRecordActivityPresenter.class);
                        if(ObjectHelper.isNotEmptyCollection(tickets)) {
                            // Passes the current coupon count to the record screen, which reads it
                            // with a default of 0 when no tickets have loaded.
                            intent.putExtra("intent_foodcoupon",tickets.getFoodCoupon());
                        }
                        startActivity(intent);
                        break;
                    case R.id.tv_how_earn_lp:
                        startActivity(new Intent(v.getContext(),TaskWallActivityPresenter.class));
                        break;
                }
            }
        }, R.id.tv_right,R.id.tv_how_earn_lp);
    }


    @Override
    public void onBackPressed() {
        // Back proceeds only when no draw was requested or its subscription is disposed; otherwise
        // the press is swallowed.
        if ((drawDisposable != null && drawDisposable.isDisposed())
                || drawDisposable == null) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up button goes through onBackPressed so it is blocked the same way during a
            // draw; every item reports as handled.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();


        delegate.setRightText(getString(R.string.lp_title_right));

        // Nine icons become prizes with ids 1 to 9 and names Lottery1 to Lottery9, in array order;
        // the fifth entry (id 5) uses prize_bg_l instead of a prize icon.
        int[] icons = {R.drawable.ic_prize_01, R.drawable.ic_prize_02, R.drawable.ic_prize_03, R.drawable.ic_prize_08,
                R.drawable.prize_bg_l, R.drawable.ic_prize_04, R.drawable.ic_prize_07, R.drawable.ic_prize_06, R.drawable.ic_prize_05};
        final List<Prize> list = new ArrayList<>();
        for (int i = 0; i < icons.length; i++) {
            final Prize prize = new Prize();
            prize.setId(i + 1);
            prize.setName("Lottery" + (i + 1));
            prize.setIcon(BitmapFactory.decodeResource(getResources(), icons[i]));
            list.add(prize);
        }


        delegate.setupLottery(list, new LotteryView.OnWinResultListener() {
            @Override
            public void onWinResult(int rank, final Tickets result) {
                // A win shows a tip from the result's type and price; dismissing it disposes the
                // draw subscription, which unblocks back, and shows the result's coupon count.
                if(ObjectHelper.isNotEmptyCollection(result)) {
                    int type = result.getType();
                    String foodStamp = result.getPrice();
                    PrizeHelper.getInstance().showPrizeTip(
                            PrizeActivityPresenter.this,
                            type,foodStamp,
                            delegate.getRootView(), new PopWindowController.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    if (drawDisposable == null || drawDisposable.isDisposed()) {
                                    } else {
                                        drawDisposable.dispose();
                                    }
                                    delegate.setTicketCount(result.getFoodCoupon());
                                }
                            });
                }
            }
        }, new LotteryView.OnLotteryClickListener() {

            // Per-screen flag set once the first-draw tip has been shown, used with the first_draw
            // preference by the click handler and isDrawBlocked.
            boolean drawStarted = false;

            @Override
            public void onLotteryClick(boolean isStart) {
                // When isStart is true and tickets are loaded, the very first time (first_draw
                // missing or true) shows tip type 0 with the cost per draw and clears the flag;
                // later it shows tip type 5 with "0". When isStart is false the draw request is
                // sent.
                if (isStart) {
                    if (ObjectHelper.isNotEmptyCollection(tickets)) {

                        SharedPreferences sharedPreferences = SharedPreferencesUtils.getPreferences();
                        boolean firstDraw = sharedPreferences.getBoolean("first_draw", true);
                        if (!drawStarted && firstDraw) {
                            PrizeHelper.getInstance().showPrizeTip(
                                    PrizeActivityPresenter.this, 0,
                                    String.valueOf(tickets.getConsume()), delegate.getRootView());
                            drawStarted = true;
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putBoolean("first_draw",false);
                            edit.apply();
                        } else {
                            PrizeHelper.getInstance().showPrizeTip(PrizeActivityPresenter.this,5,"0", delegate.getRootView());
                        }
                    }

                } else {
                    requestDraw();
                }
            }

            @Override
            public boolean isDrawBlocked() {
                // Blocks a draw while the first-draw tip has not been seen or the balance is below
                // the cost; for example 15 coupons against a cost of 20 is blocked, while 20
                // against 20 is allowed.
                SharedPreferences sharedPreferences = SharedPreferencesUtils.getPreferences();
                boolean firstDraw = sharedPreferences.getBoolean("first_draw", true);
                boolean isEnough = ObjectHelper.isNotEmptyCollection(tickets) && tickets.getFoodCoupon() >= tickets.getConsume();
                return (!drawStarted && firstDraw) || !isEnough;
            }
        });

    }

    @Override
    protected int getTitleResId() {
        return R.string.prize_title;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Reloading on every resume refreshes the balance after returning from screens such as the
        // task wall.
        loadTickets();
    }

    private void loadTickets() {

        addDisposable(apiService.getTickets()
                .compose(RxHelper.<HttpResponse<Tickets>>applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<Tickets>>() {
                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        delegate.showToast(message);
                    }

                    @Override
                    public void onNext(HttpResponse<Tickets> value) {
                        super.onNext(value);
                        if (ObjectHelper.isNotEmptyCollection(value)) {
                            tickets = value.getData();
                            if (ObjectHelper.isNotEmptyCollection(tickets)) {
                                delegate.setLotteryByRank(tickets);
                                delegate.setTicketCount(tickets.getFoodCoupon());
                            }
                        }
                    }
                }));
    }

    private void requestDraw() {

        // Kept in its own field as well as added to the shared disposables, so onBackPressed and
        // the win tip's dismiss handler can check and dispose it.
        drawDisposable = apiService.drawLottery()
                .compose(RxHelper.<HttpResponse<Tickets>>applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<Tickets>>() {
                    @Override
                    public void onNext(HttpResponse<Tickets> value) {
                        super.onNext(value);

                        if(ObjectHelper.isNotEmptyCollection(value)) {
                            tickets = value.getData();

                            delegate.setLotteryByRank(tickets);
                        }
                    }

                    @Override
                    protected void onRequestStart() {
                        super.onRequestStart();
                        // Deducts the cost on screen before the response: 50 coupons with a cost
                        // of 10 shows 40. Nothing changes when the balance is too low, and onNext
                        // does not set the count; the win tip's dismiss sets the final figure.
                        if (ObjectHelper.isNotEmptyCollection(tickets)) {

                            int foodCoupon = tickets.getFoodCoupon();//手动减去抽奖次数
                            int consume = tickets.getConsume();
                            if (foodCoupon >= consume) {
                                delegate.setTicketCount(foodCoupon - consume);
                            }
                        }

                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // A 403 fails without a toast, while other codes show the server message;
                        // every failure passes 7 to setLottery.
                        if (code != 403) {
                            delegate.showToast(message);
                        }
                        delegate.setLottery(7);
                    }


                });
        addDisposable(drawDisposable);

    }

}
