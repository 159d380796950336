/*
 * Builds a two-tab history screen: a ViewPager fed by a TitleFragmentPagerAdapter whose pages come
 * from two fragment presenters, with a TabLayout bound to the pager for titles and switching.
 * initWidget runs the setup after the base class has prepared the views, so the presenters list
 * and pagerAdapter fields are only filled after that call. refreshPages hands the same presenter
 * list back to the adapter. refreshCurrentPage and getSelectedTabTitle both read the selected
 * position from the TabLayout, so they assume setup has already run.
 */
package com.lorrilia.mmd.view.account;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.callback.Action;
import com.lorrilia.mmd.common.adpter.TitleFragmentPagerAdapter;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.presenter.card.ApplyHistoryOfCardsFragmentPresenter;
import com.lorrilia.mmd.presenter.loans.ApplyHistoryOfLoansFragmentPresenter;
import com.lorrilia.mmd.presenter.user.ApplyHistoryActivityPresenter;
import com.lorrilia.mmd.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class ApplyHistoryPage extends BaseView {
    /**
     * Pager pages in display order, created once and then reused by later setups and by
     * refreshPages.
     */
    private List<FragmentPresenter> presenters;
    private TitleFragmentPagerAdapter pagerAdapter;

    @Override
    public void initWidget() {
        super.initWidget();
        initPages();
    }

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    private void initPages() {
        setupViewPager();
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    public void refreshPages() {
        if (ObjectUtils.isNotEmpty(pagerAdapter))
            pagerAdapter.replacePresenters(presenters);
    }

    private void setupViewPager() {
        ViewPager viewPager = getView(R.id.pager);
        TabLayout tabLayout = getView(R.id.tabs);
        // A list that already holds presenters is kept, so a repeated setup reuses the same pages
        // instead of building new ones.
        if (!ObjectUtils.isNotEmpty(presenters)) {
            presenters = new ArrayList<>();
            presenters.add(new ApplyHistoryOfLoansFragmentPresenter());
            presenters.add(new ApplyHistoryOfCardsFragmentPresenter());
        }
        // Titles come from a string array and are matched to presenters by index, so its first
        // entry labels the loans page and its second the cards page. The host activity must be an
        // ApplyHistoryActivityPresenter or the cast throws.
        pagerAdapter = new TitleFragmentPagerAdapter(
                ((ApplyHistoryActivityPresenter) getActivity()).getSupportFragmentManager(),
                presenters, getActivity().getResources().getStringArray(R.array.apply_history_tab));
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public String getSelectedTabTitle() {
        TabLayout tabLayout = getView(R.id.tabs);
        // Throws if no tab is selected, because getTabAt returns null for the position -1.
        return tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString();
    }

    public void refreshCurrentPage() {
        TabLayout tabLayout = getView(R.id.tabs);
        // pagerAdapter is only set in setupViewPager, which runs from initWidget. This must be
        // called after that.
        Fragment fragment = pagerAdapter.getItem(tabLayout.getSelectedTabPosition());
        if (fragment instanceof Action)
            ((Action) fragment).execute();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_history;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_apply_history;
    }
}
