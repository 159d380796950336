/*
 * Hosts the settings screens as a fragment back stack, with the user info fragment tagged FIRST
 * and the nickname editor tagged SECOND. The title and right-hand text follow whichever tag
 * reaches the top, through onBackStackTop. While SECOND is present, the right-hand text submits
 * the nickname. Back presses and the home arrow on SECOND ask for confirmation only when the
 * nickname was edited. A sticky ChangeNick event, posted after a successful rename, pops back to
 * FIRST and updates its nickname; the EventBus registration made in initData is undone in
 * onDestroy.
 */
package com.lorrilia.mmd.presenter.other;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.eventbus.setting.ChangeNick;
import com.lorrilia.mmd.common.util.EventBusHelper;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.presenter.BackStackActivityPresenter;
import com.lorrilia.mmd.view.setting.SettingPage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivityPresenter extends BackStackActivityPresenter<SettingPage> implements View.OnClickListener {
    @Override
    protected Class<SettingPage> getDelegateClass() {
        return SettingPage.class;
    }

    @Override
    protected void initView() {
        super.initView();
        delegate.setOnClickListeners(this,R.id.tv_right);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_right){
            // The type check keeps the cast from failing if some other fragment holds the SECOND
            // tag.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("SECOND");
            if(ObjectUtils.isNotNull(fragment) && fragment instanceof SettingChangeNickFragmentPresenter){
                ((SettingChangeNickFragmentPresenter) fragment).submitNickname();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("SECOND");
        // While the editor is present, back goes through the unsaved-changes check instead of the
        // default pop.
        if(null != fragment){
            confirmBackToFirst();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("SECOND");
            if(null != fragment){
                confirmBackToFirst();
            }else{
                finish();
            }
        }
        // Returns true for every item, so other menu items are also reported as handled.
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregisterIfRegistered(this);
        super.onDestroy();
    }

    @Override
    public void onBackStackTop(String tag){
        switch (tag){
            case "FIRST":
                // The right text is cleared on FIRST so the submit action is not offered there.
                setTitleText(getString(R.string.setting_title));
                delegate.setRightText("");
                break;
            case "SECOND":
                setTitleText(getString(R.string.setting_nickname));
                delegate.setRightText(getString(R.string.submit));
                break;
            default:break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Registration comes before the first fragment is added, and EventBus delivers an already
        // posted sticky event on registration.
        EventBusHelper.registerIfAbsent(this);
        showFragment(new SettingUserInfoFragmentPresenter(),"FIRST",null,null);
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void changeNickSucceed(ChangeNick changeNick){
        if(ObjectUtils.isNotNull(changeNick)){
            // Handled once: left sticky it would close this screen on its next start.
            EventBusHelper.removeStickyEvent(changeNick);
            // The pop comes first, so the FIRST fragment updated next is the one back on top.
            popBackStackOrFinish();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("FIRST");
            if(ObjectUtils.isNotNull(fragment) && fragment instanceof SettingUserInfoFragmentPresenter){
                ((SettingUserInfoFragmentPresenter) fragment).setNickname(changeNick.getNick());
            }
        }
    }

    /**
     * Title and right text change only when non-empty, and a null fragment does nothing; the tag
     * given here is what onBackStackTop and the tag lookups above depend on.
     */
    public void showFragment(Fragment fragment,String tag,String title,String rightText){
        if(null != fragment){
            if(!TextUtils.isEmpty(title)){
                setTitleText(title);
            }
            if(!TextUtils.isEmpty(rightText)){
                delegate.setRightText(rightText);
            }

            addFragment(fragment,tag);
        }
    }

    private void confirmBackToFirst(){
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("SECOND");
        if(ObjectUtils.isNotNull(fragment) && fragment instanceof SettingChangeNickFragmentPresenter){
            // Unchanged text pops at once; otherwise the pop happens only on the positive dialog
            // button, and cancel leaves the editor open.
            if(((SettingChangeNickFragmentPresenter) fragment).isNicknameUnchanged()){
                popBackStackOrFinish();
            }else{
                new MaterialDialog.Builder(this)
                        .content("返回将不保存您的修改内容,是否确定返回?")
                        .negativeText(R.string.cancel)
                        .positiveText(R.string.enter)
                        .positiveColorRes(R.color.colorAccent)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                popBackStackOrFinish();
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    @Override
    protected int getTitleResId() {
        return R.string.setting_title;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
