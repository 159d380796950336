/*
 * Runs the account flow in fl_container through the back-stack base class. onCreate chooses the
 * first step from the launching Intent: a bind-phone fragment when intent_bind_account is true,
 * otherwise the JudgeOperation fragment under FIRST. Fragments call showFragment and
 * removeFragment with the public tags to move between steps. A static flag records whether the
 * activity is between onStart and onStop. finishWithSuccess posts the login events before closing.
 */
package com.lorrilia.mmd.presenter.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.eventbus.user.LoginInEvent;
import com.lorrilia.mmd.common.util.EventBusHelper;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.presenter.BackStackActivityPresenter;
import com.lorrilia.mmd.presenter.user.BindPhoneFragmentPresenter;
import com.lorrilia.mmd.presenter.user.JudgeOperationFragmentPresenter;
import com.lorrilia.mmd.view.account.LoginOrRegisterFragment;

import java.util.List;

/**
 * Hosts the login and registration screens as tagged fragments. Each tag also selects the toolbar
 * title in onBackStackTop.
 */
public class RegisterOrLoginActivityPresenter extends BackStackActivityPresenter<LoginOrRegisterFragment> {
    /**
     * FIRST is private, so only this class adds the JudgeOperation step; the other tags are public
     * so fragments can add and remove steps by them.
     */
    private static final String FIRST = "FIRST";
    public static final String SECOND = "SECOND";
    public static final String THIRD = "THIRD";
    public static final String FOUR = "FOUR";
    public static final String FIVE = "FIVE";
    public static final String SIX = "SIX";
    public static final String SEVEN = "SEVEN";


    @Override
    protected Class<LoginOrRegisterFragment> getDelegateClass() {
        return LoginOrRegisterFragment.class;
    }


    /**
     * Static, so it is shared by every instance and readable through isForeground without a
     * reference to the activity.
     */
    private static boolean foreground = false;

    public static boolean isForeground() {
        return foreground;
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop and set after super.onStart, so the flag is true only while
        // the activity is started.
        foreground = false;
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        foreground = true;
    }

    /**
     * 初始化Fragment
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (ObjectUtils.isNotNull(getIntent())) {
            // Missing extras fall back to false for the flag and -1 for the bind type.
            boolean bindPhone = getIntent().getBooleanExtra("intent_bind_account", false);
            if (bindPhone) {/* 跳转到绑定手机号 */
                String openId = getIntent().getStringExtra("intent_bind_account_openid");
                int type = getIntent().getIntExtra("intent_bind_account_type", -1);
                BindPhoneFragmentPresenter phoneFragmentPresenter = new BindPhoneFragmentPresenter();
                Bundle arguments = new Bundle();
                // These lowercase keys are distinct from the "ARGUMENT_KEY" used between
                // registration and login.
                arguments.putString("argument_key", openId);
                arguments.putInt("argument_key_1", type);
                phoneFragmentPresenter.setArguments(arguments);
                showFragment(phoneFragmentPresenter, SIX, "手机号绑定");
            } else
                showFragment(new JudgeOperationFragmentPresenter(), FIRST, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11101 is handled. Its result goes to the Tencent handler with the
        // qqLogin listener of the JudgeOperation fragment. super.onActivityResult is also reached
        // only for this code.
        if (requestCode == 11101) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // Only the first fragment in the manager's list is examined, and only if it is a
            // JudgeOperationFragmentPresenter.
            if (ObjectUtils.isNotEmpty(fragments) && fragments.size() > 0) {
                Fragment fragment = fragments.get(0);
                if (fragment instanceof JudgeOperationFragmentPresenter) {
                    JudgeOperationFragmentPresenter fragmentPresenter = (JudgeOperationFragmentPresenter) fragment;
                    AppContext.getTencent().handleResultData(data, fragmentPresenter.qqLogin);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void finishWithSuccess() {
        // Two sticky posts go out, a plain string through EventBusHelper and a LoginInEvent
        // through EventBusUtils, before finish() closes the activity.
        EventBusHelper.postSticky("user_login_succeed");
        // The main screen refreshes on this event.
        EventBusUtils.postSticky(new LoginInEvent());
        finish();
    }

    /**
     * 显示Fragment并设置标题
     *
     * @param f         待添加的Fragment
     * @param tag       TAG String
     * @param barString 需要显示标题
     */
    public void showFragment(Fragment f, String tag, String barString) {
        // A null fragment is ignored. An empty or null title keeps the current title; for example,
        // the FIRST step passes null and keeps the default title.
        if (f != null) {
            if (!TextUtils.isEmpty(barString))
                setTitleText(barString);
            addFragment(f, tag);
        }
    }

    @Override
    public void onBackStackTop(String tag) {
        // Tags not listed here leave the title unchanged; THIRD and FOUR share the login title.
        switch (tag) {
            case FIRST:
                setTitleText("登录或注册");
                break;
            case SECOND:
                setTitleText("注册");
                break;
            case THIRD:
            case FOUR:
                setTitleText("登录");
                break;
            case FIVE:
                setTitleText("找回密码");
                break;
            case SIX:
                setTitleText("手机号绑定");
                break;
            case SEVEN:
                setTitleText("手机号验证");
                break;
        }
    }

    @Override
    public int getContainerId() {
        return R.id.fl_container;
    }

    @Override
    protected int getTitleResId() {
        return R.string.login_title;
    }

    @Override
    protected boolean showHomeAsUp() {
        return true;
    }
}
