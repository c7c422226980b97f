/*
 * STAND-IN for com.contrarywind:Android-PickerView (package com.bigkoo.pickerview), which no
 * registry here serves: a dialog of three linked wheels (the second follows the first, the third
 * the second); OK hands the three positions to the listener.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final int textColorCenter;
    private final int textSize;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private final NumberPicker[] wheels = new NumberPicker[3];

    /**
     * dividerColor is ignored here, unlike Android-PickerView, which applies it to the wheels.
     */
    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int dividerColor,
                             int textColorCenter, int textSize) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.textColorCenter = textColorCenter;
        this.textSize = textSize;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    /**
     * This stub needs all three lists to be set and non-empty, unlike Android-PickerView, where
     * passing null for the second or third list gives fewer wheels.
     */
    public void show() {
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setTextColor(textColorCenter);
            wheels[i].setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(wheels[0], options1);
        fill(wheels[1], options2.get(0));
        fill(wheels[2], options3.get(0).get(0));
        wheels[0].setOnValueChangedListener((picker, old, value) -> {
            fill(wheels[1], options2.get(value));
            fill(wheels[2], options3.get(value).get(0));
        });
        wheels[1].setOnValueChangedListener((picker, old, value) ->
                fill(wheels[2], options3.get(wheels[0].getValue()).get(value)));
        new AlertDialog.Builder(context).setTitle(title).setView(row)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onOptionsSelect(
                        wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), row))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            Object item = items.get(i);
            names[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, names.length - 1));
        wheel.setDisplayedValues(names.length == 0 ? null : names);
        wheel.setValue(0);
    }
}
