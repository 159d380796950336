/*
 * Hosts the invite screens as a fragment back stack inside fl_container. onPostCreate pushes the
 * home fragment under tag FIRST, and the home fragment later pushes the invite list under tag
 * SECOND. The cb_valid checkbox passes its state to the list fragment's status filter.
 * onBackStackTop switches the title, the checkbox and the bottom bar whenever a tag reaches the
 * top.
 */
package com.lorrilia.mmd.presenter.invite;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.presenter.BackStackActivityPresenter;
import com.lorrilia.mmd.view.invite.InviteFriendNewDelegate;

public class InviteFriendNewActivityPresenter extends BackStackActivityPresenter<InviteFriendNewDelegate> {

    private static final String FIRST = "FIRST";
    /**
     * The home fragment pushes the invite list with the literal "SECOND", so that string must stay
     * equal to this tag for the lookup and the title switch to find it.
     */
    private static final String SECOND = "SECOND";

    @Override
    protected Class<InviteFriendNewDelegate> getDelegateClass() {
        return InviteFriendNewDelegate.class;
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        addFragment(new InviteFriendNewHomeFragmentPresenter(), FIRST);
        ((CheckBox) delegate.getView(R.id.cb_valid)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The list is looked up by tag on each change, so a toggle made while only the
                // home fragment is on the stack does nothing.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(SECOND);
                if (fragment instanceof InviteFriendNewInviteListFragmentPresenter) {
                    ((InviteFriendNewInviteListFragmentPresenter) fragment).setStatusFilter(isChecked);
                }
            }
        });
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }

    public void setBottomBarVisible(boolean isVisible) {
        delegate.setValidVisible(isVisible);
    }

    @Override
    protected int getTitleResId() {
        return R.string.invite_friend;
    }

    @Override
    public void onBackStackTop(String tag) {
        super.onBackStackTop(tag);
        switch (tag) {
            case FIRST:
                // Going back to the home page resets the checkbox before the list can be opened
                // again.
                delegate.resetValidCheckbox();
                setTitleText("邀请好友");
                break;
            case SECOND:
                setTitleText("我的邀请");
                break;
            default:
                break;
        }
        // The bottom bar shows only while SECOND is on top; FIRST and any other tag hide it.
        delegate.setValidVisible(TextUtils.equals(SECOND, tag));
    }

    @Override
    public int getContainerId() {
        return R.id.fl_container;
    }
}
