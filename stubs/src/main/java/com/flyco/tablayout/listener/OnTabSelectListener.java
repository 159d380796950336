/* Stand-in for FlycoTabLayout (not served by the registry): a small working replacement written from this app's callers. */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    /** A tap moved the selection to this tab. */
    void onTabSelect(int position);

    /** A tap on the tab that was already selected. */
    void onTabReselect(int position);
}
