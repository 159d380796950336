/*
 * Generic web page screen driven by intent extras: the URL, a title string resource id, an
 * optional title text and whether the header stays visible. initData waits 300 ms and then, on the
 * main thread, loads the URL and hides the header if the extras ask for it.
 */
package com.lorrilia.mmd.presenter.common;

import android.text.TextUtils;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.common.WebPageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 功能：通用加载网页
 */

public class WebActivityPresenter extends ActivityPresenter<WebPageView> {

    @Override
    protected Class<WebPageView> getDelegateClass() {
        return WebPageView.class;
    }

    @Override
    protected int getTitleResId() {
        // Falls back to the detail string when there is no intent or no title id extra.
        return ObjectUtils.isNotNull(getIntent()) ? getIntent().getIntExtra("intent_title_id", R.string.detail) : R.string.detail;
    }

    @Override
    protected String getTitleText() {
        // a loan's apply hands on the product's name, which comes before the title id
        CharSequence name = ObjectUtils.isNotNull(getIntent()) ? getIntent().getCharSequenceExtra("intent_title_name") : null;
        // A missing name extra gives an empty string, not null.
        return name == null ? "" : name.toString();
    }

    @Override
    protected void initData() {
        super.initData();
        // load the page after a short delay
        addDisposable(Flowable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        loadUrlAndTitle(aLong);
                    }
                }));
    }

    private void loadUrlAndTitle(Long aLong) {
        if (ObjectUtils.isNotNull(getIntent())) {
            String url = getIntent().getStringExtra("intent_url");
            boolean showTitle = getIntent().getBooleanExtra("intent_show_title", true);
            // An absent or empty URL loads nothing, but the header check below still runs.
            if (!TextUtils.isEmpty(url))
                delegate.loadUrl(url);
            // The header is hidden only when the extra is explicitly false; it defaults to true.
            if (!showTitle)
                delegate.hideHeader();
        }
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
