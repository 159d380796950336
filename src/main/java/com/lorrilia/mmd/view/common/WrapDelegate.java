/*
 * Supplies only the layout for a screen that wraps a fragment.
 */
package com.lorrilia.mmd.view.common;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

/**
 * @file WrapDelegate
 * 接收Fragment
 */

public class WrapDelegate extends AppDelegate {

    @Override
    public int getLayoutId() {
        return R.layout.activity_wrap_fragment;
    }
}
