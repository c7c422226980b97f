package com.yanzhenjie.permission;

/**
 * REPLACEMENT for AndPermission (com.yanzhenjie:permission, which needs the old support library and
 * cannot link beside AndroidX): tells the user why, before a permission is asked again.
 */
public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
