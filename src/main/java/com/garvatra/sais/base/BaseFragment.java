package com.garvatra.sais.base;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

import com.garvatra.sais.utils.StatusBarUtil;

/**
 * What the app's pages share.
 */
public class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    /**
     * The page draws under the status bar, as the pages without an action bar do.
     */
    protected void initStatusBar() {
        StatusBarUtil.fullScreen(getActivity());
    }

    /**
     * A spinner that the user cannot cancel, while a request is on its way.
     */
    protected void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("请稍等");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
