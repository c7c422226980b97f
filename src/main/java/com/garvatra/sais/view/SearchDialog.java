package com.garvatra.sais.view;

import android.content.Context;

/**
 * The search by school and group, as ReviewFragment names it: DialogReview.
 */
public class SearchDialog extends DialogReview {

    public SearchDialog(Context context, String title) {
        super(context, title);
    }
}
