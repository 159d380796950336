/*
 * Hosts the return-cash flow as a stack of fragments in R.id.fl_container, starting with the rule
 * fragment under the tag "FIRST". Whenever a fragment is added or a tag reaches the top of the
 * back stack, the app bar is hidden for "FIRST" and shown for any other tag. The back key and the
 * toolbar home button share one routine. It looks up the fragments tagged "SECOND", "THIRD" and
 * "FOUR" to choose between finishing, confirming discarded input, or popping. Touches outside a
 * focused EditText hide the soft keyboard.
 */
package com.lorrilia.mmd.presenter.loans;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.presenter.BackStackActivityPresenter;
import com.lorrilia.mmd.view.loans.ReturnCashDelegate;

/**
 * description:返现界面
 */
public class ReturnCashActivityPresenter extends BackStackActivityPresenter<ReturnCashDelegate> {

    @Override
    protected Class<ReturnCashDelegate> getDelegateClass() {
        return ReturnCashDelegate.class;
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // "FIRST" is the tag that onBackStackTop, addFragment and handleBackNavigation compare
        // against, so the first screen starts with the app bar hidden.
        addFragment(new ReturnCashRuleFragmentPresenter(), "FIRST");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down checks the keyboard. When the focused view is null or not an
        // EditText, isTouchOutsideEditText returns false, so getWindowToken is never called on a
        // null view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Every other action skips the superclass and goes to the window first, falling back to
        // onTouchEvent when no view consumed it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBackNavigation();
        }
        // Returns true for every item, so selections other than home are consumed without doing
        // anything.
        return true;
    }

    @Override
    public void onBackPressed() {
        handleBackNavigation();
    }

    /**
     * 判断手指触摸的是否在指定 EditText 之外
     *
     * @param view The view.
     * @param event 触摸事件.
     * @return {@code true}: 是<br> {@code false}: 否
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        // The view's bounds come from getLocationInWindow and are compared with the event
        // coordinates using strict inequalities, so the edges count as outside. For example, with
        // left 10 and width 100, right is 110, and a touch at x = 110 returns true.
        if (view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            //在指定View之外
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void onBackStackTop(String tag) {
        // The app bar is visible for every tag except "FIRST", including a null tag.
        delegate.setAppbarVisible(!TextUtils.equals(tag, "FIRST"));
    }

    @Override
    public void addFragment(Fragment fragment, String tag) {
        super.addFragment(fragment, tag);
        delegate.setAppbarVisible(!TextUtils.equals(tag, "FIRST"));
    }

    /**
     * Order matters here. A "FOUR" fragment finishes the activity no matter what else is present.
     * A confirmation is asked only when "SECOND" is present without "THIRD", that fragment is a
     * ReturnCashSubmitUserInfoFragmentPresenter, and hasInputContent is true. Every other case
     * goes straight to popBackStackOrFinish.
     */
    private void handleBackNavigation() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment_FOUR = fragmentManager.findFragmentByTag("FOUR");
        Fragment fragment_SECOND = fragmentManager.findFragmentByTag("SECOND");
        Fragment fragment_THIRD = fragmentManager.findFragmentByTag("THIRD");
        if (ObjectHelper.isNotEmptyCollection(fragment_FOUR)) {
            finish();
        } else if (ObjectHelper.isNotEmptyCollection(fragment_SECOND) && !ObjectHelper.isNotEmptyCollection(fragment_THIRD)) {
            if (fragment_SECOND instanceof ReturnCashSubmitUserInfoFragmentPresenter) {
                if (((ReturnCashSubmitUserInfoFragmentPresenter) fragment_SECOND).hasInputContent()) {
                    new MaterialDialog.Builder(this)
                            .content("返回则不保存当前输入内容,确定返回吗?")
                            .negativeText(R.string.cancel)
                            .positiveText(R.string.enter)
                            .positiveColorRes(R.color.colorAccent)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Popping happens only on the positive button; cancelling
                                    // leaves the fragment and its typed input in place.
                                    popBackStackOrFinish();
                                }
                            })
                            .show();
                } else {
                    popBackStackOrFinish();
                }
            } else {
                popBackStackOrFinish();
            }
        } else {
            popBackStackOrFinish();
        }
    }

    @Override
    public int getContainerId() {
        return R.id.fl_container;
    }

    @Override
    protected int getTitleResId() {
        return R.string.loans_return_cash_title;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
