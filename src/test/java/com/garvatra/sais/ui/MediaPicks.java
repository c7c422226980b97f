/*
 * A ContentProvider registered under the "media" authority that answers the way the media store
 * does when the gallery hands back a pick. add() writes the bytes under DCIM, registers the
 * provider and returns a content Uri with id 7. query() then describes that last file in one row.
 * openTypedAssetFile() serves a freshly made PNG as the thumbnail, and call() returns a fixed Uri
 * with id 8 for the camera's scanned photo. The static file is shared state: add() must run before
 * any query, and each add() replaces the file described.
 */
package com.garvatra.sais.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media store, as the gallery hands its picks to the app: a content Uri for a file
 * made for the run, with its path and its thumbnail.
 */
public class MediaPicks extends ContentProvider {
    /**
     * The file from the latest add(); it stays null until the first call.
     */
    private static File file;

    /** A picture or a video in the device's storage, and the Uri the gallery gives for it. */
    public static Uri add(String name, byte[] content, boolean video) throws IOException {
        Robolectric.setupContentProvider(MediaPicks.class, "media");
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return Uri.parse("content://media/external/" + (video ? "video" : "images") + "/media/7");
    }

    public static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF42A5F5);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // The quality argument has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Text read as a number gives 0, as in the store's SQLite.
        MatrixCursor cursor = new MatrixCursor(projection) {
            @Override
            public long getLong(int column) {
                try {
                    return super.getLong(column);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        };
        // One row holding a value for every requested column: _ID gives 7, DATA the absolute path,
        // SIZE the byte length, and any other column the file name.
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            switch (projection[i]) {
                case MediaStore.MediaColumns._ID: row[i] = 7; break;
                case MediaStore.MediaColumns.DATA: row[i] = file.getAbsolutePath(); break;
                case MediaStore.MediaColumns.SIZE: row[i] = file.length(); break;
                default: row[i] = file.getName();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts, CancellationSignal signal)
            throws FileNotFoundException {
        try {
            // Each call writes a new temp PNG; a length of -1 tells the descriptor to cover the
            // whole file.
            File thumbnail = File.createTempFile("thumb", ".png");
            try (FileOutputStream out = new FileOutputStream(thumbnail)) {
                out.write(png());
            }
            return new AssetFileDescriptor(ParcelFileDescriptor.open(thumbnail, ParcelFileDescriptor.MODE_READ_ONLY), 0, -1);
        } catch (IOException e) {
            // The override may only throw FileNotFoundException, so any write failure is rethrown
            // as one.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    /** The camera's output file is scanned into the store when the capture intent leaves the app. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // The same Uri with id 8 comes back for any method name or argument.
        out.putParcelable("uri", Uri.parse("content://media/external/images/media/8"));
        return out;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any Uri, and the insert, delete and update overrides change
        // nothing.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
