package com.garvatra.sais.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogTool {

    /**
     * A list to choose one item from, with one button; whichButton says which of the dialog's
     * buttons (DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL) it is.
     */
    public static Dialog createListDialog(Context context, String title, String[] items, String buttonText,
                                          DialogInterface.OnClickListener buttonListener,
                                          DialogInterface.OnClickListener itemListener, int whichButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setItems(items, itemListener);
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            builder.setPositiveButton(buttonText, buttonListener);
        } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            builder.setNegativeButton(buttonText, buttonListener);
        } else {
            builder.setNeutralButton(buttonText, buttonListener);
        }
        return builder.create();
    }
}
