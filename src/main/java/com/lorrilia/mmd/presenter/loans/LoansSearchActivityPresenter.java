/*
 * Searches loan products by platform name as the user types. Each text change updates the clear
 * button and result area, then cancels any pending search message. For non-empty text it schedules
 * a new search 500 ms later on SearchHandler, so only the last change within that window runs
 * search(). search() fetches up to 100 results for the keyword and shows them in a lazily created
 * adapter. Tapping a result opens the loan detail screen.
 */
package com.lorrilia.mmd.presenter.loans;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.loans.Loans;
import com.lorrilia.mmd.bean.other.LoansPage;
import com.lorrilia.mmd.common.adpter.LoansSearchResultAdapter;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.ParamsUtils;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.view.loans.LoansSearchDelegate;

import java.lang.ref.WeakReference;
import java.util.List;

public class LoansSearchActivityPresenter extends ActivityPresenter<LoansSearchDelegate>
        implements TextWatcher, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Created on the first non-empty result and refilled with setNewData afterwards.
     */
    private LoansSearchResultAdapter adapter;
    /**
     * Carries the delayed search; message what 1 means run search().
     */
    private SearchHandler searchHandler = new SearchHandler(this);

    /**
     * Static, holding the presenter only through a WeakReference, so a queued message does not
     * keep the screen alive; once the reference is cleared the message does nothing.
     */
    private static class SearchHandler extends Handler {
        private final WeakReference<LoansSearchActivityPresenter> presenterRef;

        SearchHandler(LoansSearchActivityPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoansSearchActivityPresenter presenter = presenterRef.get();
            if (presenter != null) {
                switch (msg.what) {
                    case 1:
                        presenter.search();
                        break;
                }
            }
        }
    }


    @Override
    protected Class<LoansSearchDelegate> getDelegateClass() {
        return LoansSearchDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        delegate.setOnClickListeners(this, R.id.iv_clear, R.id.tv_back);
        delegate.addTextWatchers(this, R.id.et_search);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clear-button and result visibility update on every change, independent of the delay.
        onKeywordChanged(s.toString());
        // Removing the pending message debounces typing. Entering "abc" quickly sends one search
        // for "abc" 500 ms after the last key, not three searches.
        if (searchHandler.hasMessages(1)) {
            searchHandler.removeMessages(1);
        }
        // Empty text schedules nothing, so clearing the field never sends a request.
        if (!TextUtils.isEmpty(s)) {
            searchHandler.sendEmptyMessageDelayed(1, 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                delegate.hideResult();
                delegate.clearInput();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object object = adapter.getItem(position);
        if (object instanceof Loans) {
            Loans loans = (Loans) object;
            Intent intent = new Intent(this, LoansDetailActivityPresenter.class);
            intent.putExtra("intent_loans_id", loans.getId());
            intent.putExtra("intent_loans_name", loans.getPlatName());
            startActivity(intent);
        }
    }


    /**
     * 关键字改变时控制清除按钮
     *
     * @param keyword 关键字
     */
    private void onKeywordChanged(String keyword) {
        // An empty keyword hides earlier results, and the clear button is visible only while there
        // is text.
        if (TextUtils.isEmpty(keyword)) {
            delegate.hideResult();
        }
        delegate.setClearVisible(!TextUtils.isEmpty(keyword));
    }

    /**
     * 根据关键字搜索
     */
    private void search() {
        // The field is read again when the message runs, so the request uses the text as it is at
        // that moment; empty text sends nothing.
        String keyword = delegate.getKeyword();
        if (!TextUtils.isEmpty(keyword)) {
            // A single request for up to 100 results from page 1; this screen has no paging.
            addDisposable(apiService.getLoansPage(ParamsUtils.buildMapFromPairs("limit", "100", "page", "1", "plat_name", keyword, "is_first", "1"))
                    .compose(RxHelper.applySchedulers())
                    .subscribeWith(new ProgressDialogSubscriber(this) {
                        @Override
                        public void onNext(Object response) {
                            handleSearchResponse((HttpResponse<LoansPage<Loans>>) response);
                        }

                        @Override
                        protected void onError(int code, String message) {
                            super.onError(code, message);
                            // On failure the result area is hidden rather than left showing older
                            // results.
                            delegate.hideResult();
                        }

                        public void handleSearchResponse(HttpResponse<LoansPage<Loans>> response) {
                            super.onNext(response);
                            if (ObjectHelper.isNotEmptyCollection(response)) {
                                List<Loans> loansList = response.getData().getData();
                                // A non-empty list shows results and an empty one shows the empty
                                // state; a response failing the outer check leaves the screen
                                // unchanged.
                                if (ObjectHelper.isNotEmptyCollection(loansList)) {
                                    if (adapter == null) {
                                        adapter = new LoansSearchResultAdapter(loansList);
                                        adapter.setOnItemClickListener(LoansSearchActivityPresenter.this);
                                        delegate.setAdapter(adapter);
                                    } else {
                                        adapter.setNewData(loansList);
                                    }
                                    delegate.showResult();
                                } else {
                                    delegate.showEmptyResult();
                                }
                            }
                        }
                    }));
        }
    }

    private final int defaultPage = 1;


}
