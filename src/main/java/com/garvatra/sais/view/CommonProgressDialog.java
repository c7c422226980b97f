package com.garvatra.sais.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's progress dialog for downloads.
 */
public class CommonProgressDialog extends ProgressDialog {
    public CommonProgressDialog(Context context) {
        super(context);
    }
}
