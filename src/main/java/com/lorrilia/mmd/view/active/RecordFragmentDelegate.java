/*
 * Gives a record list fragment its layout, its error view, and a setter that attaches a
 * caller-built BaseQuickAdapter to its RecyclerView.
 */
package com.lorrilia.mmd.view.active;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.iface.IErrorView;
import com.lorrilia.mmd.view.AppDelegate;

public class RecordFragmentDelegate extends AppDelegate {

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView recyclerView = getView(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public IErrorView getErrorView() {
        return (IErrorView) getView(R.id.error_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_record;
    }
}
