/* Stand-in for the JPush Android client (not served by the registry): a plain stand-in written from this app's callers. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Push client. No push service is reached here: this keeps the stopped flag, the alias and the
 * tags in memory and sends nothing.
 */
public class JPushInterface {
    private static boolean stopped;
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();

    private JPushInterface() {
    }

    /** Nothing to start: no push service here. */
    public static void init(Context context) {
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    /** True after stopPush until resumePush. */
    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        if (newTags != null) {
            tags.addAll(newTags);
        }
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        tags.clear();
    }
}
