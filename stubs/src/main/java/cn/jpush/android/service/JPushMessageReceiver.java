/* Stand-in for the JPush Android client (not served by the registry): a plain stand-in written from this app's callers. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Base of the receiver for push operation results. No push service sends it anything here. */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
