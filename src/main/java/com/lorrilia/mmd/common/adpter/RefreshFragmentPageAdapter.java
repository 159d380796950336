/*
 * Pages FragmentPresenter instances in a ViewPager and lets the whole set be swapped at runtime.
 * instantiateItem records the tag FragmentPagerAdapter gives each fragment. updatePresenters
 * removes every recorded fragment from the FragmentManager before installing the new list. Pages
 * that leave the window are hidden rather than detached.
 */
package com.lorrilia.mmd.common.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.lorrilia.mmd.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class RefreshFragmentPageAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private List<FragmentPresenter> presenters;
    /**
     * Appended on every instantiateItem call, so the same tag can appear more than once.
     */
    private List<String> fragmentTags = new ArrayList<>();

    public RefreshFragmentPageAdapter(FragmentManager fm, List<FragmentPresenter> presenters) {
        super(fm);
        this.fragmentManager = fm;
        this.presenters = presenters;
    }

    public void updatePresenters(List<FragmentPresenter> presenters) {

        if (fragmentTags != null) {
            // Remove all.
            FragmentTransaction t = fragmentManager.beginTransaction();
            for (int i = 0; i < fragmentTags.size(); i++) {
                String fragmentTag = fragmentTags.get(i);
                t.remove(fragmentManager.findFragmentByTag(fragmentTag));
            }
            t.commit();

            // Runs the removals at once, so the pager's next instantiateItem cannot find and reuse
            // an old fragment under the same tag.
            fragmentManager.executePendingTransactions();
            fragmentTags.clear();
        }

        this.presenters = presenters;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return presenters.get(position);
    }

    @Override
    public int getCount() {
        return presenters.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Builds the same tag string FragmentPagerAdapter uses, from the container id and
        // getItemId, which defaults to the position.
        fragmentTags.add(makeFragmentTag(container.getId(), getItemId(position)));
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentManager.beginTransaction().show(fragment).commit();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragmentPresenter = (Fragment) object;
        // Hides the fragment instead of calling super, so it stays added with its state. Only
        // updatePresenters removes it.
        fragmentManager.beginTransaction().hide(fragmentPresenter).commit();
    }

    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged drops and recreates
        // all pages.
        return POSITION_NONE;
    }
}
