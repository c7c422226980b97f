package com.garvatra.sais.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarUtil {
    /**
     * Whether the page's content keeps clear of the status bar.
     */
    public static void setFitSystemWindow(boolean fit, Activity activity, ViewGroup container) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content.getChildAt(0) != null) {
            content.getChildAt(0).setFitsSystemWindows(fit);
        }
        if (container != null) {
            container.setFitsSystemWindows(fit);
        }
    }

    /**
     * Lets the page draw under a transparent status bar.
     */
    public static void fullScreen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * The status bar's height in dp.
     */
    public static int getStatusBarHeightInDp(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        float px = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        return Math.round(px / activity.getResources().getDisplayMetrics().density);
    }
}
