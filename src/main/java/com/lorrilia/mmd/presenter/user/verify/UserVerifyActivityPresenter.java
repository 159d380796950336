package com.lorrilia.mmd.presenter.user.verify;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.BackStackActivityPresenter;
import com.lorrilia.mmd.view.user.verify.UserVerifyDelegate;

/**
 * 实名认证: name and ID number ("FIRST"), the two ID card photos and the submit ("SECOND"), then
 * the submitted page ("THIRD"), from which back leaves the whole flow.
 */
public class UserVerifyActivityPresenter extends BackStackActivityPresenter<UserVerifyDelegate> {

    @Override
    protected Class<UserVerifyDelegate> getDelegateClass() {
        return UserVerifyDelegate.class;
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        addFragment(new UserVerifyInfoFragmentPresenter(), "FIRST");
    }

    @Override
    public void popBackStackOrFinish() {
        if (getSupportFragmentManager().findFragmentByTag("THIRD") != null) {
            finish();
        } else {
            super.popBackStackOrFinish();
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_verify_title;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
