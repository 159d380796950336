/*
 * Binds an adapter to the recyclerView in fragment_record and exposes its error_view as the
 * Loader. Nothing here sets a layout manager on the RecyclerView.
 */
package com.lorrilia.mmd.view.taskwall;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.callback.Loader;
import com.lorrilia.mmd.view.BaseView;

public class RecordView extends BaseView {

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView mRv = getView(R.id.recyclerView);
        mRv.setAdapter(adapter);
    }

    @Override
    public Loader getErrorView() {
        return getView(R.id.error_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_record;
    }
}
