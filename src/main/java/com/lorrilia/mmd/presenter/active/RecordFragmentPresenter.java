/*
 * Shows a paged list of ticket records of one type, fetched with page, type and limit parameters
 * and bound into a RecyclerView. onReloadClick starts over at page 1 and drops the adapter, so the
 * next response builds a fresh one. onLoadMoreRequested moves to the next page and appends its
 * records. Both paths share the params map and the page field, and the callbacks in loadRecords
 * read page to decide whether a failure or an empty result affects the error view.
 */
package com.lorrilia.mmd.presenter.active;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.Page;
import com.lorrilia.mmd.bean.active.TicketsRecord;
import com.lorrilia.mmd.common.rx.RxHelper;
import com.lorrilia.mmd.common.rx.subscriber.ProgressDialogSubscriber;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.iface.OnErrorClickReloadListener;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.active.RecordFragmentDelegate;
import com.lorrilia.mmd.view.widget.ErrorView;

import java.util.HashMap;
import java.util.List;

public class RecordFragmentPresenter extends FragmentPresenter<RecordFragmentDelegate>
        implements BaseQuickAdapter.RequestLoadMoreListener, OnErrorClickReloadListener {
    /**
     * page is the last page requested. It is raised before a load-more request and lowered again
     * if that request fails, so the retry asks for the same page.
     */
    private int page = 1, pageSize = 10;
    private RecordAdapter adapter;
    /**
     * Kept across requests. limit is only put in onReloadClick, so load-more requests reuse the
     * value left there by the first load.
     */
    private HashMap<String, String> params = new HashMap<>();
    private String type = "0";

    /**
     * The type stored here under "type" is read back in initListeners before the first load.
     */
    public static RecordFragmentPresenter newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        RecordFragmentPresenter fragment = new RecordFragmentPresenter();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Class<RecordFragmentDelegate> getDelegateClass() {
        return RecordFragmentDelegate.class;
    }

    @Override
    protected void initData() {
        super.initData();
        // A reload click on the error view runs onReloadClick, which restarts at page 1.
        delegate.getErrorView().setReloadListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // type is read from the arguments only when this check passes; otherwise it keeps "0".
        if (ObjectHelper.isNotEmptyCollection(getArguments()))
            type = getArguments().getString("type", "0");
        // The first load starts here, after type is set, so the params carry the right type.
        onReloadClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadRecords(boolean loadMore) {
        addDisposable(apiService.getTicketsRecord(params)
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new ProgressDialogSubscriber<HttpResponse<Page<TicketsRecord>>>(getContext()) {

                    @Override
                    protected boolean shouldShowDialog() {
                        // The progress dialog shows for page-1 loads only; appending a page keeps
                        // the list visible.
                        return !loadMore;
                    }

                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public void onNext(HttpResponse<Page<TicketsRecord>> response) {
                        super.onNext(response);
                        if (ObjectHelper.isNotEmptyCollection(response)) {
                            List<TicketsRecord> result = response.getData().getData();
                            // An empty first page shows the error view and stops. An empty later
                            // page falls through to the append path below.
                            if (!ObjectHelper.isNotEmptyCollection(result) && page == 1) {
                                delegate.getErrorView().showError();
                                return;
                            }
                            delegate.getErrorView().hideError();
                            // adapter is null after every reload, so each reload builds a new
                            // adapter and wires load-more to the recyclerView.
                            if (adapter == null) {
                                adapter = new RecordAdapter(result);
                                adapter.setOnLoadMoreListener(RecordFragmentPresenter.this, (RecyclerView) delegate.getView(R.id.recyclerView));
                                delegate.setAdapter(adapter);
                            } else if (loadMore) {
                                // size is taken before addData, so total - size counts records not
                                // yet shown, this page included. With total 25: size 10 gives 15
                                // > 10, so more can load; size 20 gives 5, so loading ends.
                                int total = response.getData().getTotal();
                                int size = adapter.getData().size();
                                adapter.addData(result);
                                if ((total - size) > pageSize)
                                    adapter.loadMoreComplete();
                                else
                                    adapter.loadMoreEnd();
                            } else {
                                // Reached when an adapter exists and this is not a load-more. An
                                // empty result leaves the shown data as it is.
                                if (ObjectHelper.isNotEmptyCollection(result))
                                    adapter.replaceData(result);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        delegate.showToast(msg);
                        // Only a page-1 failure shows the error code in the error view; a failed
                        // later page keeps the list.
                        if (page == 1)
                            ((ErrorView) delegate.getErrorView()).showErrorCode(code);
                        // page goes back one step, so page 3 failing returns it to 2, and the next
                        // request asks for 3 again.
                        if (loadMore) {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }
                }));
    }

    @Override
    public void onLoadMoreRequested() {
        // The pre-increment sends the new value: page 1 becomes 2, and "2" is put.
        params.put("page", String.valueOf(++page));
        params.put("type", type);
        loadRecords(true);
    }

    @Override
    public void onReloadClick() {
        adapter = null;
        // The assignment resets page to 1 and sends "1" in the same step.
        params.put("page", String.valueOf(page = 1));
        params.put("type", type);
        params.put("limit", String.valueOf(pageSize));
        loadRecords(false);
    }

    private class RecordAdapter extends BaseQuickAdapter<TicketsRecord, BaseViewHolder> {

        RecordAdapter(@Nullable List<TicketsRecord> data) {
            super(R.layout.item_record_module, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TicketsRecord item) {
            bindRecord(helper, item);
        }

        /**
         * Each row shows the same logo drawable. num is turned into text by concatenation, so 5
         * becomes "5".
         */
        protected void bindRecord(BaseViewHolder helper, TicketsRecord item) {
            helper.setImageResource(R.id.iv_logo, R.drawable.lp_icon)
                    .setText(R.id.tv_name, item.getLog())
                    .setText(R.id.tv_count, item.getNum() + "")
                    .setText(R.id.tv_time, item.getCreateTime());
        }
    }

}
