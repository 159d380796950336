/*
 * Subclasses JPushMessageReceiver without overriding anything, so every callback keeps its
 * inherited behavior.
 */
package com.lorrilia.mmd.receiver;

import cn.jpush.android.service.JPushMessageReceiver;

public class AliasReceiver extends JPushMessageReceiver {
}
