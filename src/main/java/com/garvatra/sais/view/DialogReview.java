/*
 * Shows a modal dialog with two linked wheel pickers. Both lists are built from the supplied
 * NumberPickerViewBean rows. The first picker lists the distinct name1 values. The second lists a
 * fixed leading entry, then the distinct name2 values for the picked name1, or every name2 when
 * the leading entry itself is picked. When the first picker settles on a new value, onValueChange
 * rebuilds the second list, except while initNPV is presetting values. Call setmDisplayValues,
 * then show the dialog so onCreate creates the pickers, and only then call initNPV. Button and row
 * clicks are forwarded to a ClickListenerInterface.
 */
package com.garvatra.sais.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatra.sais.R;
import com.garvatra.sais.model.bean.NumberPickerViewBean;
import com.garvatra.sais.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogReview extends Dialog implements View.OnClickListener, NumberPickerView.OnScrollListener,
        NumberPickerView.OnValueChangeListener, NumberPickerView.OnValueChangeListenerInScrolling {
    private static final String TAG = "picker_review";
    private TextView mTextViewTitle;
    private TextView tv_schooltitle;
    private NumberPickerView mNumberPickerView1;
    private NumberPickerView mNumberPickerView2;
    private Button mButtonGetInfo;
    private TextView mTextViewCancel;
    private LinearLayout layout_address;

    private String mTitle;
    private String[] mDisplayValues1;
    private String[] mDisplayValues2;
    private String[] mDisplayValues3;
    private Context mContext;
    /**
     * Cleared by initNPV while it sets picker values itself, so onValueChange does not rebuild the
     * second list halfway through the preset; it is true at all other times.
     */
    private boolean allowValueListener = true;

    /**
     * Source rows for both pickers, stored as given by setmDisplayValues; getProvinces and
     * getCities iterate it directly, so it must be set before initNPV or any scroll.
     */
    List<NumberPickerViewBean> numberPickerViewBeans;

    /**
     * The title is only kept here; it reaches the title view in onCreate, because the layout is
     * not inflated yet.
     */
    public DialogReview(Context context, String title) {
        super(context, R.style.NumberPickerDialog);
        this.mContext = context;
        this.mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_dialog_view);

        // Both pickers register all three listener types, but only a settled value change on the
        // first picker has any effect.
        mNumberPickerView1 = (NumberPickerView) findViewById(R.id.picker_school);
        mNumberPickerView1.setOnScrollListener(this);
        mNumberPickerView1.setOnValueChangedListener(this);
        mNumberPickerView1.setOnValueChangeListenerInScrolling(this);

        mNumberPickerView2 = (NumberPickerView) findViewById(R.id.picker_group);
        mNumberPickerView2.setOnScrollListener(this);
        mNumberPickerView2.setOnValueChangedListener(this);
        mNumberPickerView2.setOnValueChangeListenerInScrolling(this);

        mButtonGetInfo = (Button) findViewById(R.id.bt_confirm);
        mTextViewCancel = (TextView) findViewById(R.id.bt_cancel);
        mTextViewTitle = (TextView) findViewById(R.id.tv_title);
        mTextViewTitle.setText(mTitle);

        mButtonGetInfo.setOnClickListener(this);
        mTextViewCancel.setOnClickListener(this);

        // A click on this row is reported as doLeft, separately from confirm and cancel.
        layout_address = findViewById(R.id.layout_address);
        layout_address.setOnClickListener(this);
        tv_schooltitle = findViewById(R.id.tv_schooltitle);
    }

    /**
     * Before onCreate the text view is still null, so this call does nothing and does not change
     * mTitle; the constructor title is then the one shown.
     */
    public void setTitle(String title) {
        if (mTextViewTitle != null) {
            mTextViewTitle.setText(title);
        }
    }

    /**
     * 初始化二级联动选择器
     */
    public void initNPV(String name) {
        // The first picker is always refilled. A non-empty name is read as space-separated parts:
        // the first selects a name1, the second a name2, as in the string getText() returns. A
        // null or empty name only fills the first picker.
        mNumberPickerView1.refreshByNewDisplayedValues(getProvinces());
        if (name != null && !name.isEmpty()) {
            // A string of spaces only, such as " ", splits to an empty array, so that input takes
            // the else branch. Trailing separators are dropped, so "A B " gives ["A","B"].
            String[] names = name.split(" ");
            if (names.length > 0) {
                String name1 = names[0];
                String name2 = names.length > 1 ? names[1] : "";
                String name3 = names.length > 2 ? names[2] : "";
                allowValueListener = false;
                // setValue returns false both when name1 is absent from the list and when it is
                // already selected. In either case the current selection of the first picker is
                // the right name1 to build the second list from.
                if (!setValue(mNumberPickerView1, name1)) {
                    name1 = getName1();
                }
                String[] cities = getCities(name1);
                if (cities != null && cities.length > 0) {
                    mNumberPickerView2.refreshByNewDisplayedValues(cities);
                }
                setValue(mNumberPickerView2, name2);
                allowValueListener = true;
            } else {
                // Reached only for whitespace-only input: the second list is built from whatever
                // the first picker currently shows.
                String name1 = getText(mNumberPickerView1);
                String[] cities = getCities(name1);
                if (cities != null && cities.length > 0) {
                    mNumberPickerView2.refreshByNewDisplayedValues(cities);
                }
            }
        }
    }

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {

        public void doConfirm();

        public void doCancel();

        public void doLeft();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Each click calls the listener passed to setClicklistener, so it must be set before the
     * dialog can be clicked. Dismissing the dialog is left to the listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                clickListenerInterface.doConfirm();
                break;
            case R.id.bt_cancel:
                clickListenerInterface.doCancel();
                break;
            case R.id.layout_address:
                clickListenerInterface.doLeft();
                break;
        }
    }

    @Override
    public void onScrollStateChange(NumberPickerView view, int scrollState) {

    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // Skipped while initNPV presets values, so that a programmatic change to the first picker
        // does not replace the second list initNPV is about to fill.
        if (allowValueListener) {
            switch (picker.getId()) {
                case R.id.picker_school:
                    String name1 = getText(picker);
                    String[] cities = getCities(name1);
                    // Every settled change of the first picker replaces the second picker's list
                    // with the group for the new name1, which also refreshes mDisplayValues2 for
                    // later setValue calls.
                    mNumberPickerView2.refreshByNewDisplayedValues(cities);
                    break;
            }
        }
    }

    @Override
    public void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal) {

    }

    /**
     * The toast text is the picked_content_is string followed by the current item. The item is
     * found the same way getText(picker) finds it.
     */
    private void getCurrentContent(NumberPickerView picker) {
        String[] currentContent = picker.getDisplayedValues();
        if (currentContent != null) {
            Toast.makeText(mContext.getApplicationContext(),
                    mContext.getString(R.string.picked_content_is)
                            + currentContent[picker.getValue() - picker.getMinValue()], Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The picker value is offset by its minimum to index the displayed array. For example, min 0
     * and value 2 gives index 2. The result is null when the picker has no displayed values.
     */
    private String getText(NumberPickerView picker) {
        String[] currentContent = picker.getDisplayedValues();
        if (currentContent != null) {
            return currentContent[picker.getValue() - picker.getMinValue()];
        }
        return null;
    }

    /**
     * textValue is looked up in the array last built for that picker, mDisplayValues1 or
     * mDisplayValues2. The picker moves only if the value is found (index above -1) and differs
     * from the current value. The method returns true only when it moved the picker; a picker with
     * any other id returns false.
     */
    private boolean setValue(NumberPickerView picker, String textValue) {
        boolean change = false;
        switch (picker.getId()) {
            case R.id.picker_school:
                int id1 = mNumberPickerView1.getValue();
                int index1 = getValueIndex(mDisplayValues1, textValue);
                if (id1 != index1 && index1 > -1) {
                    mNumberPickerView1.setValue(index1);
                    change = true;
                }
                break;
            case R.id.picker_group:
                int id2 = mNumberPickerView2.getValue();
                int index2 = getValueIndex(mDisplayValues2, textValue);
                if (id2 != index2 && index2 > -1) {
                    mNumberPickerView2.setValue(index2);
                    change = true;
                }
                break;
        }
        return change;
    }

    /**
     * Joins both selections and puts a space after each non-empty one. For example, "A" and "B"
     * give "A B ", and an empty second value gives "A ". This is the format initNPV parses back.
     */
    public String getText() {
        String[] currentContent = mNumberPickerView1.getDisplayedValues();
        String name1 = "";
        if (currentContent != null) {
            name1 = currentContent[mNumberPickerView1.getValue() - mNumberPickerView1.getMinValue()];
            if (name1 != null && name1.length() > 0) {
                name1 += " ";
            }
        }
        String name2 = "";
        currentContent = mNumberPickerView2.getDisplayedValues();
        if (currentContent != null) {
            name2 = currentContent[mNumberPickerView2.getValue() - mNumberPickerView2.getMinValue()];
            if (name2 != null && name2.length() > 0) {
                name2 += " ";
            }
        }
        return name1 + name2;
    }

    /**
     * Returns the first picker's current text, or null when it has no displayed values; the same
     * holds for getName2.
     */
    public String getName1() {
        return getText(mNumberPickerView1);
    }

    public String getName2() {
        return getText(mNumberPickerView2);
    }

    public int getValue(NumberPickerView picker) {
        return picker.getValue();
    }

    /**
     * Only stores the list. The picker arrays are derived from it later, when initNPV or
     * onValueChange run.
     */
    public void setmDisplayValues(List<NumberPickerViewBean> numberPickerViewBeans) {
        this.numberPickerViewBeans = numberPickerViewBeans;
    }

    private int getValueIndex(String[] array, String value) {
        return BaseUtils.indexOfValueBySeqOptim(array, value);
    }

    /**
     * Collects distinct name1 values in first-seen order. For example, rows (A,x), (B,y), (A,z)
     * give [A, B]. The result is cached in mDisplayValues1 because setValue looks names up there.
     */
    private String[] getProvinces() {
        List<String> nameList1 = new ArrayList<String>();
        String name1;
        for (NumberPickerViewBean numberPickerViewBean : numberPickerViewBeans) {
            name1 = numberPickerViewBean.getName1();
            if (!nameList1.contains(name1)) {
                nameList1.add(name1);
            }
        }
        mDisplayValues1 = new String[nameList1.size()];
        mDisplayValues1 = nameList1.toArray(mDisplayValues1);
        return mDisplayValues1;
    }

    /**
     * The fixed leading entry always comes first, so the result is never empty. Then come the
     * distinct name2 values in first-seen order. With rows (A,x), (B,y), (A,z), a name1 of A gives
     * [entry, x, z], and the leading entry as name1 gives [entry, x, y, z]. The result is cached
     * in mDisplayValues2 for setValue.
     */
    private String[] getCities(String name1) {
        List<String> nameList2 = new ArrayList<String>();
        String name2;
        nameList2.add("全部");
        if("全部".equals(name1)){
            for (NumberPickerViewBean numberPickerViewBean : numberPickerViewBeans) {
                name2 = numberPickerViewBean.getName2();
                if (!nameList2.contains(name2)) {
                    nameList2.add(name2);
                }
            }
        }else {
            for (NumberPickerViewBean numberPickerViewBean : numberPickerViewBeans) {
                String n1 = numberPickerViewBean.getName1();
                // A null name1 matches no row here, so the list then holds only the leading entry.
                if (n1.equals(name1)) {
                    name2 = numberPickerViewBean.getName2();
                    if (!nameList2.contains(name2)) {
                        nameList2.add(name2);
                    }
                }
            }
        }
        mDisplayValues2 = new String[nameList2.size()];
        mDisplayValues2 = nameList2.toArray(mDisplayValues2);
        return mDisplayValues2;
    }

    /**
     * Collects the distinct name3 values of rows whose name2 matches, in first-seen order and with
     * no leading entry, and caches them in mDisplayValues3.
     */
    private String[] getDistricts(String name2) {
        List<String> nameList3 = new ArrayList<String>();
        for (NumberPickerViewBean numberPickerViewBean : numberPickerViewBeans) {
            String n2 = numberPickerViewBean.getName2();
            if (n2.equals(name2)) {
                String name3 = numberPickerViewBean.getName3();
                if (!nameList3.contains(name3)) {
                    nameList3.add(name3);
                }
            }
        }
        mDisplayValues3 = new String[nameList3.size()];
        mDisplayValues3 = nameList3.toArray(mDisplayValues3);
        return mDisplayValues3;
    }
}
