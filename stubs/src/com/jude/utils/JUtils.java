package com.jude.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * REPLACEMENT for Jude's JUtils (com.jude:utils, not served): the app's short messages, shown with
 * the context given at start.
 */
public class JUtils {
    private static Context context;

    public static void initialize(Context application) {
        context = application;
    }

    public static void Toast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
