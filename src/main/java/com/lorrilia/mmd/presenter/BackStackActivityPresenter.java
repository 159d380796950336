/*
 * Activity base that stacks fragments in one container with a back stack, where each fragment's
 * tag is also its back-stack entry name. Back presses and the home arrow both pop the top fragment
 * and report the tag of the new top. With one entry left, the activity finishes instead.
 */
package com.lorrilia.mmd.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.IDelegate;

public abstract class BackStackActivityPresenter<T extends IDelegate> extends ActivityPresenter<T> {

    public abstract int getContainerId();

    @Override
    public void onBackPressed() {
        popBackStackOrFinish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            popBackStackOrFinish();
        }
        return true;
    }

    public void addFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The animations are enter, exit, pop-enter and pop-exit, in that order; the tag names the
        // back-stack entry so it can later be popped by name.
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                .add(getContainerId(), fragment, tag).addToBackStack(tag);
        transaction.commit();
    }

    public void removeFragment(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                // Flag 0 pops every entry above the named one but keeps that entry, so the
                // fragment is removed in a separate transaction.
                fragmentManager.popBackStack(tag, 0);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        }
    }

    public void popBackStackOrFinish() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int i = fragmentManager.getBackStackEntryCount();
        // With stack A, B, C (count 3), C is popped and entry 1 (B) is reported; the pop is
        // asynchronous, so entry i - 2 can still be read here. At count 1 the activity finishes
        // instead of leaving an empty container.
        if (i > 1) {
            fragmentManager.popBackStack();
            onBackStackTop(fragmentManager.getBackStackEntryAt(i - 2).getName());
        } else {
            finish();
        }
    }

    public void onBackStackTop(String tag) {

    }

    public void showFragment(Fragment fragment, String tag, String title) {
        addFragmentWithTitle(fragment, tag, title);
    }

    public void addFragmentWithTitle(Fragment fragment, String tag, String title) {
        if (fragment != null) {
            // An empty title keeps the current one, and a null fragment does nothing.
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            }
            addFragment(fragment, tag);
        }
    }
}
