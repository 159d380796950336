/*
 * Handles the broadcast that reports an invalid login. It clears the token and user data, opens
 * the login screen and posts a sticky logout event.
 */
package com.lorrilia.mmd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorrilia.mmd.bean.eventbus.user.LoginOutEvent;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.TokenUtils;
import com.lorrilia.mmd.common.utils.UserUtils;
import com.lorrilia.mmd.presenter.user.account.RegisterOrLoginActivityPresenter;

/**
 * <Pre>
 *     校验登录有效性广播接收者, 检测到登录无效广播后, 退出登录.
 * </Pre>
 */

public class CheckLoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (TextUtils.equals("receiver_action_check_login", intent.getAction())) {
            Toast.makeText(context, "登录失效,请重新登录", Toast.LENGTH_SHORT).show();
            // 清空token
            TokenUtils.clearToken();
            // 清空用户信息
            UserUtils.clearUser();
            // 跳转登录页
            Intent intentAccount = new Intent(context, RegisterOrLoginActivityPresenter.class);
            // A receiver's context is not an activity, so starting an activity from it needs a new
            // task.
            intentAccount.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentAccount);
            // 因为登录令牌无效而退出登录
            EventBusUtils.postSticky(new LoginOutEvent());
        }
    }
}
