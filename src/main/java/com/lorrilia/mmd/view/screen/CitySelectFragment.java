/*
 * Gives callers the city picker's widgets: a current-city label, an overlay text view, and a list
 * that takes a CityAdapter and can jump to a row. Each method looks its widget up by id at call
 * time rather than caching it.
 */
package com.lorrilia.mmd.view.screen;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.adpter.CityAdapter;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.view.BaseView;

public class CitySelectFragment extends BaseView {
    @Override
    public Toolbar getToolbar() {
        return (Toolbar) getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return (TextView) getView(R.id.tv_title);
    }

    public void setNowCity(String city){
        TextView tv = getView(R.id.tv_now_city);
        tv.setText(city);
        tv.setSelected(true);
    }

    public TextView getOverlayView() {
        TextView tv = getView(R.id.tv_overlay);
        // When the layout has no tv_overlay, a new TextView is built from the activity; it is not
        // added to any layout, and each such call makes a fresh one.
        if (!ObjectUtils.isNotNull(tv)) {
            tv = new TextView(getActivity());
        }
        return tv;
    }

    public void setCityAdapter(CityAdapter cityAdapter){
        ListView lv = getView(R.id.list_container);
        lv.setAdapter(cityAdapter);
    }

    public void scrollToPosition(int position){
        // setSelection jumps the list straight to the given row.
        ListView lv = getView(R.id.list_container);
        lv.setSelection(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_city;
    }
}
