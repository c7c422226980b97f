/*
 * Shows a dialog with three linked pickers for province, city and district, fed from a
 * province.json asset that the constructor flattens into a list of AddressBean rows. Each picker's
 * options are derived by scanning that list, and the derived arrays are kept in mDisplayValues1 to
 * 3 so setValue can look up indexes later. initNPV must run after onCreate has bound the pickers;
 * it fills them from an optional space-separated address, or else from the pickers' current
 * positions. After that, picking a province or city refreshes the pickers below it through
 * onValueChange, and getText joins the three labels back into the same space-separated form.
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

public class DialogAddress extends Dialog implements View.OnClickListener,
        NumberPickerView.OnScrollListener, NumberPickerView.OnValueChangeListener,
        NumberPickerView.OnValueChangeListenerInScrolling {

    private static final String TAG = "picker_address";
    private Context mContext;
    private String mTitle;
    private ClickListenerInterface clickListenerInterface;
    private NumberPickerView mNumberPickerView1, mNumberPickerView2, mNumberPickerView3;
    private TextView mTextViewCancel;
    private Button mButtonGetInfo;
    private TextView mTextViewTitle;
    /**
     * When false, onValueChange returns at once; initNPV clears it while it sets the pickers
     * itself, so its own refresh order is not disturbed by cascade refreshes, and sets it back
     * when done.
     */
    private boolean allowValueListener = true;
    /**
     * Option lists last built by getProvinces, getCities and getDistricts; setValue searches
     * these, so each list must be rebuilt for the current parent before the matching picker is
     * set.
     */
    private String[] mDisplayValues1;
    private String[] mDisplayValues2;
    private String[] mDisplayValues3;

    /**
     * Flat rows of province, city and district names; every picker list is derived from it by
     * scanning, so replacing it affects only lists built afterwards.
     */
    List<AddressBean> addressBeans;

    public DialogAddress(Context context, String title) {
        super(context, R.style.NumberPickerDialog);
        mContext = context;
        mTitle = title;
        // The data is loaded at construction, before any view exists, so initNPV can build lists
        // as soon as onCreate has run.
        initJsonData(mContext);
    }

    /**
     * Binds the three pickers and both buttons, with the dialog registered as every listener; the
     * pickers stay empty until initNPV is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_address);

        mNumberPickerView1 = findViewById(R.id.picker_province);
        mNumberPickerView1.setOnScrollListener(this);
        mNumberPickerView1.setOnValueChangedListener(this);
        mNumberPickerView1.setOnValueChangeListenerInScrolling(this);

        mNumberPickerView2 = findViewById(R.id.picker_city);
        mNumberPickerView2.setOnScrollListener(this);
        mNumberPickerView2.setOnValueChangedListener(this);
        mNumberPickerView2.setOnValueChangeListenerInScrolling(this);

        mNumberPickerView3 = findViewById(R.id.picker_district);
        mNumberPickerView3.setOnScrollListener(this);
        mNumberPickerView3.setOnValueChangedListener(this);
        mNumberPickerView3.setOnValueChangeListenerInScrolling(this);

        mButtonGetInfo = findViewById(R.id.button_get_info);
        mTextViewTitle = findViewById(R.id.tv_title);
        // The title comes from the constructor here; setTitle only reaches the view once this has
        // run.
        mTextViewTitle.setText(mTitle);
        mTextViewCancel = findViewById(R.id.button_cancel);

        mButtonGetInfo.setOnClickListener(this);
        mTextViewCancel.setOnClickListener(this);
    }

    //初始化地址数据
    private void initJsonData(Context context) {
        // Each province object gives an areaName and a cities array, and each city gives an
        // areaName and a counties array; the nested arrays are parsed again from their toString
        // form.
        addressBeans = new ArrayList<AddressBean>();
        GetJsonDataUtil jsonUtil = new GetJsonDataUtil();
        String jsonString = jsonUtil.getJson(context, "province.json");
        List<Map<String, Object>> provinces = GetJsonDataUtil.getlistForJson(jsonString);
        for (Map<String, Object> p : provinces) {
            String provinceName = p.get("areaName").toString();
            List<Map<String, Object>> cities = GetJsonDataUtil.getlistForJson(p.get("cities").toString());
            for (Map<String, Object> c : cities) {
                String cityName = c.get("areaName").toString();
                List<Map<String, Object>> districts = GetJsonDataUtil.getlistForJson(c.get("counties").toString());

                // Every city first gets a row whose district is the fixed label 全部, so that label
                // heads the city's district list ahead of its real districts in file order, and a
                // city with no counties still has one district entry.
                AddressBean cityBean = new AddressBean();
                cityBean.setResideprovince(provinceName);
                cityBean.setResidecity(cityName);
                cityBean.setResidedist("全部");
                addressBeans.add(cityBean);

                for (Map<String, Object> d : districts) {
                    String districtName = d.get("areaName").toString();

                    AddressBean addressBean = new AddressBean();
                    addressBean.setResideprovince(provinceName);
                    addressBean.setResidecity(cityName);
                    addressBean.setResidedist(districtName);
                    addressBeans.add(addressBean);
                }
            }
        }

    }

    //初始值用,两种重要情况，一种是地址为空，一种是地址非空；
    public void initNPV(String address) {
        //省份数据首先加载
        mNumberPickerView1.refreshByNewDisplayedValues(getProvinces());

        // getProvinces has already filled mDisplayValues1, which setValue needs. Tokens are split
        // on single spaces, as getText writes them; for example "P C D" gives province P, city C
        // and district D, and missing tokens become empty strings.
        if (address != null && !address.isEmpty()) {
            String[] as = address.split(" ");
            String province = as.length > 0 ? as[0] : "";
            String city = as.length > 1 ? as[1] : "";
            String district = as.length > 2 ? as[2] : "";

            allowValueListener = false;
            //首先设置省份
            if (!setValue(mNumberPickerView1, province)) { //如果province未找到
                // setValue also returns false when the picker already shows the wanted index, so
                // falling back to the shown province keeps the right name in that case as well as
                // when the name is unknown.
                province = getProvince();
            }
            //设置城市
            String[] cities = getCities(province);
            // getCities has refreshed mDisplayValues2 even when it finds nothing; in that case the
            // picker keeps its old list.
            if (cities != null && cities.length > 0) {
                mNumberPickerView2.refreshByNewDisplayedValues(cities);
            }
            //设置对应城市,此setValue只用于此处初始化
            if (!setValue(mNumberPickerView2, city)) { //如果city有无效时
                // Same fallback as for the province: an unknown or already selected city leaves
                // the shown city in use.
                city = getCity();
            }
            //处理辖区问题
            if (!BaseUtils.isEmpty(city)) {
                //设置所辖县区初始化
                String[] districts = getDistricts(city);
                // getDistricts matches on the province shown in the first picker, not on the local
                // province, and the two agree here because the province picker was set above.
                if (districts != null && districts.length > 0) {
                    mNumberPickerView3.refreshByNewDisplayedValues(districts);
                }
            }else{ //city无效时；辖区界面数据要保持新的一致
                // With no city name shown, the districts follow the first city of the new list.
                if (cities != null && cities.length > 0) { //设置所辖县区
                    String[] districts = getDistricts(cities[0]);
                    mNumberPickerView3.refreshByNewDisplayedValues(districts);
                }
            }
            //设置对应辖区,此setValue只用于此处初始化
            setValue(mNumberPickerView3, district);

            // The district's setValue result is ignored, so an unknown district leaves that picker
            // where the refresh put it; the guard is lifted only after all three pickers are
            // settled.
            allowValueListener = true;
        } else {
            //city初始数据加载
            String[] cities = getCities(getProvince()); //使用province默认值
            // No address: each list follows whatever province and city the pickers show after
            // their refresh.
            mNumberPickerView2.refreshByNewDisplayedValues(cities);

            //辖区初始化
            String[] districts = getDistricts(getText(mNumberPickerView2));
            mNumberPickerView3.refreshByNewDisplayedValues(districts);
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
            // A new city only replaces the district list; the province stays as it is.
            case R.id.picker_city:{
                String[] districts = getDistricts(getText(view)); //更新辖区值
                mNumberPickerView3.refreshByNewDisplayedValues(districts);
                break;
            }
            // A new province rebuilds the city list and then the districts of its first city;
            // getDistricts reads the province from the first picker, which already holds the new
            // value.
            case R.id.picker_province: {
                String[] cities = getCities(getText(view)); //更新城市值
                mNumberPickerView2.refreshByNewDisplayedValues(cities);
                if (cities != null && cities.length > 0) {
                    String[] districts = getDistricts(cities[0]); //更新辖区值
                    mNumberPickerView3.refreshByNewDisplayedValues(districts);
                }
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
        // Searches the last list built for that picker and passes the found index straight in as
        // the picker value. Returns true only when the name is found and differs from the current
        // value, so an already selected name reports false, as does any other picker id.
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
            case R.id.picker_district: {
                int beforeValue = mNumberPickerView3.getValue();

                int expectedValue = getValueIndex(mDisplayValues3, text);
                if (beforeValue != expectedValue && (expectedValue > -1)) {
                    mNumberPickerView3.setValue(expectedValue);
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
     * Joins the three labels with single spaces, the form initNPV splits: P, C and D give "P C D".
     * A null list contributes an empty string, and an empty province or city label gets no
     * trailing space.
     */
    public String getText() {

        String text1 = "", text2 = "", text3 = "";
        String[] displayedValues1 = mNumberPickerView1.getDisplayedValues();
        String[] displayedValues2 = mNumberPickerView2.getDisplayedValues();
        String[] displayedValues3 = mNumberPickerView3.getDisplayedValues();

        if (displayedValues1 != null) {
            text1 = displayedValues1[mNumberPickerView1.getValue() - mNumberPickerView1.getMinValue()];
            text1 = (text1 != null && (text1.length() > 0)) ? text1 + " " : text1;
        }
        if (displayedValues2 != null) {
            text2 = displayedValues2[mNumberPickerView2.getValue() - mNumberPickerView2.getMinValue()];
            text2 = (text2 != null && (text2.length() > 0)) ? text2 + " " : text2;
        }
        if (displayedValues3 != null) {
            text3 = displayedValues3[mNumberPickerView3.getValue() - mNumberPickerView3.getMinValue()];
        }
        return text1 + text2 + text3;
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

    public String getDistrict() {
        return getText(mNumberPickerView3);
    }

    public int getValue(NumberPickerView view) {
        return view.getValue();
    }

    /**
     * Replaces the row list without rebuilding any picker; the new rows appear only when initNPV
     * or a cascade builds the lists again.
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
        // Drops repeats with a linear contains check while keeping first-appearance order, so
        // provinces appear in file order; the result is also stored for setValue.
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
            // Rows repeat a city once per district, so repeated city names are dropped.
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
            // Matching the shown province as well as the city keeps same-named cities in different
            // provinces apart, so the first picker must already show the right province.
            if (addressBean.getResideprovince().equals(getProvince()) && addressBean.getResidecity().equals(cityName) && !districts.contains(addressBean.getResidedist())) {
                districts.add(addressBean.getResidedist());
            }
        }
        mDisplayValues3 = districts.toArray(new String[districts.size()]);
        return mDisplayValues3;
    }
}
