package com.lorrilia.mmd.common.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lorrilia.mmd.iface.FragmentBackHandler;

import java.util.List;

/**
 * Offers a back press to the activity's fragments first.
 */
public final class BackHandlerHelper {

    private BackHandlerHelper() {
    }

    /**
     * True when a shown fragment that is a FragmentBackHandler took the press (the topmost first).
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof FragmentBackHandler && fragment.isVisible()
                    && fragment.getUserVisibleHint() && ((FragmentBackHandler) fragment).handleBackPress()) {
                return true;
            }
        }
        return false;
    }
}
