/*
 * Shows a list of review groups filtered by province, city, district, school and group, and lets
 * the user change that filter through an address dialog and a school/group dialog. The filter
 * lives in fields that onActivityCreated restores from the locally saved user record and
 * SaveUserData writes back. observeViewModel sends the filter to ReviewViewModel, and the list
 * observer in bindViewModel turns each returned GroupBean into a map row for
 * ReviewListViewAdapter. A one-shot AMap location either seeds the filter when no city is saved or
 * only records the current position, which both dialogs' cancel actions fall back to. The
 * school/group dialog opens when the view model's completion observable emits, but only after
 * onActivityCreated has run.
 */
package com.garvatra.sais.ui.review;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.garvatra.sais.R;
import com.garvatra.sais.adapter.ReviewListViewAdapter;
import com.garvatra.sais.model.bean.AddressBean;
import com.garvatra.sais.model.bean.GroupBean;
import com.garvatra.sais.model.bean.JsonBean;
import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.garvatra.sais.model.bean.NumberPickerViewBean;
import com.garvatra.sais.model.bean.SchoolBean;
import com.garvatra.sais.utils.BackHandlerHelper;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.FragmentBackHandler;
import com.garvatra.sais.utils.GetJsonDataUtil;
import com.garvatra.sais.view.DialogAddressReview;
import com.garvatra.sais.view.DialogNPV;
import com.garvatra.sais.view.DialogReview;
import com.garvatra.sais.view.SearchDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the row click listener for ReviewListViewAdapter and as a FragmentBackHandler, so the
 * host can route back presses here.
 */
public class ReviewFragment extends Fragment implements ReviewListViewAdapter.OnItemClickListener, FragmentBackHandler {

    private ListView listView;
    /**
     * Row data for the adapter, rebuilt from scratch on every non-empty list update; its keys
     * match the GroupBean getters copied in bindViewModel.
     */
    private List<Map<String, Object>> lists;
    private ReviewListViewAdapter adapter;
    private SimpleDraweeView imageView;
    private int imageViews = R.mipmap.ic_launcher;

    private ReviewViewModel viewModel;

    private View dialog_view;
    private ArrayAdapter<String> schoolAdapter;
    private Spinner spinner_area;
    private Spinner spinner_school;
    private Spinner spinner_group;
    private Spinner spinner_province;
    private Spinner spinner_city;
    private List<AddressBean> addressList;
    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> areaAdapter;
    private List<SchoolBean> schoolList;
    private List<GroupBean> groupList;
    private LinearLayout layout_address;
    private LinearLayout layout_school;
    private Button bt_confirm;
    private Button bt_cancel;
    /**
     * Three parallel levels for the city picker: options2Items.get(p) holds the cities of province
     * p and options3Items.get(p).get(c) the districts of city c, so one set of indices addresses
     * all three.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private TextView tv_city;
    private TextView tv_search;
    LinearLayout layout_search;
    ImageView iv_left1, iv_left2, iv_right1, iv_right2;
    /**
     * Current filter address; these defaults hold only until onActivityCreated replaces them with
     * the saved values. An area of "全部" or "" stands for the whole city.
     */
    private String province = "辽宁省";
    private String city = "沈阳市";
    private String area;
    /**
     * Ids and group name of the chosen group, persisted with the address and cleared whenever the
     * address changes.
     */
    private String dbrid;
    private String rid;
    private String group;

    private FrameLayout left_title_layout;

    private String schoolname = "";
    private DialogReview mDialogReview;
    private DialogAddressReview mDialogAddress;
    private SearchDialog mMyDialog;

    /**
     * Last located address, kept apart from the filter so the dialogs' cancel actions can reset to
     * it; the defaults apply if no fix has arrived yet.
     */
    private String localcation_province = "辽宁省";
    private String localcation_city = "沈阳市";
    private String localcation_area;

