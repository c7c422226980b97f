package com.garvatra.sais.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Offers the back key to the visible fragments, the newest first, through hosts such as the
 * NavHostFragment. What none handles is left to the activity's own back handling.
 */
public class BackHandlerHelper {

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            if (!child.isVisible()) {
                continue;
            }
            if (child instanceof FragmentBackHandler) {
                if (((FragmentBackHandler) child).onBackPressed()) {
                    return true;
                }
            } else if (handleBackPress(child)) {
                return true;
            }
        }
        return false;
    }
}
