/*
 * Presenter for the level-upgrade intro page. When its data is set up it gives the page four fixed
 * benefit entries and then fetches the prices of the three levels. A click on the tv_level view
 * asks the host activity to open the level fragment. The price requests run as one Rx chain, and
 * its stages share a three-slot array. Each stage writes one slot, and only the last subscriber
 * hands all three values to the view.
 */
package com.lorrilia.mmd.presenter.user;

import android.view.View;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.user.LevelUp;
import com.lorrilia.mmd.common.adpter.ModuleListAdapter;
import com.lorrilia.mmd.common.rx.subscriber.ProgressSubscriber;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.account.LevelUpIntroPage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;

import org.reactivestreams.Publisher;

public class LevelUpIntroFragmentPresenter extends FragmentPresenter<LevelUpIntroPage> implements View.OnClickListener {

    @Override
    protected Class<LevelUpIntroPage> getDelegateClass() {
        return LevelUpIntroPage.class;
    }

    @Override
    protected void initData() {
        super.initData();
        // Each entry holds an icon resource and three display strings. The double-brace form
        // builds an anonymous ArrayList subclass and fills it during construction.
        ModuleListAdapter adapter = new ModuleListAdapter(new ArrayList<ModuleListAdapter.ModuleItem>() {
            {
                add(new ModuleListAdapter.ModuleItem(R.drawable.ic_level_exclusive, "专属产品", "更多产品", "更高下款率"));
                add(new ModuleListAdapter.ModuleItem(R.drawable.ic_level_recommend, "产品推荐", "好产品", "短信通知"));
                add(new ModuleListAdapter.ModuleItem(R.drawable.ic_level_credit, "信用产品", "免费查", "个人信用"));
                add(new ModuleListAdapter.ModuleItem(R.drawable.ic_level_service, "专属客服", "1对1", "客服服务"));
            }
        });
        delegate.setAdapter(adapter);
        // The prices are requested only after the adapter is in place, so the page's list exists
        // before the money info can arrive.
        loadPrices();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        delegate.setOnClickListeners(this, R.id.tv_level);
    }

    @Override
    public void onClick(View v) {
        // The null check skips the click while the fragment is detached. The host activity must be
        // a LevelUpActivityPresenter, or the cast fails.
        if (v.getId() == R.id.tv_level && ObjectUtils.isNotNull(getActivity())) {
            ((LevelUpActivityPresenter) getActivity()).openLevelFragment();
        }
    }

    // Requests the prices of levels 1, 2 and 3 one after another and shows them together.
    private void loadPrices() {
        // The array is final so the anonymous stages can write into it. Slot 0 holds the level 1
        // price, slot 1 level 2 and slot 2 level 3. A slot whose response was null keeps its
        // default of 0.0.
        final double[] prices = new double[3];
        // Because the requests are chained with flatMap, level 2 is requested only after the level
        // 1 response arrives, and level 3 only after level 2. An error at any stage ends the
        // chain, so setMoneyInfo is not called.
        addDisposable(apiService.getLevelUpInfo(String.valueOf(1))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<HttpResponse<LevelUp>, Publisher<HttpResponse<LevelUp>>>() {

                    @Override
                    public Publisher<HttpResponse<LevelUp>> apply(HttpResponse<LevelUp> response) throws Exception {
                        if (ObjectUtils.isNotNull(response)) {
                            prices[0] = response.getData().getPrice();
                        }
                        // Whatever this publisher emits becomes the input of the next flatMap
                        // stage.
                        return apiService.getLevelUpInfo(String.valueOf(2));
                    }
                })
                .flatMap(new Function<HttpResponse<LevelUp>, Publisher<HttpResponse<LevelUp>>>() {

                    @Override
                    public Publisher<HttpResponse<LevelUp>> apply(HttpResponse<LevelUp> response) throws Exception {
                        if (ObjectUtils.isNotNull(response)) {
                            prices[1] = response.getData().getPrice();
                        }
                        return apiService.getLevelUpInfo(String.valueOf(3));
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressSubscriber<HttpResponse<LevelUp>>(getActivity()) {

                    @Override
                    public void onNext(HttpResponse<LevelUp> response) {
                        super.onNext(response);
                        if (ObjectUtils.isNotNull(response)) {
                            prices[2] = response.getData().getPrice();
                            // The view is updated only when the third response is non-null. If the
                            // level 2 response was null, this shows 0.0 as the second price.
                            delegate.setMoneyInfo(prices[0], prices[1], prices[2]);
                        }
                    }
                }));
    }
}
