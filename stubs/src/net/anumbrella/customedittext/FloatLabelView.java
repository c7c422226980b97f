/*
 * Only android:hint and android:inputType reach the inner EditText; it sits under a small label
 * that shows while the field holds any text, and an input type of 0 keeps the EditText default.
 */
package net.anumbrella.customedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * REPLACEMENT for anumbrella's FloatLabelView (not served): an edit field whose hint (android:hint)
 * stays above it as a label once something is typed.
 */
public class FloatLabelView extends LinearLayout {
    private final EditText editText;

    public FloatLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        CharSequence hint = a.getText(0);
        int inputType = a.getInt(1, 0);
        a.recycle();
        TextView label = new TextView(context);
        label.setText(hint);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setVisibility(INVISIBLE);
        editText = new EditText(context);
        editText.setHint(hint);
        if (inputType != 0) {
            editText.setInputType(inputType);
        }
        editText.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                label.setVisibility(s.length() > 0 ? VISIBLE : INVISIBLE);
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
        addView(label);
        addView(editText);
    }

    public EditText getEditText() {
        return editText;
    }
}
