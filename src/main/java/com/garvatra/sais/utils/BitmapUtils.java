package com.garvatra.sais.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
    /**
     * Downloads and decodes an image; null when it cannot. Call it off the main thread.
     */
    public static Bitmap getBitmapPath(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
