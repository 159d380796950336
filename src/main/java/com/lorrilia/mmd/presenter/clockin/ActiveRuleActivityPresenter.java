/*
 * Shows the activity-rules text fetched from the API. It loads once in onPostCreate and again
 * whenever the error view's reload is tapped. The request runs under a ProgressDialogSubscriber
 * that shows a loading dialog, and its disposable is handed to addDisposable. A response carrying
 * data fills the rule text and hides the error view; an empty response or a failure shows the
 * error view instead.
 */
package com.lorrilia.mmd.presenter.clockin;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.clockin.ActiveRule;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.iface.OnErrorClickReloadListener;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.clockin.ActiveRuleDelegate;
import com.lorrilia.mmd.view.widget.ErrorView;

public class ActiveRuleActivityPresenter extends ActivityPresenter<ActiveRuleDelegate> implements OnErrorClickReloadListener {

    @Override
    protected Class<ActiveRuleDelegate> getDelegateClass() {
        return ActiveRuleDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registers this presenter as the error view's reload target, so onReloadClick repeats the
        // same request.
        delegate.getErrorView().setReloadListener(this);
    }

    @Override
    public void onReloadClick() {
        loadActiveRules();
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        loadActiveRules();
    }

    private void loadActiveRules() {
        // Each call starts a fresh request with a new subscriber, and each of these is registered
        // through addDisposable.
        addDisposable(apiService.getActiveRule()
                              .compose(RxHelper.applySchedulers())
                              .subscribeWith(new ProgressDialogSubscriber<HttpResponse<ActiveRule>>(ActiveRuleActivityPresenter.this, getString(R.string.load)) {
                                  @Override
                                  public void onNext(HttpResponse<ActiveRule> response) {
                                      super.onNext(response);
                                      // Both the response wrapper and its payload must pass
                                      // ObjectHelper.isNotEmptyCollection. Otherwise the error
                                      // view is shown instead of the rules.
                                      if (ObjectHelper.isNotEmptyCollection(response) && ObjectHelper.isNotEmptyCollection(response.getData())) {
                                          String rules = response.getData().getRules();
                                          delegate.setRuleText(rules);
                                          delegate.getErrorView().hideError();
                                      } else {
                                          delegate.getErrorView().showError();
                                      }
                                  }

                                  // On failure, the error view is cast to ErrorView so it can show
                                  // the failure code, and the message is also shown as a toast.
                                  @Override
                                  protected void onError(int code, String message) {
                                      super.onError(code, message);
                                      ((ErrorView) delegate.getErrorView()).showErrorCode(code);
                                      delegate.showToast(message);
                                  }
                              }));
    }

    @Override
    protected int getTitleResId() {
        return R.string.clockin_activity_rule;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
