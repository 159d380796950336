/*
 * Shows a loan's detail page in a Tencent X5 WebView. onPostCreate reads the loan id from the
 * intent, asks apiService.getLoansUrl for the page address and loads the returned URL through the
 * WebViewDelegate. The inner WebClient catches links containing "gologo" and opens login when
 * TokenUtils reports no token. It also cancels loading on SSL errors. A sticky LoginInEvent
 * finishes this screen and starts a new one with the same loan id, so the URL is requested again.
 */
package com.lorrilia.mmd.presenter.loans;

import android.content.Intent;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.eventbus.user.LoginInEvent;
import com.lorrilia.mmd.bean.other.Url;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.ParamsUtils;
import com.lorrilia.mmd.common.utils.RouteUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.common.WebViewDelegate;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class LoansDetailWebActivityPresenter extends ActivityPresenter<WebViewDelegate> implements DownloadListener {
    /**
     * Loan id read from the "intent_loans_id" extra, or -1 when that extra is absent; kept so
     * onMessageEventSticky can pass it to the restarted screen.
     */
    private int loansId;

    @Override
    protected Class<WebViewDelegate> getDelegateClass() {
        return WebViewDelegate.class;
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // Registered before anything loads, so a sticky LoginInEvent posted earlier is delivered
        // on registration; onDestroy unregisters it.
        EventBusUtils.register(this);
        // The client and download listener are installed before loadDetail, so the first page
        // already goes through them.
        delegate.setWebClient(new WebClient());
        delegate.setWebDownloadListener(this);
        if (ObjectHelper.isNotEmptyCollection(getIntent())) {
            loansId = getIntent().getIntExtra("intent_loans_id", -1);
            // -1 is the fallback for a missing extra, so no request is made without an id.
            if (loansId != -1) {
                loadDetail(loansId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the delegate's goBack; super.onBackPressed is never called here.
        delegate.goBack();
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEventSticky(LoginInEvent event) {
        // Finishes and then starts a fresh instance carrying the saved loansId, so onPostCreate
        // runs again and fetches the detail URL anew.
        finish();
        Intent intent = new Intent(this, LoansDetailWebActivityPresenter.class);
        intent.putExtra("intent_loans_id", loansId);
        startActivity(intent);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Only URLs ending in .apk are passed to RouteUtils.openUrl; any other download is
        // ignored.
        if (url.endsWith(".apk")) {
            RouteUtils.openUrl(this, url);
        }
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }


    @Override
    protected int getTitleResId() {
        return R.string.loans_detail;
    }

    private class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing "gologo" is consumed by returning true, so the WebView never
            // navigates to it. Login opens only when there is no token; otherwise the tap does
            // nothing.
            if (url.contains("gologo")) {
                if (!TokenUtils.hasToken()) {
                    RouteUtils.openLogin(LoansDetailWebActivityPresenter.this);
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancels the load on any SSL error rather than proceeding.
            sslErrorHandler.cancel();
        }
    }

    private void loadDetail(int loansId) {
        // Requests the page URL for this loan under a ProgressDialogSubscriber. On success the Url
        // data is loaded into the WebView; on failure the message is shown as a toast.
        addDisposable(apiService.getLoansUrl(ParamsUtils.buildMap(new String[]{""}, new String[]{String.valueOf(loansId)}))
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber(this) {
                    @Override
                    public void onNext(Object response) {
                        // onNext receives an untyped Object, so it is cast here to the expected
                        // HttpResponse<Url>.
                        handleUrlResponse((HttpResponse<Url>) response);
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        delegate.showToast(message);
                    }

                    public void handleUrlResponse(HttpResponse<Url> response) {
                        // The subscriber's own onNext handling runs first; the URL is loaded only
                        // when the response passes the non-empty check.
                        super.onNext(response);
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            Url urlObj = response.getData();
                            String url = urlObj.getUrl();
                            delegate.loadUrl(url);
                        }
                    }
                })
        );
    }


}
