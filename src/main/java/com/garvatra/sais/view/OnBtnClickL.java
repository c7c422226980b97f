/*
 * Callback with no arguments, invoked to report a single button click.
 */
package com.garvatra.sais.view;

public interface OnBtnClickL {
    void onBtnClick();
}
