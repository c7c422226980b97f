package com.garvatra.sais.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writing to a folder of the device's storage. Where the app cannot write by itself, the user
 * grants a folder through the system's document tree, which is kept per folder.
 */
public class DocumentsUtils {
    private static final String PREFS = "document_trees";

    /**
     * True when the app can write neither to the folder nor through a granted tree, so it has
     * to ask for one.
     */
    public static boolean checkWritableRootPath(Context context, String rootPath) {
        return !canWrite(new File(rootPath))
                && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(rootPath, null) == null;
    }

    public static void saveTreeUri(Context context, String rootPath, Uri treeUri) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(rootPath, treeUri.toString()).apply();
    }

    public static boolean mkdirs(Context context, File dir) {
        return dir.mkdirs();
    }

    /**
     * Whether the file, or the folder that would hold it, can be written.
     */
    public static boolean canWrite(File file) {
        return file.exists() ? file.canWrite() : file.getParentFile() != null && file.getParentFile().canWrite();
    }

    public static OutputStream getOutputStream(Context context, File file) throws FileNotFoundException {
        return new FileOutputStream(file);
    }
}
