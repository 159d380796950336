/*
 * Hosts a web page in an X5WebView under an optional header. loadUrl installs a progress-tracking
 * chrome client on every call, and installs a default web client only when none is set, so a
 * client passed to setWebClient before loading is kept. goBack steps back through page history
 * before closing the activity.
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
import com.lorrilia.mmd.view.AppDelegate;
import com.lorrilia.mmd.view.widget.X5WebView;

/**
 * @file WebViewDelegate
 */

public class WebViewDelegate extends AppDelegate {

    @Override
    public Toolbar getToolbar() {
        return $(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return $(R.id.tv_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_web;
    }

    public void hideHeader() {
        $(R.id.layout_header).setVisibility(View.GONE);
    }

    public void loadUrl(String url) {
        X5WebView webView = $(R.id.web);
        // The progress bar follows the page load and is hidden once progress reaches 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                ProgressBar pb = $(R.id.loading);
                pb.setProgress(progress);
                pb.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
            }
        });

        if (webView.getWebViewClient() == null) {
            webView.setWebViewClient(new WebViewClient() {
                                         @Override
                                         public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                             handler.cancel();
                                         }
                                     }
            );
        }
        webView.loadUrl(url);
    }

    public void setWebClient(WebViewClient webViewClient) {
        X5WebView webView = $(R.id.web);
        webView.setWebViewClient(webViewClient);
    }

    public void setWebDownloadListener(DownloadListener downloadListener) {
        X5WebView webView = $(R.id.web);
        webView.setDownloadListener(downloadListener);
    }

    /**
     * With no page history left, the back action finishes the hosting activity.
     */
    public void goBack() {
        X5WebView webView = $(R.id.web);
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }
}
