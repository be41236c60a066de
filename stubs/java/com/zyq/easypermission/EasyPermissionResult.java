// Stand-in for EasyPermissionResult of EasyPermission (not served here): the answer to a
// permission request; override what the caller needs.
package com.zyq.easypermission;

import java.util.List;

public class EasyPermissionResult {

    /** Every permission asked for is granted. */
    public void onPermissionsAccess(int requestCode) {
    }

    /** These permissions were refused. */
    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }
}
