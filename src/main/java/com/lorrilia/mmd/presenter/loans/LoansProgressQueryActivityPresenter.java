/*
 * Opens a progress-query page. onPostCreate takes the "intent_loans_url" string extra and loads it
 * through LoansProgressQueryDelegate; without a usable URL nothing is loaded.
 */
package com.lorrilia.mmd.presenter.loans;

import android.text.TextUtils;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.loans.LoansProgressQueryDelegate;

/**
 * 进度查询
 */
@Deprecated
public class LoansProgressQueryActivityPresenter extends ActivityPresenter<LoansProgressQueryDelegate> {

    @Override
    protected Class<LoansProgressQueryDelegate> getDelegateClass() {
        return LoansProgressQueryDelegate.class;
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        if (ObjectHelper.isNotEmptyCollection(getIntent())) {
            String url = getIntent().getStringExtra("intent_loans_url");
            // TextUtils.isEmpty skips both a null and an empty URL.
            if (!TextUtils.isEmpty(url)) {
                delegate.loadUrl(url);
            }
        }
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }


    @Override
    protected int getTitleResId() {
        return R.string.loans_progress_query;
    }

}
