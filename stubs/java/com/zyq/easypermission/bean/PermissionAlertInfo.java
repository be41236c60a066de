// Stand-in for PermissionAlertInfo of EasyPermission (not served here): the title and message
// of the dialog that explains a permission before the system asks for it.
package com.zyq.easypermission.bean;

public class PermissionAlertInfo {
    public final String title;
    public final String message;

    public PermissionAlertInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
