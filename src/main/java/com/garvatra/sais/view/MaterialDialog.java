/*
 * Builds an AlertDialog whose title is its own padded TextView, so the title's text and size can
 * be set in chained calls along with the message and up to three buttons.
 */
package com.garvatra.sais.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.TextView;

import com.garvatra.sais.utils.DensityUtils;

/**
 * A message dialog with a title and up to three buttons, set up by chained calls. The buttons'
 * listeners are given in the order of their texts.
 */
public class MaterialDialog extends AlertDialog {
    private final TextView titleView;
    /**
     * This stays empty until setOnBtnClickL is called. A button at a position with no listener
     * does nothing, so listeners may be set before or after btnText.
     */
    private OnBtnClickL[] onBtnClickLs = new OnBtnClickL[0];

    public MaterialDialog(Context context) {
        super(context);
        titleView = new TextView(context);
        // 16 dp in pixels, used for the title's left, top and right; the bottom gets no padding.
        int padding = DensityUtils.dip2px(context, 16);
        titleView.setPadding(padding, padding, padding, 0);
        setCustomTitle(titleView);
    }

    public MaterialDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    public MaterialDialog titleTextSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public MaterialDialog content(String content) {
        setMessage(content);
        return this;
    }

    public MaterialDialog btnText(String... texts) {
        // Texts fill these in order: the first text is the negative button, the second the
        // positive and the third the neutral. Any text past the third is ignored.
        int[] buttons = {BUTTON_NEGATIVE, BUTTON_POSITIVE, BUTTON_NEUTRAL};
        for (int i = 0; i < texts.length && i < buttons.length; i++) {
            final int index = i;
            setButton(buttons[i], texts[i], (DialogInterface dialog, int which) -> {
                // The listener is looked up at tap time, not when the button is made. For example,
                // with btnText(a, b) and only one listener, the second button does nothing.
                if (index < onBtnClickLs.length) {
                    onBtnClickLs[index].onBtnClick();
                }
            });
        }
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        this.onBtnClickLs = onBtnClickLs;
    }
}
