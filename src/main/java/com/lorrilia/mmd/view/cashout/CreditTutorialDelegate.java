/*
 * Sets up the tutorial screen's fragment pager and its jump label.
 */
package com.lorrilia.mmd.view.cashout;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.adpter.ViewPagerFragmentAdapter;
import com.lorrilia.mmd.view.AppDelegate;

public class CreditTutorialDelegate extends AppDelegate {
    public CreditTutorialDelegate() {

    }


    @Override
    public Toolbar getToolbar() {
        return (Toolbar) get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return (TextView) get(R.id.tv_title);
    }

    /**
     * Set pager adapter
     * @param adapter adapter
     */
    public void setPagerAdapter(ViewPagerFragmentAdapter adapter) {
        ViewPager viewPager = get(R.id.viewPager);
        // Keeps pages up to seven positions on either side of the current one, rather than the
        // default one, so nearby tutorial fragments are not torn down and rebuilt during swipes.
        viewPager.setOffscreenPageLimit(7);
        viewPager.setAdapter(adapter);
    }

    /**
     * Set jump text
     * @param text text
     */
    public void setJumpText(String text) {
        TextView jumpText = get(R.id.jump_tv);
        jumpText.setText(text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_credit_tutoria;
    }
}
