/*
 * The intro page of the level-up flow. It lists four service modules, loads the prices for levels
 * 1, 2 and 3 and shows them, and on a tv_level click asks the host activity to push the level
 * fragment. The prices come from a chain of three getLevelPrice requests. Each flatMap stores one
 * price in a shared array before starting the next request, and the final subscriber fills the
 * last slot and displays all three.
 */
package com.lorrilia.mmd.presenter.user.level;

import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.user.LevelUp;
import com.lorrilia.mmd.common.adpter.ModuleListAdapter;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.user.level.LevelUpIntroDelegate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.reactivestreams.Publisher;

public class LevelUpIntroFragmentPresenter extends FragmentPresenter<LevelUpIntroDelegate> implements View.OnClickListener {


    @Override
    protected Class<LevelUpIntroDelegate> getDelegateClass() {
        return LevelUpIntroDelegate.class;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The anonymous ArrayList subclass adds the four modules in its instance initializer,
        // which fixes their display order.
        ModuleListAdapter moduleListAdapter = new ModuleListAdapter(new ArrayList<ModuleListAdapter.Module>() {
            {
                add(new ModuleListAdapter.Module(R.drawable.ic_level_exclusive, "", "", ""));
                add(new ModuleListAdapter.Module(R.drawable.ic_level_recommend, "", "", ""));
                add(new ModuleListAdapter.Module(R.drawable.ic_level_credit, "", "", ""));
                add(new ModuleListAdapter.Module(R.drawable.ic_level_service, "", "", ""));
            }
        });
        delegate.setServiceAdapter(moduleListAdapter);

        //load prices
        loadPrices();
    }

    @Override
    protected void initData() {
        super.initData();
        delegate.setOnClickListeners(this, R.id.tv_level);
    }


    @Override
    public void onClick(View v) {
        // The cast assumes the host is LevelUpActivityPresenter; any other host would throw
        // ClassCastException here.
        if (v.getId() == R.id.tv_level
                && ObjectHelper.isNotEmptyCollection(getActivity())) {
            ((LevelUpActivityPresenter) getActivity()).showLvFragment();
        }
    }

    private void loadPrices() {
        // Final so the anonymous functions can write into it; indices 0, 1 and 2 hold the prices
        // of levels 1, 2 and 3, and each starts at 0.0.
        final double[] prices = new double[3];
        // subscribeOn puts the requests on the io scheduler, and the observeOn placed after both
        // flatMaps moves only the final delivery to the main thread, where the delegate is
        // touched.
        addDisposable(apiService.getLevelPrice(String.valueOf(1))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Object, Publisher<HttpResponse<LevelUp>>>() {
                    @Override
                    public Publisher<HttpResponse<LevelUp>> apply(Object o) throws Exception {
                        return applyPrice((HttpResponse<LevelUp>) o);
                    }

                    public Publisher<HttpResponse<LevelUp>> applyPrice(HttpResponse<LevelUp> t) {
                        // A response that fails the check leaves prices[0] at 0.0, but the chain
                        // still goes on to the level 2 request.
                        if (ObjectHelper.isNotEmptyCollection(t)) {
                            prices[0] = t.getData().getPrice();
                        }
                        // The Publisher returned here becomes the input of the next flatMap, so
                        // the three requests run one after another, not in parallel.
                        return apiService.getLevelPrice(String.valueOf(2));
                    }
                })
                .flatMap(new Function<Object, Publisher<HttpResponse<LevelUp>>>() {
                    @Override
                    public Publisher<HttpResponse<LevelUp>> apply(Object o) throws Exception {
                        return applyPrice((HttpResponse<LevelUp>) o);
                    }

                    public Publisher<HttpResponse<LevelUp>> applyPrice(HttpResponse<LevelUp> t) {
                        if (ObjectHelper.isNotEmptyCollection(t)) {
                            // Same rule as for level 1: a failing level 2 response leaves 0.0 in
                            // prices[1], and that value is shown.
                            prices[1] = t.getData().getPrice();
                        }
                        return apiService.getLevelPrice(String.valueOf(3));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressDialogSubscriber(getActivity()) {
                    public void handleResponse(HttpResponse<LevelUp> levelUpHttpResponse) {
                        super.onNext(levelUpHttpResponse);
                        // The prices are displayed only if the third response passes the check;
                        // otherwise nothing is shown even when the first two loaded. An error in
                        // any request ends the chain before this point.
                        if (ObjectHelper.isNotEmptyCollection(levelUpHttpResponse)) {
                            LevelUp body = levelUpHttpResponse.getData();
                            prices[2] = body.getPrice();
                            delegate.showLevelPrices(prices[0], prices[1], prices[2]);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse<LevelUp>) o);
                    }
                }));
    }

}
