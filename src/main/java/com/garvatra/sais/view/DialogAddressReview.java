/*
 * Shows a dialog with three cascading wheel pickers for province, city and district. The wheels
 * are fed from a flat address list built out of the bundled province.json when the dialog is
 * constructed. The constructor loads the data, onCreate wires the pickers and buttons, and initNPV
 * must then fill the wheels, optionally preselecting a space-separated address. Through
 * onValueChange, a province change refills the city and district wheels and a city change refills
 * the district wheel; the allowValueListener flag turns this cascade off while initNPV sets values
 * itself. The choice is read back as a space-joined string through getText(), and confirm, cancel
 * and right-area clicks are forwarded to a ClickListenerInterface.
 */
package com.garvatra.sais.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatra.sais.R;
import com.garvatra.sais.model.bean.AddressBean;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.GetJsonDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
*
*
* 地址选择器
*
*
* */
public class DialogAddressReview extends Dialog implements View.OnClickListener, NumberPickerView.OnScrollListener, NumberPickerView.OnValueChangeListener, NumberPickerView.OnValueChangeListenerInScrolling {
    private static final String TAG = "picker_address_review";

    /**
     * Last arrays built by getProvinces, getCities and getDistricts. setValue searches these to
     * turn a name into a picker index, so each must be rebuilt for the current wheel contents
     * before setValue is used on that wheel.
     */
    private String[] mDisplayValues1;
    private String[] mDisplayValues2;
    private String[] mDisplayValues3;
    private NumberPickerView mNumberPickerView1;
    private NumberPickerView mNumberPickerView2;
    private NumberPickerView mNumberPickerView3;
    private Context mContext;
    private Button mButtonGetInfo;
    private String mTitle;

    private ImageView iv_left1,iv_right1;
    private ImageView iv_left2,iv_right2;
    private LinearLayout layout_right;



    private TextView mTextViewCancel;
    private TextView mTextViewTitle;
    /**
     * Flat rows of province, city and district; every list the wheels show is derived from these
     * rows by filtering them and dropping duplicates.
     */
    List<AddressBean> addressBeans;
    /**
     * Cleared only inside initNPV while it selects values itself, so onValueChange does not
     * overwrite the city and district wheels that initNPV is setting up.
     */
    private boolean allowValueListener = true;

