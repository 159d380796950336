/*
 * Hosts the main screen's tabs, a fragment ViewPager and a pull-to-refresh wrapper, keeping tab
 * and page selection in step. initWidget caches the tab layout and pager, so it must run before
 * setTabs, setPageAdapter or the page getters and setters. A tab tap moves the pager and a swipe
 * moves the tab, and either path reports the new position to the OnPageSelectListener. The owner
 * shows and hides the refresh spinner through showRefreshing and hideRefreshing, and handles the
 * pull through the listener from setOnRefreshListener.
 */
package com.lorrilia.mmd.view.home;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.adpter.RefreshFragmentPageAdapter;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.view.AppDelegate;

import java.util.ArrayList;

public class MainDelegate extends AppDelegate {

    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    private OnPageSelectListener pageSelectListener;

    @Override
    public void initWidget() {
        super.initWidget();
        tabLayout = getView(R.id.tab);
        viewPager = getView(R.id.pager);
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        SwipeRefreshLayout swipeRefreshLayout = getView(R.id.swipe);
        // The pull must travel 500 px before a refresh fires, and the spinner uses the
        // colorAccentNew colour.
        swipeRefreshLayout.setDistanceToTriggerSync(500);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccentNew));
    }

    public void showRefreshing() {
        SwipeRefreshLayout swipeRefreshLayout = getView(R.id.swipe);
        swipeRefreshLayout.setRefreshing(true);
    }

    public void hideRefreshing() {
        SwipeRefreshLayout swipeRefreshLayout = getView(R.id.swipe);
        swipeRefreshLayout.setRefreshing(false);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        SwipeRefreshLayout swipeRefreshLayout = getView(R.id.swipe);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        pageSelectListener = listener;
    }

    public void setTabs(ArrayList<CustomTabEntity> tabEntities) {
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(final int position) {
                // Acts only when the pager is on another page, so tapping the current tab neither
                // moves the pager nor notifies the listener.
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                    if (ObjectHelper.isNotEmptyCollection(pageSelectListener)) {
                        pageSelectListener.onPageSelected(position);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    /**
     * Out-of-range requests are ignored: with 4 pages, currentTab 4 does nothing. With no adapter
     * set yet, every request is ignored.
     */
    public void setCurrentPage(int currentTab) {
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (ObjectHelper.isNotEmptyCollection(pagerAdapter) && pagerAdapter.getCount() > currentTab) {
            viewPager.setCurrentItem(currentTab);
        }
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    /**
     * Returns the adapter's title for the current page, or an empty string when there is no
     * adapter or no title.
     */
    public String getPageTitle() {
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (ObjectHelper.isNotEmptyCollection(pagerAdapter)) {
            CharSequence title = pagerAdapter.getPageTitle(viewPager.getCurrentItem());

            if (ObjectHelper.isNotEmptyCollection(title)) {
                return title.toString();
            }
        }
        return "";
    }

    public void setPageAdapter(RefreshFragmentPageAdapter adapter) {
        // Up to 4 pages on each side of the current one stay alive, and the pager is reset to page
        // 0 before the adapter is attached.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        // The adapter and the page listener are attached only when the host activity is present.
        if ((MainActivityPresenter) getActivity() != null) {
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Mirrors the tab click path: the tab moves, and the listener hears of it,
                    // only when the tab was on a different position.
                    if (tabLayout.getCurrentTab() != position) {
                        tabLayout.setCurrentTab(position);
                        if (ObjectHelper.isNotEmptyCollection(pageSelectListener)) {
                            pageSelectListener.onPageSelected(position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    public interface OnPageSelectListener {
        void onPageSelected(int position);
    }
}
