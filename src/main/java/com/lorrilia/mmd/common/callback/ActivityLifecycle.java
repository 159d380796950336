package com.lorrilia.mmd.common.callback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Follows the lifecycle of one activity: watch(context) binds to the activity behind the context
 * (a non-activity context binds to none), and onStop/onDestroy run when that activity stops or is
 * destroyed. After onDestroy the binding is gone.
 */
public abstract class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private Activity activity;
    private Application application;

    protected void watch(Context context) {
        Activity target = context instanceof Activity ? (Activity) context : null;
        if (target == activity) {
            return;
        }
        unwatch();
        if (target != null) {
            activity = target;
            application = target.getApplication();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    private void unwatch() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = null;
        activity = null;
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    @Override
    public void onActivityStopped(Activity a) {
        if (a == activity) {
            onStop();
        }
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (a == activity) {
            unwatch();
            onDestroy();
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
