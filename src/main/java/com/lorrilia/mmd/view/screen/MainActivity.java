/*
 * Holds the main screen's tab bar, pager and pull-to-refresh layout, and keeps the tab selection
 * and pager page in step. initWidget must run first, because it caches the tab layout and pager
 * that setTabs, setCurrentPage, getCurrentPage, getCurrentPageTitle and setPagerAdapter use
 * without null checks. Tab taps move the pager and pager swipes move the tab. In both directions
 * the optional OnPageSelectListener hears the new position only when the other side actually had
 * to change. The refresh helpers look up the swipe layout by id on every call.
 */
package com.lorrilia.mmd.view.screen;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.adpter.RefreshFragmentPageAdapter;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.view.BaseView;

import java.util.ArrayList;

/**
 * MainActivity extend BaseView and set contentview layout.
 *
 * @see com.lorrilia.mmd.presenter.home.MainActivityPresenter
 * See the Presenter layer method implementation
 */
public class MainActivity extends BaseView{
    @Override
    public void initWidget() {
        super.initWidget();
        tabLayout = (CommonTabLayout) getView(R.id.tab);
        viewPager = (ViewPager) getView(R.id.pager);
        setupRefreshColors();
    }

    private void setupRefreshColors() {
        SwipeRefreshLayout refreshLayout = getView(R.id.swipe);
        // The spinner gets a single color, colorAccent, resolved against the activity.
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
    }

    public void showRefreshing(){
        SwipeRefreshLayout refreshLayout = getView(R.id.swipe);
        refreshLayout.setRefreshing(true);
    }

    public void hideRefreshing(){
        SwipeRefreshLayout refreshLayout = getView(R.id.swipe);
        refreshLayout.setRefreshing(false);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener){
        SwipeRefreshLayout refreshLayout = getView(R.id.swipe);
        refreshLayout.setOnRefreshListener(listener);
    }

    /**
     * Assigned in initWidget and null before then.
     */
    private ViewPager viewPager;

    public interface OnPageSelectListener{
        void onPageSelected(int position);
    }

    /**
     * Optional; every call site checks it for null before notifying.
     */
    private OnPageSelectListener pageSelectListener;

    public void setOnPageSelectListener(OnPageSelectListener pageSelectListener){
        this.pageSelectListener = pageSelectListener;
    }

    private CommonTabLayout tabLayout;

    public void setTabs(ArrayList<CustomTabEntity> tabEntities){
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tap on the tab that matches the pager's current page does nothing, and the
                // listener is notified only when the pager actually moves.
                if (viewPager.getCurrentItem() != position){
                    viewPager.setCurrentItem(position);
                    if (ObjectUtils.isNotNull(pageSelectListener)){
                        pageSelectListener.onPageSelected(position);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    public void setCurrentPage(int position){
        // Moves the pager directly; if the page changes, the page change listener added in
        // setPagerAdapter syncs the tab.
        viewPager.setCurrentItem(position);
    }

    public int getCurrentPage(){
        return viewPager.getCurrentItem();
    }

    public String getCurrentPageTitle(){
        // Falls back to an empty string when there is no adapter or the adapter gives no title for
        // the current page.
        String title = "";
        PagerAdapter adapter = viewPager.getAdapter();
        if (ObjectUtils.isNotNull(adapter)){
            CharSequence s = adapter.getPageTitle(viewPager.getCurrentItem());
            if (ObjectUtils.isNotNull(s)){
                title = s.toString();
            }
        }
        return title;
    }

    public void setPagerAdapter(RefreshFragmentPageAdapter adapter){
        // Up to four pages on each side of the current one stay built, and the pager is reset to
        // the first page before the adapter is attached.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        MainActivityPresenter activity = (MainActivityPresenter) getActivity();

        // The adapter and page listener are attached only when getActivity() returns non-null;
        // otherwise the pager stays without an adapter.
        if (activity != null){
            viewPager.setAdapter(adapter);
            // Each call adds another listener, and earlier ones stay registered.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int positon) {
                    // Mirrors onTabSelect: the tab is updated and the listener notified only when
                    // the tab is not already on the swiped page.
                    if (tabLayout.getCurrentTab() != positon){
                        tabLayout.setCurrentTab(positon);
                        if (ObjectUtils.isNotNull(pageSelectListener)){
                            pageSelectListener.onPageSelected(positon);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
}
