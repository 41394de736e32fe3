// Small stand-in for the unserved permission library, written for this project: it reports the
// platform's grant state and opens this app's settings screen; it shows no request dialog.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    /** Request code of the settings screen opened by startPermissionActivity. */
    public static final int REQUEST_CODE = 1025;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (isGranted(activity, permission) ? granted : denied).add(permission);
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            // The never flag is always false here. The library sets it when a denied permission
            // can no longer be asked for again, so code that relies on it never takes that path
            // with this stub.
            callback.onDenied(denied, false);
        }
    }

    public static boolean isGranted(Context context, String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void startPermissionActivity(Activity activity, String... permissions) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && Arrays.asList(permissions).contains(Permission.MANAGE_EXTERNAL_STORAGE)
                ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        activity.startActivityForResult(new Intent(action, uri), REQUEST_CODE);
    }
}
