/*
 * Callback receiving the tapped tab's TextView and its position.
 */
package com.lorrilia.mmd.iface;

import android.widget.TextView;

public interface TabOnItemClickListener {

    void onTabClick(TextView tabTv, int position);
}
