/*
 * Supplies the splash screen layout and adds no view logic of its own.
 */
package com.lorrilia.mmd.view.home;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class SplashDelegate extends AppDelegate {


    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

}
