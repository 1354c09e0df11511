package cn.brimelor.mobile.pipiplayer.permission;

/**
 * One runtime permission to ask for.
 */
public class PermissionRequest {
    public final String permission;

    PermissionRequest(String permission) {
        this.permission = permission;
    }
}
