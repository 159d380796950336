/* Stand-in for RxPermissions2 (not served by the registry): a small working replacement written from this app's callers. */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Runtime permission checks as Observables. request emits true when every permission is granted.
 * Otherwise it asks the system for the missing ones and emits false at once: the answer of the
 * dialog is not awaited, so the caller asks again when it needs the permission next time.
 */
public class RxPermissions {
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when a device policy has revoked the permission, so asking for it is pointless. */
    public boolean isRevoked(String permission) {
        return Build.VERSION.SDK_INT >= 23
                && activity.getPackageManager().isPermissionRevokedByPolicy(permission, activity.getPackageName());
    }

    /** Checks on subscription; emits one Boolean and completes. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    return true;
                }
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
                return false;
            }
        });
    }
}
