package com.lorrilia.mmd.common.adpter;

public class TitleFragmentPagerAdapter extends RefreshFragmentPageAdapter {
    private String[] titles;

    protected TitleFragmentPagerAdapter() {
        super(null, null);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by page position, one entry per page.
        return titles[position];
    }
}
