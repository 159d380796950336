/*
 * Screen view that hosts a page in an X5 web view, with an optional header holding the toolbar and
 * title. loadUrl installs a progress-bar chrome client and a client that cancels pages with SSL
 * errors, then starts loading. setWebViewClient and setDownloadListener let callers add their own
 * handling, and goBackOrFinish handles back navigation.
 */
package com.lorrilia.mmd.view.common;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;
import com.lorrilia.mmd.view.widget.X5WebView;

public class WebPageView extends BaseView {

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_web;
    }

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    public void hideHeader() {
        // GONE removes the header's space, so the web view can take its height.
        getView(R.id.layout_header).setVisibility(View.GONE);
    }

    /**
     * Each call replaces both the chrome client and the web client. A later setWebViewClient call
     * drops the SSL-cancelling client set here.
     */
    public void loadUrl(String webUrl) {
        X5WebView webView = getView(R.id.web);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                ProgressBar progressBar = WebPageView.this.getView(R.id.loading);
                progressBar.setProgress(i);
                // The bar tracks page progress from 0 to 100 and hides once loading reaches 100.
                progressBar.setVisibility(i == 100 ? View.GONE : View.VISIBLE);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler,
                                           SslError error) {
                // Refuse pages whose certificate cannot be verified
                handler.cancel();
            }
        });
        // The URL is loaded only after both clients are installed, so progress and SSL events from
        // this load reach them.
        webView.loadUrl(webUrl);
    }

    public void setWebViewClient(WebViewClient client) {
        X5WebView webView = getView(R.id.web);
        webView.setWebViewClient(client);
    }

    public void setDownloadListener(DownloadListener listener) {
        X5WebView webView = getView(R.id.web);
        // Download requests from the page go to the given listener.
        webView.setDownloadListener(listener);
    }

    public void goBackOrFinish() {
        X5WebView webView = getView(R.id.web);
        //如果当前有上一级网页就跳转到上一级网页
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no page history left, the hosting activity is closed.
            getActivity().finish();
        }
    }
}
