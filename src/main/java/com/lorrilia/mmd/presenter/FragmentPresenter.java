/*
 * Base fragment that builds its view from an IDelegate created by reflection in onCreate, then
 * runs initWidget, initData and initListeners once the view exists. It also offers a countdown.
 * startCountdown starts a one-second ticker on the main thread that polls a shared counter,
 * subclasses lower the counter with decrementCountdown, and a tick that sees zero calls
 * onCountdownFinish. Subscriptions, the timer, the delegate and the API service are released in
 * onDestroy.
 */
package com.lorrilia.mmd.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrilia.mmd.common.net.ApiService;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.view.IDelegate;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * fragment基类
 *
 */

public abstract class FragmentPresenter<T extends IDelegate> extends RxFragment {

    /**
     * Null before onCreate and again after onDestroy.
     */
    public T delegate;
    protected ApiService apiService;
    private CompositeDisposable disposables;

    protected abstract Class<T> getDelegateClass();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reflection failures only print a stack trace, leaving the delegate and the other fields
        // unset.
        try {
            apiService = RequestHelper.getInstance().getApiService();
            delegate = getDelegateClass().newInstance();
            disposables = new CompositeDisposable();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The delegate inflates against the container, and its root becomes the fragment's view.
        delegate.createView(inflater, container, savedInstanceState);
        return delegate.getRootView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        delegate.initWidget();
        initData();
        initListeners();
    }

    protected void initListeners() {
    }

    /**
     * 用于显示计时器
     */
    private AtomicInteger countdown;
    private Disposable timerDisposable;

    protected void initData() {

    }

    protected void startCountdown(int totalSeconds) {
        // Any running timer is disposed first, so only the newest ticker polls the counter.
        releaseTimer();
        countdown = new AtomicInteger(totalSeconds);
        // Zero initial delay means the first check runs at once, so startCountdown(0) finishes on
        // the first tick. The tick value is ignored: e.g. startCountdown(3) followed by three
        // decrementCountdown calls makes the next tick call onCountdownFinish.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        if (countdown.get() == 0) {
                            onCountdownFinish();
                        }
                    }
                });
    }

    protected void decrementCountdown() {
        // Stops at zero: a call when the counter is 0 leaves it at 0.
        if (ObjectHelper.isNotEmptyCollection(countdown) && countdown.get() >= 1) {
            countdown.set(countdown.get() - 1);
        }
    }

    /**
     * The default stops the ticker; an override that skips super keeps it polling and is called
     * every second while the counter stays at zero.
     */
    protected void onCountdownFinish() {
        releaseTimer();
    }

    protected void releaseTimer() {
        if (ObjectHelper.isNotEmptyCollection(timerDisposable) && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (delegate.getMenuId() != 0) {
            inflater.inflate(delegate.getMenuId(), menu);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Rebuilds a missing delegate after state restoration, with the same reflection handling
        // as onCreate.
        if (delegate == null) {
            try {
                delegate = getDelegateClass().newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    protected void addDisposable(Disposable d) {
        if (disposables == null || d == null) {
            return;
        }
        disposables.add(d);
    }

    protected void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ObjectHelper.isNotEmptyCollection(disposables)) {
            disposables.dispose();
            disposables = null;
        }
        // The timer is not in the disposables container, so it is stopped separately.
        releaseTimer();
        delegate = null;
        apiService = null;
    }
}
