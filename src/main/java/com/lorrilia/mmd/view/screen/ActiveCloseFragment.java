/*
 * Supplies only the layout resource for a screen that otherwise keeps all of its behavior from
 * BaseView.
 */
package com.lorrilia.mmd.view.screen;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class ActiveCloseFragment extends BaseView {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_active_close;
    }
}