    /**
     * Raw groups from the last by-area result, possibly null, searched by getRid to map a group
     * name to its ids.
     */
    private List<GroupBean> mGroupBean;
    private DialogNPV mDialogNPV;
    /**
     * Options for the school/group dialog; the first entry is always an "全部" pair, so the user can
     * pick no restriction.
     */
    private List<NumberPickerViewBean> numberPickerViewBeanList;
    /**
     * Guards showGroupDialog: it is false from view creation until onActivityCreated has restored
     * the filter.
     */
    private boolean isActivityCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on each view creation, so a group result that arrives before the saved filter is
        // loaded does not open the dialog.
        isActivityCreated = false;
        // The view model is scoped to this fragment, so it and its bind flag survive view
        // re-creation for as long as the fragment lives.
        viewModel = new ViewModelProvider(this).get(ReviewViewModel.class);
        View root = inflater.inflate(R.layout.fragment_review, container, false);
        // The cast requires the host to be an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ScrollView scrollView = root.findViewById(R.id.main_scroll);  //主界面
        scrollView.smoothScrollTo(0, 0);
        listView = root.findViewById(R.id.replylist);
        layout_address = root.findViewById(R.id.layout_address);
        layout_search = root.findViewById(R.id.layout_search);
        iv_left1 = root.findViewById(R.id.iv_left1);
        iv_left2 = root.findViewById(R.id.iv_left2);
        iv_right1 = root.findViewById(R.id.iv_right1);
        iv_right2 = root.findViewById(R.id.iv_right2);
        tv_city = root.findViewById(R.id.tv_city);
        tv_search = root.findViewById(R.id.tv_search);
        // color1 marks the selected tab and color2 the unselected one; the address tab starts
        // selected, with its left icons red and the search tab's right icons dark.
        int color1 = getActivity().getResources().getColor(R.color.textColor_red);
        int color2 = getActivity().getResources().getColor(R.color.textColor_item_dark);
        //默认选择地址
        iv_right1.setColorFilter(color2);
        iv_right2.setColorFilter(color2);
        iv_left1.setColorFilter(Color.RED);
        iv_left2.setColorFilter(Color.RED);
        // Selecting the address tab recolors both tabs the other way round from the search tab,
        // then opens the address dialog.
        layout_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_city.setTextColor(color1);
                tv_search.setTextColor(color2);
                iv_right1.setColorFilter(color2);
                iv_right2.setColorFilter(color2);
                iv_left1.setColorFilter(Color.RED);
                iv_left2.setColorFilter(Color.RED);
                showAddressDialog();
            }
        });
        // Selecting the search tab recolors both tabs and requests the group list for the current
        // address, with "全部" sent as empty; the group dialog itself opens only when
        // getIsGetGroupCompleted emits.
        layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int color = getActivity().getResources().getColor(R.color.textColor_red);
                int color2 = getActivity().getResources().getColor(R.color.textColor_item_dark);
                tv_city.setTextColor(color2);
                tv_search.setTextColor(color);
                iv_right1.setColorFilter(Color.RED);
                iv_right2.setColorFilter(Color.RED);
                iv_left1.setColorFilter(color2);
                iv_left2.setColorFilter(color2);
                viewModel.getGroupListObservable(province,
                        city, "全部".equals(area) ? "" : area, "", "", "0", "");


            }
        });
        setHasOptionsMenu(true);
        bindViewModel();
        return root;
    }


    /**
     * Registers the view model observers. The list observer is tied to the view lifecycle and is
     * added on every view creation; the two activity-scoped observers are added once per view
     * model, guarded by isBind, and removed in onDestroy.
     */
    private void bindViewModel() {
        final ReviewFragment fragment = this;
        viewModel.getListObservable().observe(getViewLifecycleOwner(), new Observer<List<GroupBean>>() {
            @Override
            public void onChanged(List<GroupBean> groupBeans) {
                // A null or empty result leaves the current adapter and rows in place, which is
                // why callers clear the list themselves through setAdapter(null) before querying.
                if (null != groupBeans && groupBeans.size() > 0) {
                    lists = new ArrayList<>();
                    for (int i = 0; i < groupBeans.size(); i++) {
                        GroupBean group = groupBeans.get(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("rid", group.getRid());
                        map.put("image", group.getTopimg());
                        map.put("title", group.getTitle());
                        map.put("date", group.getDate());
                        map.put("votedate", group.getVotedate());
                        map.put("count", group.getCount());
                        map.put("group", group.getGroup());
                        map.put("schoolname", group.getSchoolname());
                        map.put("resideprovince", group.getResideprovince());
                        map.put("residecity", group.getResidecity());
                        map.put("residedist", group.getResidedist());

                        map.put("starttime", group.getStarttime());
                        map.put("endtime", group.getEndtime());
                        map.put("dbrid", group.getDbrid());
                        lists.add(map);
                    }
                    // A new adapter is built for each update, with this fragment as the click
                    // listener.
                    adapter = new ReviewListViewAdapter(getActivity(), lists, fragment);
                    listView.setAdapter(adapter);
                }
            }
        });
        // Observers registered with the activity outlive the view. Without isBind a re-created
        // view would add a second pair, each event would reach showGroupDialog twice, and the
        // second call would dismiss the dialog the first one opened.
        if (!viewModel.isBind()) {
            viewModel.getIsGetGroupCompleted().observe(getActivity(), new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    // The emitted string is not read; any emission just opens the school/group
                    // dialog.
                    showGroupDialog();
                }
            });
            viewModel.getGrouplistObservableByArea().observe(getActivity(), new Observer<List<GroupBean>>() {
                @Override
                public void onChanged(List<GroupBean> beans) {
                    // Rebuilt on each result: it starts with an "全部"/"全部" pair and then takes
                    // school-and-group pairs from the returned beans. A null or empty result
                    // leaves only the "全部" pair.
                    numberPickerViewBeanList = new ArrayList<>();
                    NumberPickerViewBean numberPickerViewBean = new NumberPickerViewBean();
                    numberPickerViewBean.setName1("全部");
                    numberPickerViewBean.setName2("全部");
                    numberPickerViewBeanList.add(numberPickerViewBean);
                    mGroupBean = beans;
                    if (beans != null) {
                        if (beans.size() > 0) {
                            for (GroupBean g : beans) {
                                NumberPickerViewBean bean = new NumberPickerViewBean();
                                bean.setName1(g.getSchoolname());
                                bean.setName2(g.getGroup());
                                if (!numberPickerViewBeanList.contains(g.getGroup()))
                                    numberPickerViewBeanList.add(bean);//排除重复
                            }
                        }
                    }

                }
            });
            viewModel.setBind(true);

        }
    }

    /**
     * Location client state shared by initMap and initMap1; each of them destroys any earlier
     * client before creating a new one.
     */
    public AMapLocationListener mLocationListener;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Requests one located address without touching the filter. The fix only updates the
     * localcation_* fields that the dialogs' cancel actions reset to. It is used when a saved city
     * exists.
     */
    private void initMap1() {
        //声明AMapLocationClientOption对象
        //初始化定位参数
        //设置定位监听
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {

                // A latitude of exactly 0.0 is taken to mean no fix, and the user is asked to
                // enable location services; the fields keep their previous values.
                if (loc.getLatitude() == 0.0) {
                    Toast.makeText(getActivity(), "定位服务没有开启，请在设置中打开定位服务！", Toast.LENGTH_SHORT).show();
                } else {
                    //根据逆地址编码获取到地址详细信息
                    localcation_province = loc.getProvince();  //省
                    localcation_city = loc.getCity();   //市
                    localcation_area = "";    //区
                }
            }
        };
        //初始化client
        if (mLocationClient != null) mLocationClient.onDestroy();
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //设置定位回调监听

        mLocationClient.setLocationListener(mLocationListener);

        mLocationOption = new AMapLocationClientOption();
        //设置定位参数

        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //获取最近3s内精度最高的一次定位结果：
        //设置setOnceLocationLatest(boolean b)接口为true，启动定位时SDK会返回最近3s内精度最高的一次定位结果。如果设置其为true，setOnceLocation(boolean b)接口也会被设置为true，反之不会，默认为false。
        mLocationOption.setOnceLocationLatest(true);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);

        // Turns off the location cache, so the single result comes from a fresh fix.
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed and the location client is destroyed so none of them outlive the
        // fragment; each is null-checked because it is created lazily.
        super.onDestroy();
        if (mDialogReview != null) {
            mDialogReview.dismiss();
        }
        if (mDialogAddress != null) {
            mDialogAddress.dismiss();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        if (mDialogNPV != null) {
            mDialogNPV.dismiss();
        }
        // The two observers bound to the activity go with this fragment.
        viewModel.getIsGetGroupCompleted().removeObservers(getActivity());
        viewModel.getGrouplistObservableByArea().removeObservers(getActivity());
    }

    //定位
    private void initMap() {
        //声明AMapLocationClientOption对象
        //初始化定位参数
        //设置定位监听
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {

                if (loc.getLatitude() == 0.0) {
                    Toast.makeText(getActivity(), "定位服务没有开启，请在设置中打开定位服务！", Toast.LENGTH_SHORT).show();
                } else {
                    //根据逆地址编码获取到地址详细信息
                    province = loc.getProvince();  //省
                    city = loc.getCity();   //市
                    // An empty area means the whole city, so the label shows the city name.
                    area = "";    //区
                    tv_city.setText(city);
                    dbrid = "";
                    rid = "";
                    group = "";
                    schoolname = "";
                    localcation_province = loc.getProvince();
                    localcation_city = loc.getCity();   //市
                    localcation_area = "";   //区
                    // Saving here stores the located city as the filter, so the next
                    // onActivityCreated takes the initMap1 path.
                    SaveUserData();
                }
            }
        };
        //初始化client
        if (mLocationClient != null) mLocationClient.onDestroy();
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //设置定位回调监听

        mLocationClient.setLocationListener(mLocationListener);

        mLocationOption = new AMapLocationClientOption();
        //设置定位参数

        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //获取最近3s内精度最高的一次定位结果：
        //设置setOnceLocationLatest(boolean b)接口为true，启动定位时SDK会返回最近3s内精度最高的一次定位结果。如果设置其为true，setOnceLocation(boolean b)接口也会被设置为true，反之不会，默认为false。
        mLocationOption.setOnceLocationLatest(true);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);

        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Reads the stored user record, overwrites its seven review filter fields with the current
     * values and writes it back; onActivityCreated restores the same fields. Other fields of the
     * record are written back as they were read.
     */
    private void SaveUserData() {
        LocalUserDataModel localUserDataModel = BaseUtils.readLocalUser(getActivity());
        localUserDataModel.setReview_resideprovince(province);
        localUserDataModel.setReview_residecity(city);
        localUserDataModel.setReview_residedist(area);
        localUserDataModel.setReview_concernDbrid(dbrid);
        localUserDataModel.setReview_concernRid(rid);
        localUserDataModel.setReview_concernGroup(group);
        localUserDataModel.setReview_schoolname(schoolname);

        BaseUtils.saveLocalUser(getActivity(), localUserDataModel);
    }


    /**
     * Shows a three-level province/city/district picker over options1Items to options3Items, which
     * initJsonData fills. The chosen names, separated by two spaces, go to tv_city. For example,
     * indices 0, 1, 2 read options1Items[0], options2Items[0][1] and options3Items[0][1][2].
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + "  " + options2Items.get(options1).get(option2)
                        + "  " + options3Items.get(options1).get(option2).get(options3);
                tv_city.setText(tx);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }


    /**
     * Loads province.json from assets and fills the three picker levels in one pass over the
     * provinces. Index p in options2Items and options3Items therefore matches province p in
     * options1Items.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(getActivity(), "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // For example, a city with no districts gets [""], so
                    // options3Items.get(p).get(c) exists for every city c and the picker's three
                    // levels stay the same length.
                    City_AreaList.add("");
                } else {

                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * Parses JSON array text into JsonBean entries, with one Gson conversion per element. Any
     * exception, such as invalid text or a non-object element, ends parsing and returns the
     * entries converted before it. Bad input therefore yields an empty or shortened list instead
     * of a throw.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * The home button pops this fragment's navigation back stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        switch (itemId) {
            case android.R.id.home:
                NavController controller = Navigation.findNavController(getView());
                controller.popBackStack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Restores the saved filter, starts locating, runs the first list query and only then allows
     * the group dialog. It runs after onCreateView, so tv_city and the view model already exist
     * here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalUserDataModel localUserDataModel = BaseUtils.readLocalUser(getActivity());
        province = localUserDataModel.getReview_resideprovince();
        city = localUserDataModel.getReview_residecity();
        area = localUserDataModel.getReview_residedist();
        dbrid = localUserDataModel.getReview_concernDbrid();
        rid = localUserDataModel.getReview_concernRid();
        group = localUserDataModel.getReview_concernGroup();
        schoolname = localUserDataModel.getReview_schoolname();
        //定位
        if (BaseUtils.isEmpty(city)) {
            initMap();
        } else {
            initMap1();
        }
        // Shows the district unless it is "全部" or "", in which case it shows the city: area "全部"
        // with city "沈阳市" displays 沈阳市.
        tv_city.setText(!"全部".equals(area) && !"".equals(area) ? area : city);
        observeViewModel(province, city, area, schoolname, group);
        isActivityCreated = true;
    }

    /**
     * Fetches the member record for the stored uid and copies its residence province, city and
     * district into the filter, showing the district or, when that is empty, the city. Any parse
     * error, missing key or request failure is ignored and the fields keep their values; nothing
     * is saved or re-queried.
     */
    private void InitUserInfo() {
        viewModel.getMemberByUid(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str = response.body().string().toString();
                    JSONObject obj = new JSONObject(str);
                    province = obj.getString("resideprovince");
                    city = obj.getString("residecity");
                    area = obj.getString("residedist");
                    tv_city.setText(BaseUtils.isEmpty(area) ? city : area);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        }, BaseUtils.readLocalUser(getActivity()).getUid());
    }

    /**
     * Sends a list query, turning the "全部" placeholder for group, district and school into "" and
     * adding the stored openid. For example, ("辽宁省", "沈阳市", "全部", "全部", "全部") is sent with an
     * empty district, school and group.
     */
    private void observeViewModel(String rp, String rc, String ra, String ssn, String rg) {
        if ("全部".equals(rg)) {
            rg = "";
        }
        if ("全部".equals(ra)) {
            ra = "";
        }
        if ("全部".equals(ssn)) {
            ssn = "";
        }
        viewModel.getListObservable(rp, rc, ra, ssn, rg, BaseUtils.readLocalUser(getActivity()).getOpenid(), "");
    }

    /**
     * Toggles the address dialog. It is created once with the area (or the city when the area is
     * "全部"), then dismissed if it is showing, or otherwise given fresh listeners and shown.
     * initNPV is called after show with the province, city and area joined by spaces.
     */
    private void showAddressDialog() {
        if (mDialogAddress == null) {
            mDialogAddress = new DialogAddressReview(getActivity(), "全部".equals(area) ? city : area);

        }
        if (mDialogAddress.isShowing()) {
            mDialogAddress.dismiss();
        } else {
            mDialogAddress.setTitle(!"全部".equals(area) && !"".equals(area) ? area : city);//设置
            mDialogAddress.setCancelable(true);
            mDialogAddress.setClicklistener(new DialogAddressReview.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    String text = mDialogAddress.getText();
                    mDialogAddress.dismiss();
                    // Both sides map "全部" to the city before comparing. For example, with area
                    // "全部", city 沈阳市 and the dialog district "全部" in the same province and city,
                    // both values are 沈阳市 and nothing is reset. Only a real change clears school,
                    // group and ids and is saved.
                    String _area = "全部".equals(mDialogAddress.getDistrict()) ? city : mDialogAddress.getDistrict();
                    if (!(mDialogAddress.getProvince().equals(province) && mDialogAddress.getCity().equals(city) && _area.equals("全部".equals(area) ? city : area))) {
                        province = mDialogAddress.getProvince();
                        city = mDialogAddress.getCity();
                        area = mDialogAddress.getDistrict();
                        schoolname = "";
                        dbrid = "";
                        rid = "";
                        group = "";
                        tv_city.setText("全部".equals(area) ? city : area);
                        SaveUserData();
                    }
                    // The list is emptied before the query, because an empty result would
                    // otherwise leave the old rows in place.
                    listView.setAdapter(null);
                    observeViewModel(province, city, "全部".equals(area) ? "" : area,
                            schoolname, "全部".equals(group) ? "" : group);
                }

                @Override
                public void doCancel() {
                    //定位
                    province = localcation_province;
                    city = localcation_city;
                    area = "";
                    schoolname = "";
                    tv_city.setText(city);
                    dbrid = "";
                    rid = "";
                    group = "";
                    SaveUserData();
                    observeViewModel(province, city, "全部".equals(area) ? "" : area,
                            schoolname, "全部".equals(group) ? "" : group);
                    mDialogAddress.dismiss();
                }

                @Override
                public void doRight() {
                    String text = mDialogAddress.getText();
                    province = mDialogAddress.getProvince();
                    city = mDialogAddress.getCity();
                    area = mDialogAddress.getDistrict();
                    tv_city.setText("全部".equals(area) ? city : area);
                    listView.setAdapter(null);
                    observeViewModel(province, city, "全部".equals(area) ? "" : area,
                            schoolname, "全部".equals(group) ? "" : group);
                    viewModel.getGroupListObservable(province,
                            city, "全部".equals(area) ? "" : area, "", "", "0", "");
                    mDialogAddress.dismiss();
                }
            });
            mDialogAddress.setCanceledOnTouchOutside(true);

            mDialogAddress.show();
            mDialogAddress.initNPV(province + " " + city + " " + area);//initData
        }
    }

    /**
     * Toggles the school/group dialog in the same way as showAddressDialog, but returns at once
     * until onActivityCreated has run. Its values come from numberPickerViewBeanList, so they
     * reflect the last by-area result.
     */
    private void showGroupDialog() {
        if (!isActivityCreated) {
            return;
        }
        if (mDialogReview == null) {
            // The constructor title is fixed when the dialog is first created; the title set after
            // show reflects the current address.
            mDialogReview = new DialogReview(getActivity(), "全部".equals(area) ? city : area);

        }
        if (mDialogReview.isShowing()) {
            mDialogReview.dismiss();
        } else {
            mDialogReview.setmDisplayValues(numberPickerViewBeanList);//设置
            mDialogReview.setCancelable(true);
            mDialogReview.setClicklistener(new DialogReview.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    String text = mDialogReview.getText();
                    mDialogReview.dismiss();

                    // Confirm stores the chosen school and group, saves them and re-queries with
                    // the current address; dbrid and rid are left as they were.
                    schoolname = mDialogReview.getName1();
                    group = mDialogReview.getName2();
                    SaveUserData();
                    listView.setAdapter(null);
                    observeViewModel(province, city, "全部".equals(area) ? "" : area,
                            schoolname, "全部".equals(group) ? "" : group);

                }

                @Override
                public void doCancel() {
                    //定位
                    province = localcation_province;
                    city = localcation_city;
                    area = "";
                    schoolname = "";
                    tv_city.setText(city);
                    dbrid = "";
                    rid = "";
                    group = "";
                    SaveUserData();
                    observeViewModel(province, city, "全部".equals(area) ? "" : area,
                            schoolname, !"全部".equals(group) ? group : "");
                    mDialogReview.dismiss();

                }

                @Override
                public void doLeft() {
                    String text = mDialogReview.getText();
                    schoolname = mDialogReview.getName1();
                    group = mDialogReview.getName2();
                    showAddressDialog();
                    mDialogReview.dismiss();
                }
            });
            mDialogReview.setCanceledOnTouchOutside(true);

            mDialogReview.show();
            mDialogReview.setTitle(!"全部".equals(area) && !"".equals(area) ? area : city);
            mDialogReview.initNPV(schoolname + " " + group);//initData
        }
    }

    /**
     * Toggles a single-list group picker over arr. Confirm stores the group, looks up its ids with
     * getRid, saves them and requests the list.
     */
    private void showNPVDialog(String[] arr) {
        if (mDialogNPV == null) {
            mDialogNPV = new DialogNPV(getActivity(), "选择分组");
        }
        if (mDialogNPV.isShowing()) {
            mDialogNPV.dismiss();
        } else {
            mDialogNPV.setTitle("选择分组");//设置
            mDialogNPV.setmDisplayValues(arr);
            mDialogNPV.setCancelable(true);
            mDialogNPV.setClicklistener(new DialogNPV.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    String text = mDialogNPV.getText();
                    mDialogNPV.dismiss();
                    group = text;
                    // getRid also sets dbrid and rid as a side effect; a name with no match leaves
                    // both null.
                    rid = getRid(group);
                    SaveUserData();
                    listView.setAdapter(null);
                    viewModel.getListObservable("",
                            BaseUtils.readLocalUser(getActivity()).getOpenid(),
                            province, city, "全部".equals(area) ? "" : area, dbrid, rid);
                }

                @Override
                public void doCancel() {
                    mDialogNPV.dismiss();

                }
            });
            mDialogNPV.setCanceledOnTouchOutside(true);

            mDialogNPV.show();
            mDialogNPV.initNPV(group);//initData
        }
    }

    /**
     * Resets dbrid and rid to null, then copies the ids of the first bean in mGroupBean whose
     * group equals t. It returns that rid, or null when there is no match or no result yet.
     */
    private String getRid(String t) {
        dbrid = null;
        rid = null;
        if (mGroupBean != null)
            for (GroupBean g : mGroupBean) {
                if (g.getGroup().equals(t)) {
                    rid = g.getRid();
                    dbrid = g.getDbrid();
                    return g.getRid();
                }
            }
        return null;
    }

    /**
     * The row view's tag holds the adapter's Zujian holder; its id and dbrid are passed as
     * arguments to the review index destination.
     */
    @Override
    public void itemClickListener(View view) {
        ReviewListViewAdapter.Zujian zujian = (ReviewListViewAdapter.Zujian) view.getTag();
        Bundle bundle = new Bundle();
        bundle.putString("id", zujian.id);
        bundle.putString("dbrid", zujian.dbrid);
        Navigation.findNavController(view).navigate(R.id.navigation_review_index, bundle);
    }

    /**
     * Leaves the decision to BackHandlerHelper for this fragment; the returned boolean tells the
     * caller whether the press was consumed.
     */
    @Override
    public boolean onBackPressed() {
        return BackHandlerHelper.handleBackPress(this);
    }

    /**
     * Re-arms the back-key listener on every resume. The root view must be focusable in touch mode
     * and hold focus to receive key events.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 监听back键实现方式之一
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                // Only the key-up event navigates, so one press moves up once; the key-down event
                // returns false and passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                    Navigation.findNavController(v).navigateUp();
                    return true;
                }
                return false;
            });
        }
    }
}
