/*
 * Thin static wrapper over ContextCompat.checkSelfPermission that returns the raw result code for
 * a context and permission name.
 */
package com.melreza.iOScontroller.permission;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission state: 0 (PERMISSION_GRANTED) or -1 (PERMISSION_DENIED).
 */
public final class PermissionChecker {
    public static int check(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
