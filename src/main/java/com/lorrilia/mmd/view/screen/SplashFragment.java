/*
 * Shows the splash skip countdown; setCountdown writes the seconds into a fixed label, so 5 gives
 * 跳过5s.
 */
package com.lorrilia.mmd.view.screen;

import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.BaseView;

public class SplashFragment extends BaseView {
    public void setCountdown(long startSeconds){
        TextView tv = getView(R.id.tv_timer);
        tv.setText("跳过" + startSeconds + "s");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }
}
