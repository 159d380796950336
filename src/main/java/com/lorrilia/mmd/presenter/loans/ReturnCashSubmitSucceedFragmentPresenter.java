/*
 * Shows the confirmation screen after a successful upload. On start it empties the image
 * compression directory on an io thread and discards the result. Its two buttons close the
 * activity, either after opening the task wall or after posting a PageChange event with 2 through
 * EventBusHelper.
 */
package com.lorrilia.mmd.presenter.loans;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.seek.biscuit.Biscuit;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.eventbus.home.PageChange;
import com.lorrilia.mmd.common.util.EventBusHelper;
import com.lorrilia.mmd.common.util.StorageDirs;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.active.TaskWallActivityPresenter;
import com.lorrilia.mmd.view.loan.SubmitProveSucceedFragment;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class ReturnCashSubmitSucceedFragmentPresenter extends FragmentPresenter<SubmitProveSucceedFragment> implements View.OnClickListener {

    @Override
    protected Class<SubmitProveSucceedFragment> getDelegateClass() {
        return SubmitProveSucceedFragment.class;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        delegate.setOnClickListeners(this, R.id.tv_return, R.id.tv_more);
    }

    @Override
    protected void initData() {
        super.initData();
        // The compressed copies made during selection are cleared here; any exception from
        // clearing is caught and turned into false.
        addDisposable(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    Biscuit.clearCache(StorageDirs.getImageCompressDir());
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean aBoolean) throws Exception {
                // result of the cache cleanup is not used
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                // The task wall is started first and the current activity is then finished, so
                // going back does not return to this screen.
                startActivity(new Intent(getActivity(), TaskWallActivityPresenter.class));
                getActivity().finish();

                break;
            case R.id.tv_return:
                // Listeners of PageChange are notified before this activity closes.
                EventBusHelper.post(new PageChange(2));
                getActivity().finish();
                break;
        }
    }
}
