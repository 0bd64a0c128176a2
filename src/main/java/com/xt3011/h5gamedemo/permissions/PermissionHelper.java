/*
 * Checks runtime permissions against the given context and returns true only when each one is
 * granted, stopping at the first one that is not; an empty list gives true.
 */
package com.xt3011.h5gamedemo.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限检查工具
 */
public class PermissionHelper {

    /**
     * 所列权限全部已授予时返回true
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
