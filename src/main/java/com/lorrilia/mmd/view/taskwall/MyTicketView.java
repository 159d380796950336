/*
 * Drives a three-tab ticket screen whose RadioGroup and ViewPager mirror each other: initTabs
 * makes the tab group move the pager, and setPagerAdapter makes the pager check the matching tab.
 * Both must run after createView, and both are needed for the two to stay in step in either
 * direction. Toolbar, title and error view come from fixed ids in activity_my_ticket, and
 * setTicketCount writes a count as plain text.
 */
package com.lorrilia.mmd.view.taskwall;

import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.callback.Loader;
import com.lorrilia.mmd.common.adpter.RefreshFragmentPageAdapter;
import com.lorrilia.mmd.view.BaseView;

public class MyTicketView extends BaseView implements RadioGroup.OnCheckedChangeListener {

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    @Override
    public Loader getErrorView() {
        return getView(R.id.error_view);
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    public void setTicketCount(int ticketCount) {
        TextView textView = getView(R.id.count_liangpiao);
        // The count is shown as its decimal string, e.g. 12 becomes "12".
        textView.setText(String.valueOf(ticketCount));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_ticket;
    }

    public void initTabs() {
        RadioGroup tabGroup = getView(R.id.tab_group);
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        ViewPager pager = getView(R.id.pager);
        // Maps tab_one, tab_two and tab_three to pages 0, 1 and 2; any other id leaves the pager
        // where it is.
        switch (checkedId) {
            case R.id.tab_one:
                pager.setCurrentItem(0);
                break;
            case R.id.tab_two:
                pager.setCurrentItem(1);
                break;
            case R.id.tab_three:
                pager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    public void setPagerAdapter(RefreshFragmentPageAdapter adapter) {
        final RadioGroup tabGroup = getView(R.id.tab_group);
        ViewPager pager = getView(R.id.pager);
        // A limit of 3 keeps up to three pages on each side alive, so with three tabs no page is
        // destroyed when it is swiped away.
        pager.setOffscreenPageLimit(3);
        pager.setCurrentItem(0);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Starting with tab_one means a position outside 0 to 2 checks the first tab
                // instead of leaving rb unset.
                RadioButton rb = tabGroup.findViewById(R.id.tab_one);
                switch (position) {
                    case 0:
                        rb = tabGroup.findViewById(R.id.tab_one);
                        break;
                    case 1:
                        rb = tabGroup.findViewById(R.id.tab_two);
                        break;
                    case 2:
                        rb = tabGroup.findViewById(R.id.tab_three);
                        break;
                    default:
                        break;
                }
                // If this changes the checked tab, the group fires onCheckedChanged, which sets
                // the pager to the page it already shows.
                rb.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}
