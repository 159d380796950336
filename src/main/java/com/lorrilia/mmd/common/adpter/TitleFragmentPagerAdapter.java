/*
 * Adds tab titles to the refreshable presenter pager. The titles array needs an entry for every
 * page, since a shorter array throws ArrayIndexOutOfBoundsException.
 */
package com.lorrilia.mmd.common.adpter;

import android.support.v4.app.FragmentManager;

import com.lorrilia.mmd.presenter.FragmentPresenter;

import java.util.List;

public class TitleFragmentPagerAdapter extends RefreshFragmentPageAdapter {
    private String[] titles;

    public TitleFragmentPagerAdapter(FragmentManager fm, List<FragmentPresenter> presenters, String[] titles) {
        super(fm, presenters);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
