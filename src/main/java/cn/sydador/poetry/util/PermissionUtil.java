package cn.sydador.poetry.util;

import android.content.Context;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionUtil {

    /**
     * True only when every permission is granted.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        return EasyPermissions.hasPermissions(context, permissions);
    }
}
