/*
 * Shows the final page of verification and only names its delegate. While it sits in the host
 * under the tag THIRD, back closes the whole flow.
 */
package com.lorrilia.mmd.presenter.user.verify;

import com.lorrilia.mmd.presenter.FragmentPresenter;
import com.lorrilia.mmd.view.user.verify.UserVerifySubmitSuccessDelegate;

/**
 * Last verification step: the data is under review.
 */
public class UserVerifySubmitSuccessFragmentPresenter extends FragmentPresenter<UserVerifySubmitSuccessDelegate> {

    @Override
    protected Class<UserVerifySubmitSuccessDelegate> getDelegateClass() {
        return UserVerifySubmitSuccessDelegate.class;
    }
}
