/*
 * Shows a dialog with two linked pickers, province and city, fed from province.json, which the
 * constructor flattens into one AddressBean row per city. Picker lists are derived by scanning
 * those rows and kept in mDisplayValues1 and 2 for setValue's lookups. initNPV must run after
 * onCreate has bound the pickers; it sets them from an optional space-separated address, or else
 * from their current positions. A province change then rebuilds the city list through
 * onValueChange, and getText joins both labels with spaces.
 */
package com.garvatra.sais.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatra.sais.R;
import com.garvatra.sais.model.bean.AddressBean;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.GetJsonDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//该类是DialogAddress的特例
public class DialogAddress2 extends Dialog implements View.OnClickListener,
        NumberPickerView.OnScrollListener, NumberPickerView.OnValueChangeListener,
        NumberPickerView.OnValueChangeListenerInScrolling {

    private static final String TAG = "picker_address2";
    private Context mContext;
    private String mTitle;
    private ClickListenerInterface clickListenerInterface;
    private NumberPickerView mNumberPickerView1, mNumberPickerView2, mNumberPickerView3;
    private TextView mTextViewCancel;
    private Button mButtonGetInfo;
    private TextView mTextViewTitle;
    /**
     * When false, onValueChange returns at once; initNPV clears it while it sets the pickers
     * itself and restores it afterwards.
     */
    private boolean allowValueListener = true;
    /**
     * Lists last built by getProvinces and getCities; setValue searches them, so each must be
     * rebuilt for the current province before its picker is set.
     */
    private String[] mDisplayValues1;
    private String[] mDisplayValues2;
    private String[] mDisplayValues3;

    /**
     * One row per city, holding the province and city names.
     */
    List<AddressBean> addressBeans;

    public DialogAddress2(Context context, String title) {
        super(context, R.style.NumberPickerDialog);
        mContext = context;
        mTitle = title;
        // The rows are loaded before any view exists, so initNPV can build lists as soon as
        // onCreate has run.
        initJsonData(mContext);
    }

    /**
     * Binds the province and city pickers and both buttons, with the dialog registered as every
     * listener; the pickers stay empty until initNPV runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_address2);

        mNumberPickerView1 = findViewById(R.id.picker_province);
        mNumberPickerView1.setOnScrollListener(this);
        mNumberPickerView1.setOnValueChangedListener(this);
        mNumberPickerView1.setOnValueChangeListenerInScrolling(this);

        mNumberPickerView2 = findViewById(R.id.picker_city);
        mNumberPickerView2.setOnScrollListener(this);
        mNumberPickerView2.setOnValueChangedListener(this);
        mNumberPickerView2.setOnValueChangeListenerInScrolling(this);

        mButtonGetInfo = findViewById(R.id.button_get_info);
        mTextViewTitle = findViewById(R.id.tv_title);
        mTextViewTitle.setText(mTitle);
        mTextViewCancel = findViewById(R.id.button_cancel);

        mButtonGetInfo.setOnClickListener(this);
        mTextViewCancel.setOnClickListener(this);
    }

    //初始化地址数据
    private void initJsonData(Context context) {
        // Each province object gives an areaName and a cities array, parsed again from its
        // toString form; counties are not read.
        addressBeans = new ArrayList<AddressBean>();
        GetJsonDataUtil jsonUtil = new GetJsonDataUtil();
        String jsonString = jsonUtil.getJson(context, "province.json");
        List<Map<String, Object>> provinces = GetJsonDataUtil.getlistForJson(jsonString);
        for (Map<String, Object> p : provinces) {
            String provinceName = p.get("areaName").toString();
            List<Map<String, Object>> cities = GetJsonDataUtil.getlistForJson(p.get("cities").toString());
            for (Map<String, Object> c : cities) {
                String cityName = c.get("areaName").toString();

                // Rows get only province and city, so initJsonData sets no district on any row.
                AddressBean addressBean = new AddressBean();
                addressBean.setResideprovince(provinceName);
                addressBean.setResidecity(cityName);
                addressBeans.add(addressBean);
            }
        }

    }

    //初始值用,两种重要情况，一种是地址为空，一种是地址非空；
    public void initNPV(String address) {
        //省份数据首先加载
        mNumberPickerView1.refreshByNewDisplayedValues(getProvinces());

        // getProvinces has already filled mDisplayValues1. Tokens are split on single spaces as
        // getText writes them; "P C " gives P and C, because split drops the trailing empty token.
        if (address != null && !address.isEmpty()) {
            String[] as = address.split(" ");
            String province = as.length > 0 ? as[0] : "";
            String city = as.length > 1 ? as[1] : "";
            String district = as.length > 2 ? as[2] : "";

            allowValueListener = false;
            // setValue also reports false when the name is already selected, so falling back to
            // the shown province covers both that case and an unknown name.
            if (!setValue(mNumberPickerView1, province)) { //如果province未找到
                province = getProvince();
            }
            //设置成功，就引起对应值的更新,省市是联动的
            String[] cities = getCities(province);
            // An empty city list leaves the picker's previous list in place.
            if (cities != null && cities.length > 0) {
                mNumberPickerView2.refreshByNewDisplayedValues(cities);
            }
            // The result is ignored, so an unknown city leaves the picker where the refresh put
            // it; the guard is lifted right after.
            setValue(mNumberPickerView2, city);

            allowValueListener = true;
        } else {
            //city初始数据加载
            String[] cities = getCities(getText(mNumberPickerView1));
            // No address: the cities follow whatever province the first picker shows after its
            // refresh, and an empty list leaves the city picker unchanged.
            if (cities != null && cities.length > 0) {
                mNumberPickerView2.refreshByNewDisplayedValues(cities);
            }

        }
    }


    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_get_info:
                // Neither branch dismisses the dialog; closing is left to the listener.
                clickListenerInterface.doConfirm();
                break;
            case R.id.button_cancel:
                clickListenerInterface.doCancel();
                break;
            default:
                break;
        }
    }

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    @Override
    public void onScrollStateChange(NumberPickerView view, int scrollState) {
    }

    @Override
    public void onValueChange(NumberPickerView view, int oldValue, int newValue) {
        // Skipped while initNPV is setting the pickers itself.
        if(!allowValueListener) {
            return;
        }

        //省份和城市选取后联动
        switch (view.getId()) {
            // Only a province change cascades, rebuilding the city list for the new province;
            // unlike initNPV, the refresh happens here even when the list is empty.
            case R.id.picker_province: {
                String[] cities = getCities(getText(view));
                mNumberPickerView2.refreshByNewDisplayedValues(cities);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onValueChangeInScrolling(NumberPickerView view, int oldValue, int newValue) {
    }

    /**
     * Shows the picked label of a picker in a short toast, indexing the same way as getText.
     */
    private void getCurrentContent(NumberPickerView view) {
        String[] displayedValues = view.getDisplayedValues();
        if (displayedValues != null) {
            String currentString = displayedValues[view.getValue() - view.getMinValue()];
            Toast.makeText(mContext.getApplicationContext(), mContext.getString(R.string.picked_content_is) + currentString, Toast.LENGTH_SHORT).show();
        }
    }

    private String getText(NumberPickerView view) {
        String[] displayedValues = view.getDisplayedValues();
        if (displayedValues != null) {
            // The picker value minus its minimum indexes the displayed array; with no displayed
            // values the result is null.
            return displayedValues[view.getValue() - view.getMinValue()];
        }
        return null;
    }

    /**
     * 设置地址相应值,该设置受限于用户选取的省、市数据
     *
     * @param numberPickerView
     * @param text
     * @return true for success, false for failure
     */
    private boolean setValue(NumberPickerView numberPickerView, String text) {
        // Looks the name up in the last list built for that picker and passes the index straight
        // in as the picker value. It returns true only for a found name that differs from the
        // current value; any other picker id returns false.
        switch (numberPickerView.getId()) {
            case R.id.picker_province: {
                int beforeValue = mNumberPickerView1.getValue();

                int expectedValue = getValueIndex(mDisplayValues1, text);
                if (beforeValue != expectedValue && (expectedValue > -1)) {
                    mNumberPickerView1.setValue(expectedValue);
                    return true;
                }
            }
            break;
            case R.id.picker_city: {
                int beforeValue = mNumberPickerView2.getValue();

                int expectedValue = getValueIndex(mDisplayValues2, text);
                if (beforeValue != expectedValue && (expectedValue > -1)) {
                    mNumberPickerView2.setValue(expectedValue);
                    return true;
                }
            }
            break;
            default:
                break;
        }
        return false;
    }

    /**
     * Each non-empty label is followed by one space, so P and C give "P C " with a trailing space,
     * which initNPV's split tolerates; a null list contributes an empty string.
     */
    public String getText() {

        String text1 = "", text2 = "";
        String[] displayedValues1 = mNumberPickerView1.getDisplayedValues();
        String[] displayedValues2 = mNumberPickerView2.getDisplayedValues();

        if (displayedValues1 != null) {
            text1 = displayedValues1[mNumberPickerView1.getValue() - mNumberPickerView1.getMinValue()];
            text1 = (text1 != null && (text1.length() > 0)) ? text1 + " " : text1;
        }
        if (displayedValues2 != null) {
            text2 = displayedValues2[mNumberPickerView2.getValue() - mNumberPickerView2.getMinValue()];
            text2 = (text2 != null && (text2.length() > 0)) ? text2 + " " : text2;
        }

        return text1 + text2;
    }

    /**
     * Returns null when the picker has no displayed values.
     */
    public String getProvince() {
        return getText(mNumberPickerView1);
    }

    public String getCity() {
        return getText(mNumberPickerView2);
    }

    /**
     * Returns the raw picker value, not an index corrected by the minimum.
     */
    public int getValue(NumberPickerView view) {
        return view.getValue();
    }

    /**
     * Replaces the row list without rebuilding any picker; the new rows appear only when the lists
     * are built again.
     */
    public void setmDisplayValues(List<AddressBean> addressBeans) {
        this.addressBeans = addressBeans;
    }

    /**
     * Changes only the shown title, and only after onCreate has bound the view; mTitle keeps the
     * constructor's value.
     */
    public void setTitle(String title) {
        if (mTextViewTitle != null) {
            mTextViewTitle.setText(title);
        }
    }

    /**
     * 顺序存在是获取索引
     *
     * @param array 数据集
     * @param text  查找的目标
     * @return 找到返回其下标，否则返回-1
     */
    private int getValueIndex(String[] array, String text) {
        // A result of -1 means not found, which setValue checks.
        return BaseUtils.indexOfValueBySeqOptim(array, text);
    }

    //获取所有省份名称
    private String[] getProvinces() {
        // Drops repeats with a linear contains check while keeping file order; the result is also
        // stored for setValue.
        List<String> provinces = new ArrayList<String>();
        for (AddressBean addressBean : this.addressBeans) {
            if (!provinces.contains(addressBean.getResideprovince())) {
                provinces.add(addressBean.getResideprovince());
            }
        }
        mDisplayValues1 = provinces.toArray(new String[provinces.size()]);
        return mDisplayValues1;
    }

    //获取当前省份的所有城市
    private String[] getCities(String provinceName) {
        List<String> cities = new ArrayList<String>();
        for (AddressBean addressBean : this.addressBeans) {
            // Only rows of the given province count, and repeated city names within it are merged
            // into one entry.
            if (addressBean.getResideprovince().equals(provinceName) && !cities.contains(addressBean.getResidecity())) {
                cities.add(addressBean.getResidecity());
            }
        }
        mDisplayValues2 = cities.toArray(new String[cities.size()]);
        return mDisplayValues2;
    }

    //获取当前城市的所有辖区
    private String[] getDistricts(String cityName) {
        List<String> districts = new ArrayList<String>();
        for (AddressBean addressBean : this.addressBeans) {
            // Matches on the city name alone, across every province, and stores the result in
            // mDisplayValues3.
            if (addressBean.getResidecity().equals(cityName) && !districts.contains(addressBean.getResidedist())) {
                districts.add(addressBean.getResidedist());
            }
        }
        mDisplayValues3 = districts.toArray(new String[districts.size()]);
        return mDisplayValues3;
    }
}
