/* Stand-in for FlycoTabLayout (not served by the registry): a small working replacement written from this app's callers. */
package com.flyco.tablayout.listener;

import android.support.annotation.DrawableRes;

/** One tab: its title and its icons (0 for none). */
public interface CustomTabEntity {

    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
