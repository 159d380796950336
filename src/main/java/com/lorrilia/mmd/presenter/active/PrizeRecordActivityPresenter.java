/*
 * Runs the food-coupon record screen with three tabbed record lists. On creation it first asks the
 * server for a single type-0 record and switches to an empty-state view when the list is empty or
 * the request fails; the error view's reload calls the same check again. The balance shown comes
 * from the intent extra set by the lottery screen, not from the server. The header links close the
 * screen, open the task wall or explain food coupons.
 */
package com.lorrilia.mmd.presenter.active;

import android.content.Intent;
import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.Page;
import com.lorrilia.mmd.bean.active.TicketsRecord;
import com.lorrilia.mmd.common.adpter.RefreshFragmentPageAdapter;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.PrizeHelper;
import com.lorrilia.mmd.iface.OnErrorClickReloadListener;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.active.PrizeRecordDelegate;
import com.lorrilia.mmd.view.widget.EmptyTicketView;

import java.util.ArrayList;
import java.util.HashMap;

public class PrizeRecordActivityPresenter extends ActivityPresenter<PrizeRecordDelegate> implements OnErrorClickReloadListener {
    @Override
    protected int getTitleResId() {
        return R.string.prize_record_title;
    }

    @Override
    protected Class<PrizeRecordDelegate> getDelegateClass() {
        return PrizeRecordDelegate.class;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // The error view's reload button calls onReloadClick, which repeats the first-record
        // check.
        delegate.getErrorView().setReloadListener(this);
        delegate.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    // ll_hlp closes this screen, ll_zlp opens the task wall and what_lp shows the
                    // food-coupon description popup.
                    case R.id.ll_hlp:
                        finish();
                        break;
                    case R.id.ll_zlp:
                        startActivity(new Intent(v.getContext(),TaskWallActivityPresenter.class));
                        break;
                    case R.id.what_lp:
                        PrizeHelper.getInstance().showCommonPopup(v.getContext(),
                                R.layout.pop_task_wall_food_stamp_des,delegate.getRootView());
                        break;

                }
            }
        },R.id.what_lp,R.id.ll_zlp,R.id.ll_hlp);
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // The first-record check starts before the tabs are built; it only decides whether the
        // empty state is shown.
        loadFirstRecord();
        delegate.initTabs();

        ArrayList<FragmentPresenter> list = new ArrayList<>();
        // Tabs are built for types "0", "2" and "1", in that order, and the adapter keeps that
        // order.
        list.add(RecordFragmentPresenter.newInstance("0"));
        list.add(RecordFragmentPresenter.newInstance("2"));
        list.add(RecordFragmentPresenter.newInstance("1"));


        RefreshFragmentPageAdapter adapter = new RefreshFragmentPageAdapter(getSupportFragmentManager()
                , list);
        delegate.setPagerAdapter(adapter);

        if(ObjectHelper.isNotEmptyCollection(getIntent())) {
            // Shows the count sent by the lottery screen under "intent_foodcoupon", or 0 when the
            // extra is absent.
            int foodCoupon = getIntent().getIntExtra("intent_foodcoupon",0);
            delegate.setTicketCount(foodCoupon);
        }

    }

    private void loadFirstRecord() {
        // Page 1 with a limit of 1 and type "0" fetches at most one record, only to learn whether
        // any exist.
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(1));
        map.put("type", "0");
        map.put("limit", String.valueOf(1));
        addDisposable(apiService.getTicketsRecord(map)
                .compose(RxHelper.<HttpResponse<Page<TicketsRecord>>>applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse<Page<TicketsRecord>>>(this) {
                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        showEmptyView();
                    }

                    @Override
                    public void onNext(HttpResponse<Page<TicketsRecord>> value) {
                        super.onNext(value);
                        if(ObjectHelper.isNotEmptyCollection(value)){
                        // A response whose page holds no records shows the empty state, like a
                        // failed request does.
                        if(!ObjectHelper.isNotEmptyCollection(value.getData().getData())){
                            showEmptyView();
                        }
                    }
                    }
                }));
    }

    @Override
    public void onReloadClick() {
       loadFirstRecord();
    }
    /**
     * The cast assumes the delegate's error view is an EmptyTicketView; its description link opens
     * the same popup as what_lp and its earn link opens the task wall.
     */
    private void showEmptyView() {
        ((EmptyTicketView)(delegate.getErrorView())).setOnDescClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrizeHelper.getInstance().showCommonPopup(v.getContext(),
                        R.layout.pop_task_wall_food_stamp_des,delegate.getRootView());

            }
        }).setOnEarnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(),TaskWallActivityPresenter.class));
            }
        }).show();
    }
}
