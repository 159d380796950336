/*
 * Shows one card's detail in a web view: on creation it reads the card id from the launching
 * intent, fetches that card's detail under a progress dialog, and loads the URL in the reply.
 */
package com.lorrilia.mmd.presenter.card;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.card.RegisterCard;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.ParamsUtils;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.common.WebViewDelegate;

@Deprecated
public class CardDetailActivityPresenter extends ActivityPresenter<WebViewDelegate> {
    @Override
    protected Class<WebViewDelegate> getDelegateClass() {
        return WebViewDelegate.class;
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // A missing intent leaves the web view empty and sends no request.
        if (!ObjectHelper.isNotEmptyCollection(getIntent())) {
            return;
        }
        // -1 is the default returned when the extra is absent, and getIntExtra also returns it
        // when the extra was stored under a different type; in both cases nothing is loaded.
        int id = getIntent().getIntExtra("intent_card_id", -1);
        if (id != -1) {
            loadCardDetail(id);
        }
    }

    /**
     * The id goes to the API as a string under the key "id". Only a response that ObjectHelper
     * reports as non-empty supplies a URL; an error shows its message as a toast.
     */
    private void loadCardDetail(int id) {
        addDisposable(apiService.getCardDetail(ParamsUtils.buildMap(new String[]{"id"},
                new String[]{String.valueOf(id)}))
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber(this, "正在加载") {
                    @Override
                    public void onNext(Object o) {
                        onCardLoaded((HttpResponse<RegisterCard>) o);
                    }

                    public void onCardLoaded(HttpResponse<RegisterCard> response) {
                        super.onNext(response);
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            delegate.loadUrl(response.getData().getUrl());
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        delegate.showToast(message);
                    }
                }));
    }

    @Override
    protected int getTitleResId() {
        return R.string.card_detail;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
