/*
 * Fragment presenter that shows a text passed in its arguments. While it is started, it reloads a
 * remote switch whenever a PageRefreshEvent for position 1 or 2 arrives. The fetched ActiveSwitch
 * is posted again on EventBus for other subscribers, and once the request ends the host
 * MainActivityPresenter is told to reset its pager state. Event delivery is limited to the span
 * between onStart and onStop.
 */
package com.lorrilia.mmd.presenter.home;

import android.support.annotation.Nullable;
import android.view.View;

import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.home.PageRefreshEvent;
import com.lorrilia.mmd.bean.home.ActiveSwitch;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ErrorHandleSubscriber;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.home.ActiveCloseDelegate;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;

public class ActiveCloseFragmentPresenter extends FragmentPresenter<ActiveCloseDelegate> implements View.OnClickListener {

    @Override
    protected Class<ActiveCloseDelegate> getDelegateClass() {
        return ActiveCloseDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        if (getArguments() != null) {
            // The key must match what the creator put in the arguments bundle; without arguments
            // the delegate keeps its default content.
            String content = getArguments().getString("arguments_content");
            delegate.setContent(content);
        }
    }

    //region 状态管理

    @Override
    public void onStart() {
        super.onStart();

        // Registering in onStart and unregistering in onStop means refresh events reach this
        // presenter only while the fragment is started.
        EventBusUtils.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBusUtils.unregister(this);
    }

    //endregion

    @Subscribe
    public void onRefresh(PageRefreshEvent event) {
        // Only positions 1 and 2 trigger a request here; position 0 is the one
        // HomeFragmentPresenter reacts to, so it does nothing in this presenter.
        if (ObjectHelper.isNotEmptyCollection(event) && (event.getPos() == 1 || event.getPos() == 2)) {
            requestActiveSwitch();
        }
    }

    //region 业务相关

    /**
     * 获取app总开关
     */
    private void requestActiveSwitch() {
        Disposable disposable = apiService.getActiveSwitch()
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ErrorHandleSubscriber<HttpResponse<ActiveSwitch>>() {
                    @Override
                    public void onNext(HttpResponse<ActiveSwitch> response) {
                        super.onNext(response);

                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            ActiveSwitch activeSwitch = response.getData();

                            if (ObjectHelper.isNotEmptyCollection(getMainActivity())) {
                                // The switch is posted only while the host activity passes the
                                // check; subscribers receive it by its ActiveSwitch type.
                                EventBusUtils.post(activeSwitch);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // This sits in onFinish rather than onNext, so the pager reset does not
                        // depend on a usable response body.
                        if (ObjectHelper.isNotEmptyCollection(getMainActivity())) {
                            getMainActivity().resetPagerState();
                        }
                    }
                });

        // Handing the disposable to addDisposable ties the request to the presenter's set of
        // subscriptions.
        addDisposable(disposable);
    }

    @Nullable
    private MainActivityPresenter getMainActivity() {
        // Casts the host activity, so this fragment assumes it is hosted by MainActivityPresenter;
        // any other host makes the cast throw ClassCastException. Returns null when the host check
        // fails.
        return ObjectHelper.isNotEmptyCollection(getActivity()) ? (MainActivityPresenter) getActivity() : null;
    }

    //endregion
}
