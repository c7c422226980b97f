/*
 * Reads the installed app's versionCode from the PackageManager, and gives 0 when the platform
 * cannot find the app's own package.
 */
package com.garvatra.sais.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionTools {
    /**
     * The installed app's versionCode.
     */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
