package cn.brimelor.mobile.pipiplayer.permission;

public class PermissionRequestFactory {

    public static PermissionRequest create(String permission) {
        return new PermissionRequest(permission);
    }
}
