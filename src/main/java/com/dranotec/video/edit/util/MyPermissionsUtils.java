/*
 * Requests runtime permissions through XXPermissions and runs the callback only when all of them
 * are granted. A partial grant and a denial both show a toast and open the system settings page
 * for the requested permissions.
 */
package com.dranotec.video.edit.util;

import android.app.Activity;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class MyPermissionsUtils {

    /**
     * 申请权限：全部授予时执行 callback，否则提示并转到系统设置页
     */
    public static void requestPermissionsTurn(Activity activity, Runnable callback, String... permissions) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                if (all) {
                    callback.run();
                } else {
                    // A partial grant, such as two asked and one granted, still goes to settings
                    // with the full list.
                    turn(activity, permissions);
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                turn(activity, permissions);
            }
        });
    }

    private static void turn(Activity activity, String... permissions) {
        // The toast asks for storage permission whatever permissions were passed.
        Toast.makeText(activity, "请授予存储权限", Toast.LENGTH_SHORT).show();
        XXPermissions.startPermissionActivity(activity, permissions);
    }
}
