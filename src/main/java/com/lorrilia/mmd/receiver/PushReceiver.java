/*
 * Marks messages as unread for every push broadcast. When the user taps a notification, it also
 * opens the message center.
 */
package com.lorrilia.mmd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrilia.mmd.bean.eventbus.news.MsgUnRead;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.common.utils.RouteUtils;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Posted before the action is checked, so every broadcast this receiver gets counts as an
        // unread message.
        EventBusUtils.postSticky(new MsgUnRead());
        if (ObjectHelper.isNotEmptyCollection(intent)) {
            String action = intent.getAction();
            // A switch on a null String throws a NullPointerException.
            assert action != null;
            switch (action) {
                // 点击通知栏的通知
                case "cn.jpush.android.intent.NOTIFICATION_OPENED":
                    // 前往消息中心
                    RouteUtils.openMessageCenter(context);
                    break;
            }
        }
    }
}
