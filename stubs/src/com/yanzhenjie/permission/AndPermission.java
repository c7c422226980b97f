package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * REPLACEMENT for AndPermission (com.yanzhenjie:permission, which needs the old support library and
 * cannot link beside AndroidX): asks for runtime permissions and hands the result to the methods
 * annotated with @PermissionYes or @PermissionNo and the request code.
 */
public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static boolean hasAlwaysDeniedPermission(Fragment fragment, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static SettingDialog defaultSettingDialog(Fragment fragment, int requestCode) {
        return new SettingDialog(fragment, requestCode);
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        for (Method method : target.getClass().getDeclaredMethods()) {
            PermissionYes yes = method.getAnnotation(PermissionYes.class);
            PermissionNo no = method.getAnnotation(PermissionNo.class);
            if (denied.isEmpty() ? yes != null && yes.value() == requestCode : no != null && no.value() == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(target, denied.isEmpty() ? granted : denied);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public static class Request {
        private final Activity activity;
        private int requestCode;
        private String[] permissions = new String[0];
        private RationaleListener rationaleListener;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request rationale(RationaleListener rationaleListener) {
            this.rationaleListener = rationaleListener;
            return this;
        }

        public void send() {
            boolean explain = false;
            for (String permission : permissions) {
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
            if (explain && rationaleListener != null) {
                rationaleListener.showRequestPermissionRationale(requestCode, new Rationale() {
                    // Cancelling does nothing in this stub, so no @PermissionNo method is called,
                    // whereas AndPermission reports the permissions of a cancelled request as
                    // denied.
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void resume() {
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }
    }

    /**
     * Offers the app's system settings, where a permission denied for good can be granted.
     */
    public static class SettingDialog {
        private final Fragment fragment;
        private final int requestCode;
        private final android.app.AlertDialog.Builder builder;
        private int positiveButton = android.R.string.ok;

        SettingDialog(Fragment fragment, int requestCode) {
            this.fragment = fragment;
            this.requestCode = requestCode;
            builder = new android.app.AlertDialog.Builder(fragment.getActivity());
        }

        public SettingDialog setTitle(int title) {
            builder.setTitle(title);
            return this;
        }

        public SettingDialog setMessage(int message) {
            builder.setMessage(message);
            return this;
        }

        public SettingDialog setPositiveButton(int text) {
            positiveButton = text;
            return this;
        }

        public SettingDialog setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public void show() {
            builder.setPositiveButton(positiveButton, (dialog, which) -> fragment.startActivityForResult(
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", fragment.getActivity().getPackageName(), null)), requestCode));
            builder.show();
        }
    }
}
