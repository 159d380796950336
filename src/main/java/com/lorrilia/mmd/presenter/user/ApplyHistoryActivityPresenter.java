/*
 * Shows the application history screen by placing ApplyHistoryOfLoansFragmentPresenter in
 * R.id.fl_container, and lets the delete menu action wipe its entries after a confirmation dialog.
 * Clearing goes through the Clearable interface, so this activity calls no method of the
 * fragment's own class.
 */
package com.lorrilia.mmd.presenter.user;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.iface.Clearable;
import com.lorrilia.mmd.presenter.ActivityPresenter;
import com.lorrilia.mmd.presenter.loans.ApplyHistoryOfLoansFragmentPresenter;
import com.lorrilia.mmd.view.user.ApplyHistoryDelegate;

import java.util.List;

/**
 * 申请历史
 */

public class ApplyHistoryActivityPresenter extends ActivityPresenter<ApplyHistoryDelegate> {

    @Override
    protected Class<ApplyHistoryDelegate> getDelegateClass() {
        return ApplyHistoryDelegate.class;
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add leaves at most one fragment in the container if onPostCreate
        // runs again.
        transaction.replace(R.id.fl_container, new ApplyHistoryOfLoansFragmentPresenter());
        transaction.commit();
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_apply_history;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // Nothing is cleared until the positive button is pressed; the negative button only
            // closes the dialog.
            new MaterialDialog.Builder(this)
                    .content("确定要清除当前的所有足迹吗?")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            List<Fragment> fragments = getSupportFragmentManager().getFragments();
                            if (ObjectHelper.isNotEmptyCollection(fragments)) {
                                // Only the first fragment in the manager's list is tried, which is
                                // the history fragment while it is the only one attached; anything
                                // not Clearable is left alone.
                                Fragment fragment = fragments.get(0);
                                if (fragment instanceof Clearable) {
                                    ((Clearable) fragment).clear();
                                }
                            }
                        }
                    })
                    .show();
        }
        // Reached for every item, delete included, so the base class still sees the event after
        // the dialog is shown.
        return super.onOptionsItemSelected(item);
    }
}
