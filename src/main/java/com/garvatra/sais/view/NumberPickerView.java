/*
 * Wraps the platform NumberPicker so that its listeners receive this view, and a single platform
 * value-change callback feeds two listeners. Texts are shown through refreshByNewDisplayedValues,
 * which keeps the value range matched to the number of texts.
 */
package com.garvatra.sais.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of texts. Its values are the indexes of the displayed texts, from 0.
 */
public class NumberPickerView extends NumberPicker {

    public interface OnScrollListener {
        void onScrollStateChange(NumberPickerView view, int scrollState);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public interface OnValueChangeListenerInScrolling {
        void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal);
    }

    private OnValueChangeListener onValueChangeListener;
    private OnValueChangeListenerInScrolling onValueChangeListenerInScrolling;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stops the picker's inner text field from taking focus, so the value changes only by
        // turning the wheel.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Each change reaches the in-scrolling listener first, then the plain one, and both get
        // the same old and new values.
        super.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (onValueChangeListenerInScrolling != null) {
                onValueChangeListenerInScrolling.onValueChangeInScrolling(this, oldVal, newVal);
            }
            if (onValueChangeListener != null) {
                onValueChangeListener.onValueChange(this, oldVal, newVal);
            }
        });
    }

    public void setOnScrollListener(OnScrollListener listener) {
        // Adapts the platform callback so the listener receives this view rather than a plain
        // NumberPicker.
        super.setOnScrollListener((view, state) -> listener.onScrollStateChange(this, state));
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    public void setOnValueChangeListenerInScrolling(OnValueChangeListenerInScrolling listener) {
        onValueChangeListenerInScrolling = listener;
    }

    /**
     * Shows other texts and selects the first.
     */
    public void refreshByNewDisplayedValues(String[] values) {
        boolean empty = values == null || values.length == 0;
        // The texts are cleared before the range changes, so the old array is never checked
        // against a longer new range. setDisplayedValues rejects an array shorter than the range.
        setDisplayedValues(null);
        setMinValue(0);
        // For example, three texts give the range 0 to 2. Null or empty texts give 0 to 0 with no
        // texts, so the wheel shows a plain number.
        setMaxValue(empty ? 0 : values.length - 1);
        setDisplayedValues(empty ? null : values);
        setValue(0);
    }
}
