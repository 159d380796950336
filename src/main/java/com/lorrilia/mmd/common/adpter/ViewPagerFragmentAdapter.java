/*
 * Pages a fixed list of fragments, with optional titles, in a ViewPager.
 */
package com.lorrilia.mmd.common.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    public ViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // Both lists are copied into the adapter's own ArrayLists, so later changes to the
        // caller's lists do not reach the pager. A null argument leaves that list empty.
        if (fragments != null)
            this.fragments.addAll(fragments);
        if (titles != null)
            this.titles.addAll(titles);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages beyond the end of the titles list get an empty title instead of an exception.
        if(titles!=null&&position<titles.size()){
            return titles.get(position);
        }
        return "";
    }
}
