/*
 * A lazily created single instance that checks whether this app's process holds a permission.
 */
package sdk.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Answers whether this app holds a permission; it never asks for one.
 */
public class PermissionHelper {

    private static PermissionHelper instance;

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        // Uses this process's own pid and uid, so the answer concerns the app itself; anything but
        // PERMISSION_GRANTED gives false.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
