/*
 * Only supplies the layout shown after a verification submission succeeds, with no view logic
 * added to AppDelegate.
 */
package com.lorrilia.mmd.view.user.verify;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.view.AppDelegate;

public class UserVerifySubmitSuccessDelegate extends AppDelegate{
    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_verify_submit_succeed;
    }
}
