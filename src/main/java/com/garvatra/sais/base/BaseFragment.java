package com.garvatra.sais.base;

import androidx.fragment.app.Fragment;

import com.garvatra.sais.utils.StatusBarUtil;

/**
 * What the app's pages share.
 */
public class BaseFragment extends Fragment {

    /**
     * The page draws under the status bar, as the pages without an action bar do.
     */
    protected void initStatusBar() {
        StatusBarUtil.fullScreen(getActivity());
    }
}
