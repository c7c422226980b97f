/*
 * Shows a wheel of texts in a dialog and reports confirm or cancel to one listener. Texts are
 * given with setmDisplayValues and put on the wheel by initNPV. initNPV needs the views that
 * onCreate looks up, so it runs only after the dialog is shown. getText and getValue then read the
 * selected index, and its text, back from the wheel.
 */
package com.garvatra.sais.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvatra.sais.R;
import com.garvatra.sais.utils.BaseUtils;

/**
 * A dialog with one wheel of texts, confirm and cancel.
 */
public class DialogNPV extends Dialog implements View.OnClickListener {
    private String mTitle;
    private String[] mDisplayValues;
    private NumberPickerView mNumberPickerView;
    private TextView mTextViewTitle;
    /**
     * onClick calls this for either button, so it must be set before a button can be tapped.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    public DialogNPV(Context context, String title) {
        super(context, R.style.NumberPickerDialog);
        mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_npv);
        mNumberPickerView = findViewById(R.id.picker);
        mTextViewTitle = findViewById(R.id.tv_title);
        mTextViewTitle.setText(mTitle);
        findViewById(R.id.bt_confirm).setOnClickListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
    }

    public void setTitle(String title) {
        mTitle = title;
        // Before onCreate there is no view yet: the title stays in mTitle, and onCreate shows it
        // then.
        if (mTextViewTitle != null) {
            mTextViewTitle.setText(title);
        }
    }

    public void setmDisplayValues(String[] displayValues) {
        mDisplayValues = displayValues;
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Call after show(): fills the wheel with the texts set.
     */
    public void initNPV() {
        mNumberPickerView.refreshByNewDisplayedValues(mDisplayValues);
    }

    /**
     * As initNPV(), then selects the given text when the wheel has it.
     */
    public void initNPV(String selected) {
        initNPV();
        // An index of -1 leaves the wheel on its first text, where refreshByNewDisplayedValues put
        // it.
        int index = BaseUtils.indexOfValueBySeqOptim(mDisplayValues, selected);
        if (index > -1) {
            mNumberPickerView.setValue(index);
        }
    }

    public String getText() {
        String[] values = mNumberPickerView.getDisplayedValues();
        // The displayed texts are null when the wheel was given none, and then there is no text to
        // return. For example, texts {A, B, C} with value 2 give C.
        return values == null ? null : values[mNumberPickerView.getValue()];
    }

    public int getValue() {
        return mNumberPickerView.getValue();
    }

    @Override
    public void onClick(View v) {
        // Any view other than the confirm button counts as cancel.
        if (v.getId() == R.id.bt_confirm) {
            clickListenerInterface.doConfirm();
        } else {
            clickListenerInterface.doCancel();
        }
    }
}