    /**
     * The address data is parsed here, before onCreate, so the rows exist when initNPV runs. The
     * views exist only after onCreate, which Dialog runs when the dialog is first created or
     * shown.
     */
    public DialogAddressReview(Context context, String title) {
        super(context, R.style.NumberPickerDialog);
        this.mContext = context;
        this.mTitle = title;
        initJsonData(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // 使窗口背景透明
        window.setBackgroundDrawableResource(android.R.color.transparent);
        this.setContentView(R.layout.dialog_address_review);

        // All three wheels share this dialog as their listener; onValueChange tells them apart by
        // view id.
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



        mButtonGetInfo = findViewById(R.id.bt_confirm);
        mTextViewTitle = findViewById(R.id.tv_title);
        mTextViewTitle.setText(mTitle);
        mTextViewCancel = findViewById(R.id.bt_cancel);

        mButtonGetInfo.setOnClickListener(this);
        mTextViewCancel.setOnClickListener(this);


        iv_left1=(ImageView) findViewById(R.id.iv_left1);
        iv_left2=(ImageView) findViewById(R.id.iv_left2);
        iv_right1=(ImageView) findViewById(R.id.iv_right1);
        iv_right2=(ImageView) findViewById(R.id.iv_right2);

        iv_right1.setColorFilter(Color.argb(255, 52, 52, 52));
        iv_right2.setColorFilter(Color.argb(255, 52, 52, 52));



        iv_left1.setColorFilter(Color.RED);
        iv_left2.setColorFilter(Color.RED);

        // Tapping this area is forwarded to doRight rather than handled in the dialog.
        layout_right=(LinearLayout)findViewById(R.id.layout_right);
        layout_right.setOnClickListener(this);
    }



    /**
     * Expects a JSON array of provinces, each with areaName and a cities array whose entries have
     * areaName and a counties array. Each nested array is read through toString and parsed again
     * with getlistForJson. A province with city X (no counties) and city Y (three counties) gives
     * 1 + 4 = 5 rows, in file order.
     */
    private void initJsonData(Context context) {//解析数据
           addressBeans = new ArrayList<>();
        List<Map<String, Object>> provinceList;


        //获取json文件数据
        String JsonData = new GetJsonDataUtil().getJson(context, "province.json");

        provinceList = GetJsonDataUtil.getlistForJson(JsonData);

        // 每个城市先添加一条"全部"，再添加其下各区县
        for (Map<String, Object> stringStringMap : provinceList) {
            String provinceName = stringStringMap.get("areaName").toString();
            List<Map<String, Object>> cityList = GetJsonDataUtil.getlistForJson(stringStringMap.get("cities").toString());
            for (Map<String, Object> stringObjectMap : cityList) {
                String cityName = stringObjectMap.get("areaName").toString();
                List<Map<String, Object>> countyList = GetJsonDataUtil.getlistForJson(stringObjectMap.get("counties").toString());
                AddressBean addressBean = new AddressBean();
                addressBean.setResideprovince(provinceName);
                addressBean.setResidecity(cityName);
                addressBean.setResidedist("全部");
                addressBeans.add(addressBean);

                for (Map<String, Object> countyMap : countyList) {
                    String countyName = countyMap.get("areaName").toString();
                    AddressBean addressBean1 = new AddressBean();
                    addressBean1.setResideprovince(provinceName);
                    addressBean1.setResidecity(cityName);
                    addressBean1.setResidedist(countyName);
                    addressBeans.add(addressBean1);
                }


            }
        }



    }

    /**
     * Must be called after onCreate, because the wheels are looked up there. With no address, the
     * province wheel keeps its position and the city and district wheels are filled for it. With
     * an address like "A B C", each part is looked up in freshly built arrays. A part that isn't
     * found, or already matches the wheel's position, falls back to what the wheel currently
     * shows, so each level is built from the parent actually displayed.
     */
    public void initNPV(String address) {
        mNumberPickerView1.refreshByNewDisplayedValues(getProvinces());
        if (address != null && !address.isEmpty()) {
                // Levels are separated by single spaces, the format getText() produces; any parts
                // beyond the third are ignored.
                String[] temp = address.split(" ");
                String province = temp[0];
                String city = temp.length > 1 ? temp[1] : "";
                String district = "";
                if (temp.length > 2)
                    district = temp[2];
                allowValueListener = false;
                if(! setValue(mNumberPickerView1, province)){
                    province = getProvince();
                }
                String[] cities = getCities(province);
                if(cities != null && cities.length > 0) {
                    mNumberPickerView2.refreshByNewDisplayedValues(cities);
                }
                if(! setValue(mNumberPickerView2, city)) {
                    city = getCity();
                }
                // getDistricts filters by getProvince(), the wheel's current value, so the
                // province wheel has to be set before this point.
                if(!BaseUtils.isEmpty(city)) {
                    String[] districts = getDistricts(city);
                    if(districts != null && districts.length > 0) {
                        mNumberPickerView3.refreshByNewDisplayedValues(districts);
                    }
                } else if(cities != null && cities.length > 0) {
                    // Reached when no city could be read; the districts of the first city in the
                    // list are shown instead.
                    mNumberPickerView3.refreshByNewDisplayedValues(getDistricts(cities[0]));
                }
                // An empty or unknown district leaves the wheel where it is.
                setValue(mNumberPickerView3, district);
            allowValueListener = true;
        }else {
            // The city list follows the province currently shown, and the districts follow the
            // city shown after that refresh, so these two calls must stay in this order.
            mNumberPickerView2.refreshByNewDisplayedValues(getCities(getText(mNumberPickerView1)));
            mNumberPickerView3.refreshByNewDisplayedValues(getDistricts(getText(mNumberPickerView2)));

        }
    }



    /**
     * Receives the three button callbacks and must be set through setClicklistener before any of
     * those views is tapped.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        public void doCancel();

        public void doConfirm();//回调接口

        public void doRight();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other id does nothing.
        switch (v.getId()) {
            case R.id.bt_confirm:
                clickListenerInterface.doConfirm();
                break;
            case R.id.bt_cancel:
                clickListenerInterface.doCancel();
                break;
            case R.id.layout_right:
                clickListenerInterface.doRight();
                break;
        }

    }

    @Override
    public void onScrollStateChange(NumberPickerView view, int scrollState) {

    }

    @Override
    public void onValueChangeInScrolling(NumberPickerView view, int oldValue, int newValue) {

    }

    /**
     * Runs once a wheel settles on a new value. A province change refills the cities and then
     * shows the districts of the first city in the new list; getDistricts already sees the new
     * province through getProvince(). A city change refills only the districts, and a district
     * change needs no cascade.
     */
    @Override
    public void onValueChange(NumberPickerView view, int oldValue, int newValue) {
        if(allowValueListener) {
            switch (view.getId()) {
                case R.id.picker_province:
                    String[] cities = getCities(getText(view));
                    mNumberPickerView2.refreshByNewDisplayedValues(cities);
                    if(cities != null && cities.length > 0)
                        mNumberPickerView3.refreshByNewDisplayedValues(getDistricts(cities[0]));
                    break;
                case R.id.picker_city:
                    mNumberPickerView3.refreshByNewDisplayedValues(getDistricts(getText(view)));
                    break;
            }
        }
    }

    /**
     * 获取当前正在使用的内容, 切换显示在Toast
     *
     * @param view
     */
    private void getCurrentContent(NumberPickerView view) {
        // Uses the same value-minus-minimum index as getText to pick the displayed string.
        String[] mDisplayedValues = view.getDisplayedValues();
        if (mDisplayedValues != null) {
            // 真实的内容需要通过计算获得
            Toast.makeText(mContext.getApplicationContext(), mContext.getString(R.string.picked_content_is)
                    + mDisplayedValues[view.getValue() - view.getMinValue()], Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Displayed values are indexed from zero while the picker value starts at its minimum, so the
     * minimum is subtracted. Returns null when the wheel has no displayed values.
     */
    private String getText(NumberPickerView view) {
        String[] mDisplayedValues = view.getDisplayedValues();
        if (mDisplayedValues != null) {
            return mDisplayedValues[view.getValue() - view.getMinValue()];
        }
        return null;
    }
    /**
     * Selects the entry named text, using the array cached by the last getProvinces, getCities or
     * getDistricts call. Returns true only when a match is found and it differs from the current
     * value; an index of -1 or below counts as no match. The array index is passed straight to
     * setValue as the picker value.
     */
    private boolean setValue(NumberPickerView view, String text){
        switch (view.getId()){
            case R.id.picker_province:
                int oldValue = mNumberPickerView1.getValue();
                int newValue = getValueIndex(mDisplayValues1, text);
                if(oldValue != newValue && newValue >-1) {
                    mNumberPickerView1.setValue(newValue);
                    return true;
                }
                break;
            case R.id.picker_city:
                oldValue = mNumberPickerView2.getValue();
                newValue = getValueIndex(mDisplayValues2, text);
                if(oldValue != newValue && newValue >-1) {
                    mNumberPickerView2.setValue(newValue);
                    return true;
                }
                break;
            case R.id.picker_district:
                oldValue = mNumberPickerView3.getValue();
                newValue =  getValueIndex(mDisplayValues3, text);
                if(oldValue != newValue && newValue >-1){
                    mNumberPickerView3.setValue(newValue);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Joins the three shown names with single spaces, e.g. "A", "B", "C" gives "A B C". An empty
     * province or city adds no space, and a wheel with no displayed values contributes an empty
     * string. initNPV splits this format back on spaces.
     */
    public String getText(){
        String province = "";
        String[] Province = mNumberPickerView1.getDisplayedValues();
        String city = "";
        String[] City = mNumberPickerView2.getDisplayedValues();
        String district = "";
        String[] District = mNumberPickerView3.getDisplayedValues();
        if (Province != null) {
            province = Province[mNumberPickerView1.getValue() - mNumberPickerView1.getMinValue()];
            if(province != null && province.length() > 0)
                province += " ";
        }
        if (City != null) {
            city = City[mNumberPickerView2.getValue() - mNumberPickerView2.getMinValue()];
            if(city != null && city.length() > 0)
                city += " ";
        }
        if (District != null) {
            district = District[mNumberPickerView3.getValue() - mNumberPickerView3.getMinValue()];
        }
        return province+city+district;
    }

    public String getProvince(){
        return getText(mNumberPickerView1);
    }

    public String getCity(){
        return getText(mNumberPickerView2);
    }

    public String getDistrict(){
        return getText(mNumberPickerView3);
    }

    /**
     * Returns the raw picker value, not offset by the minimum as getText does.
     */
    public int getValue(NumberPickerView view){
        return view.getValue();
    }

    /**
     * Replaces the rows built from province.json. The wheels change only on the next refresh, such
     * as initNPV or a value change.
     */
    public void setmDisplayValues(List<AddressBean> addressBeans) {
        this.addressBeans= addressBeans;
    }
    /**
     * Before onCreate the title view is not yet found, so the call does nothing. It also leaves
     * mTitle, which onCreate shows, unchanged.
     */
    public void setTitle(String title){
        if(mTextViewTitle!=null)
        mTextViewTitle.setText(title);
    }
    private int getValueIndex(String[] strings, String s) {
        return BaseUtils.indexOfValueBySeqOptim(strings, s);
    }

    /**
     * Keeps provinces in first-seen order. List.contains scans the list on every row, so the cost
     * grows with rows times distinct names. Also refreshes mDisplayValues1 for setValue.
     */
    private String[] getProvinces() {

        List<String> temp=new ArrayList<>();
        for(AddressBean addressBean:addressBeans)
        {
            if(!temp.contains(addressBean.getResideprovince()))
                temp.add(addressBean.getResideprovince());
        }
        mDisplayValues1 = temp.toArray(new String[temp.size()]);
        return mDisplayValues1;
    }
    /**
     * Returns the cities of the given province in first-seen order; a province with no rows gives
     * an empty array. The result also replaces mDisplayValues2.
     */
    private String[] getCities(String province) {
        List<String> temp=new ArrayList<>();
        for(AddressBean addressBean:addressBeans)
        {
            if(addressBean.getResideprovince().equals(province)) {
                if (!temp.contains(addressBean.getResidecity()))
                    temp.add(addressBean.getResidecity());
            }
        }
        mDisplayValues2 = temp.toArray(new String[temp.size()]);
        return mDisplayValues2;
    }
    /**
     * Districts are matched by the chosen province and the city name. Every city in the data gets
     * a "全部" entry first, so for such a city the result is never empty and always starts with
     * "全部".
     */
    private String[] getDistricts(String city) {
        // The province comes from the province wheel, not a parameter. Two cities with the same
        // name in different provinces are kept apart only if that wheel is already on the right
        // province.
        List<String> temp=new ArrayList<>();
        for(AddressBean addressBean:addressBeans)
        {
            if(addressBean.getResideprovince().equals(getProvince()) && addressBean.getResidecity().equals(city)) {
                if ( !temp.contains(addressBean.getResidedist()))
                    temp.add(addressBean.getResidedist());
            }
        }
        // Cached so that setValue on the district wheel searches the list now shown.
        mDisplayValues3 = temp.toArray(new String[temp.size()]);
        return mDisplayValues3;
    }
}
