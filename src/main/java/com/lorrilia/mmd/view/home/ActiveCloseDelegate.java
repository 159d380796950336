/*
 * Shows one text message on the active-close layout; setContent puts the given string into
 * tv_content.
 */
package com.lorrilia.mmd.view.home;

import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class ActiveCloseDelegate extends AppDelegate{

    public void setContent(String content) {
        TextView tvContent=getView(R.id.tv_content);
        tvContent.setText(content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_active_close;
    }
}
