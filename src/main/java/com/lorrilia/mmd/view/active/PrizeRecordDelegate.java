/*
 * Keeps a three-tab RadioGroup and a ViewPager in step on the ticket record screen, and shows the
 * ticket count. initTabs wires tab to page by making this delegate the group's listener.
 * setPagerAdapter wires page to tab by checking the matching button whenever a page is selected.
 * Checking a button fires onCheckedChanged again, which asks the pager for the page it already
 * shows; checking an already-checked button does nothing, so the exchange stops there.
 */
package com.lorrilia.mmd.view.active;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.adpter.RefreshFragmentPageAdapter;
import com.lorrilia.mmd.iface.IErrorView;
import com.lorrilia.mmd.view.AppDelegate;

public class PrizeRecordDelegate extends AppDelegate implements RadioGroup.OnCheckedChangeListener {
    @Override
    public Toolbar getToolbar() {
        return (Toolbar) getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return (TextView) getView(R.id.tv_title);
    }

    @Override
    public IErrorView getErrorView() {
        return (IErrorView) getView(R.id.error_view);
    }
    
    @Override
    public void initWidget() {
        super.initWidget();
    }

    public void setTicketCount( int count) {
        TextView textView = getView(R.id.count_liangpiao);
        textView.setText(String.valueOf(count));
    }

    public void initTabs() {
        RadioGroup tabGroup = getView(R.id.tab_group);
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the three known tab ids move the pager; any other id is ignored.
        ViewPager pager = getView(R.id.pager);
        switch ( checkedId) {
            case R.id.tab_one:
                pager.setCurrentItem(0);
                break;
            case R.id.tab_two:
                pager.setCurrentItem(1);
                break;
            case R.id.tab_three:
                pager.setCurrentItem(2);
                break;
        }
    }

    public void setPagerAdapter(RefreshFragmentPageAdapter adapter) {
        RadioGroup group = getView(R.id.tab_group);
        ViewPager pager = getView(R.id.pager);
        // A limit of 3 keeps up to three pages on each side of the current one alive, so none of
        // the three pages is destroyed while switching tabs.
        pager.setOffscreenPageLimit(3);
        pager.setCurrentItem(0);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected( int position) {
                // Starts at the first tab, so a position other than 0 to 2 checks the first tab.
                RadioButton select = (RadioButton) group.findViewById(R.id.tab_one);
                switch ( position) {
                    case 0:
                        select =  (RadioButton) group.findViewById(R.id.tab_one);
                        break;
                    case 1:
                        select =  (RadioButton) group.findViewById(R.id.tab_two);
                        break;
                    case 2:
                        select =  (RadioButton) group.findViewById(R.id.tab_three);
                        break;
                }
                select.setChecked( true);
            }

            @Override
            public void onPageScrollStateChanged( int state) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_ticket;
    }
}
