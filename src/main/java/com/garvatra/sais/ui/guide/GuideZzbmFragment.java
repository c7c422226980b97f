/*
 * Drives a sign-up step in which the user picks a city, then a school, then a group, and saves
 * that choice before moving to IndexActivity. On start, a one-shot AMap location fills province,
 * city and district and hides the blocking progress dialog; the city can also be changed through
 * DialogAddress. School and group lists come from GuideZzbmViewModel LiveData observed in
 * initView. Each list is shown de-duplicated in a shared DialogNPV, where typeTag decides which
 * field the pick updates. Picking a group resolves rid and dbrid through getRid; the next button
 * requires rid and sends it with uid and the address to settingAddress.
 */
package com.garvatra.sais.ui.guide;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garvatra.sais.R;
import com.garvatra.sais.model.bean.AddressBean;
import com.garvatra.sais.model.bean.GroupBean;
import com.garvatra.sais.model.bean.MemberBean;
import com.garvatra.sais.model.bean.SchoolBean;
import com.garvatra.sais.ui.activity.IndexActivity;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.view.DialogAddress;
import com.garvatra.sais.view.DialogNPV;
import com.garvatra.sais.view.SelectDialog;
import com.garvatra.sais.view.SelectDialog1;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GuideZzbmFragment extends Fragment {


    /**
     * 控件
     */
    TextView tv_city,tv_school,tv_group;
    TextView btn_back;
    Button btn_next;
    /**
     * 数据
     */
    String uid;
    /**
     * Group id of the current pick: null until a group resolves through getRid, and cleared when
     * the city or school changes; the next button checks it.
     */
    private String rid;
    /**
     * Set together with rid by getRid but not cleared alongside it, so it can still hold the id of
     * an earlier group.
     */
    private String dbrid;
    private String group;
    private String province;
    private String city;
    /**
     * District; the value "全部" is turned into "" in every request and in the saved address.
     */
    private String area;
    private Resources res;


    GuideZzbmViewModel viewModel;
    //声明mlocationClient对象
    public AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    //声明AMapLocationListener监听器对象
    public AMapLocationListener mLocationListener;

    private DialogNPV mDialogNPV;
    /**
     * Last group list received; getRid searches it, so it matches what DialogNPV last offered for
     * groups.
     */
    private List<GroupBean> mGroupBean;
    private DialogAddress mDialogAddress;
    private List<SchoolBean> schoolBeanList;
    private List<AddressBean> addressBeanList;
    private ProgressDialog mDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        viewModel = new ViewModelProvider(this).get(GuideZzbmViewModel.class);
        // uid is read once here and sent with the saved address.
        uid = BaseUtils.readLocalUser(getActivity()).getUid();

        View root = inflater.inflate(R.layout.fragment_guide_zzbm, container, false);

        btn_next = root.findViewById(R.id.btn_next);
        tv_city = root.findViewById(R.id.tv_city);
        tv_school = root.findViewById(R.id.tv_school);
        tv_group =root.findViewById(R.id.tv_group);

        mDialog = new ProgressDialog(getActivity());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
        mDialog.setMessage("请稍等");
        mDialog.setIndeterminate(false);// 设置进度条是否为不明确
        mDialog.setCancelable(false);// 设置进度条是否可以按退回健取消
        // Shown immediately and not cancellable; only the location callback hides it, so the
        // screen stays blocked until a location result arrives.
        mDialog.show();

        res = getActivity().getResources();

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // rid acts as the gate for saving; it is only set by choosing a group that matches
                // the last group list.
                if(BaseUtils.isEmpty(rid)){
                    Toast.makeText(getActivity(),"请选择分组", Toast.LENGTH_SHORT).show();
                }else{
                    MemberBean mb  = new MemberBean();
                    mb.setUid(uid);
                    mb.setDbrid(dbrid);
                    mb.setRid(rid);
                    mb.setResideprovince(province);
                    mb.setResidecity(city);
                    // Example: a district of "全部" is saved as "", while a named district is saved
                    // as-is.
                    mb.setResidedist(("全部".equals(area)) ? "" : area);
                    viewModel.settingAddress(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try{
                                // The response text is read and discarded; navigation follows any
                                // delivered response, and an exception in this block is swallowed,
                                // leaving the screen as it is.
                                response.body().string().toString();
                                Intent bm = new Intent();
                                bm.putExtra("startUp","index");
                                bm.putExtra("rid",rid);
                                bm.putExtra("dbrid", dbrid);
                                bm.setClass(getActivity(), IndexActivity.class);
                                startActivity(bm);
                                // Finishing the activity removes this guide, so Back does not
                                // return to it.
                                getActivity().finish();
                            }catch (Exception e){
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    },mb);
                }

            }
        });

        btn_back = root.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAddressListObservable();
            }
        });

        tv_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSchoolListObservable();
            }
        });

        tv_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The school check is skipped when the school field is hidden, so a group list can
                // then load with an empty school.
                if(BaseUtils.isEmpty(tv_school.getText().toString()) && tv_school.getVisibility() == View.VISIBLE){
                    Toast.makeText(getActivity(), "请选择学校", Toast.LENGTH_SHORT).show();
                }else{
                    getGroupListObservable();
                }
            }
        });

        return root;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The Up button is consumed here without navigating.
            case android.R.id.home: {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here so it exists before the first address list arrives; showAddressDialog
        // recreates it only if it is missing.
        mDialogAddress = new DialogAddress(getActivity(),"选择城市");
        initMap();
        initView();
    }

    private void initMap() {

        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A latitude of exactly 0 is treated as no fix: province, city and area keep their
                // previous values and only a toast is shown.
                if(amapLocation.getLatitude() == 0){
                    Toast.makeText(getActivity(), "定位服务没有开启，请在设置中打开定位服务！", Toast.LENGTH_SHORT).show();
                }else{
                    province = amapLocation.getProvince();
                    city = amapLocation.getCity();
                    area = amapLocation.getDistrict();
                    tv_city.setText(amapLocation.getProvince() + " " +amapLocation.getCity() + " " + area);
                }
                // Hidden in both branches, so the startup dialog is released whether or not a
                // position was obtained.
                mDialog.hide();
            }
        };

        //初始化定位
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置单次定位
        mLocationOption.setOnceLocation(true);

        // Together with single-shot mode and the disabled cache, this asks for one fresh fix;
        // setNeedAddress makes the callback carry the province, city and district it reads.
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationCacheEnable(false);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
    }

    private void initView(){
        // Observers are bound to the activity's lifecycle and registered once here; every later
        // request result reaches them through the same LiveData.
        viewModel.getAddresslistObservable().observe(getActivity(), new Observer<List<AddressBean>>() {
            @Override
            public void onChanged(@Nullable List<AddressBean> addressBeans) {
                // A null or empty list, as left by a failed load, shows nothing.
                if(addressBeans != null && addressBeans.size() > 0){
                    showAddressDialog(addressBeans);
                }
            }
        });

        viewModel.getSchoollistObservable().observe(getActivity(), new Observer<List<SchoolBean>>() {
            @Override
            public void onChanged(@Nullable List<SchoolBean> schoolBeans) {
                if(schoolBeans != null && schoolBeans.size() > 0){
                    // Example: school names A, B, A become ["请选择", "A", "B"], with the placeholder
                    // always at index 0 and duplicates dropped.
                    List<String> school = new ArrayList<>();
                    school.add("请选择");
                    for (SchoolBean sb : schoolBeans) {
                        if(!school.contains(sb.getSchoolname())){
                            school.add(sb.getSchoolname());
                        }
                    }
                    String[] strings = school.toArray(new String[school.size()]);
                    showNPVDialog(strings, 1);
                }
            }
        });

        viewModel.getGrouplistObservable().observe(getActivity(), new Observer<List<GroupBean>>() {
            @Override
            public void onChanged(@Nullable List<GroupBean> groupBeans) {
                // Stored before the size check, so a null or empty result also replaces the list
                // that getRid searches.
                mGroupBean = groupBeans;
                if(groupBeans != null && groupBeans.size() > 0){
                    List<String> group = new ArrayList<>();
                    group.add("请选择");
                    for (GroupBean gb : groupBeans) {
                        if(!group.contains(gb.getGroup())){
                            group.add(gb.getGroup());
                        }
                    }
                    String[] strings = group.toArray(new String[group.size()]);
                    showNPVDialog(strings, 2);
                }

            }
        });
    }

    /**
     * 显示选择地址弹窗
     * @param addressBeans
     */
    private void showAddressDialog(List<AddressBean> addressBeans) {
        if(mDialogAddress == null){
            mDialogAddress = new DialogAddress(getActivity(),"选择城市");
        }
        // 如果对话框已经显示则先关闭
        if (mDialogAddress != null && mDialogAddress.isShowing()) {
            mDialogAddress.dismiss();
        } else {
            mDialogAddress.setCancelable(true);

            mDialogAddress.setClicklistener(new DialogAddress.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    String text = mDialogAddress.getText();
                    mDialogAddress.dismiss();
                    province = mDialogAddress.getProvince();
                    city = mDialogAddress.getCity();
                    area = mDialogAddress.getDistrict();
                    tv_city.setText(text);
                    // A group of the old city does not belong to the new one.
                    rid = null;
                }

                @Override
                public void doCancel() {
                    mDialogAddress.dismiss();
                }
            });
            mDialogAddress.setCanceledOnTouchOutside(true);
            if(mDialogAddress != null){
                mDialogAddress.show();
                // initNPV runs after show and receives the current city text.
                mDialogAddress.initNPV(tv_city.getText().toString());
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Destroys the location client with the fragment and drops both references so they are not
        // reused.
        if(mLocationClient != null){
            //销毁定位客户端，同时销毁本地定位服务。
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }

    }

    /**
     * 显示选择界面框
     * @param typeTag 1 学校, 2 分组
     */
    private void showNPVDialog(String[] strings, final int typeTag ) {
        String title = "";
        switch (typeTag) {
            case 1: {
                title = "选择学校";
                break;
            }
            case 2: {
                title = "选择分组";
                break;
            }
            default: title = "请选择";
        }
        if (mDialogNPV == null) {
            mDialogNPV = new DialogNPV(getActivity(),title);
        }
        // 如果对话框已经显示则先关闭
        if (mDialogNPV != null && mDialogNPV.isShowing()) {
            mDialogNPV.dismiss();
        } else {
            // One DialogNPV is shared by school and group, so the title and values are reset on
            // each show.
            mDialogNPV.setTitle(title);
            mDialogNPV.setmDisplayValues(strings);
            mDialogNPV.setCancelable(true);

            mDialogNPV.setClicklistener(new DialogNPV.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    String text = mDialogNPV.getText();
                    mDialogNPV.dismiss();
                    switch (typeTag) {
                        case 1: {
                            tv_school.setText(text);
                            // A new school invalidates the chosen group, so the next button stays
                            // blocked until a group is picked again.
                            rid = null;
                            break;
                        }
                        case 2: {
                            tv_group.setText(text);
                            group = text;
                            // Picking the "请选择" placeholder finds no match unless a group has that
                            // exact name, leaving rid null.
                            rid = getRid(group);
                            break;
                        }
                        default: break;
                    }
                }

                @Override
                public void doCancel() {
                    mDialogNPV.dismiss();
                }
            });
            mDialogNPV.setCanceledOnTouchOutside(true);
            if(mDialogNPV != null){
                mDialogNPV.show();
                mDialogNPV.initNPV();
            }
        }
    }

    /**
     * 请求学校数据
     */
    private void getSchoolListObservable(){
        // Sends whatever province, city and area are current; these are null if neither the
        // location nor the address dialog has set them.
        viewModel.getSchoolListObservable(province, city,("全部".equals(area)) ? "" : area, "","" , "1", "");
    }

    /**
     * 获取分组信息
     */
    private void getGroupListObservable(){

        // The school is taken from the displayed text, so the placeholder or an empty string is
        // sent if that is what the field shows.
        viewModel.getGroupListObservable(province, city,("全部".equals(area)) ? "" : area, tv_school.getText().toString());
    }

    /**
     * 获取省、市信息
     */
    private void getAddressListObservable(){
        // The result arrives through the address observer registered in initView, not through a
        // return value.
        viewModel.getAddressListObservable("1", "");
    }

    /**
     * 选择城市
     */
    private void showDialogCity(List<AddressBean> ad){
        // This picker does not clear rid, and it joins the parts with two spaces.
        final SelectDialog dialog = new SelectDialog(getActivity(),ad,tv_city.getText().toString());
        dialog.setCancelable(true);
        dialog.show();

        dialog.setClicklistener(new SelectDialog.ClickListenerInterface(){

            @Override
            public void doConfirm() {
                province = dialog.getProvince();
                city = dialog.getCity();
                area = dialog.getArea();
                dialog.dismiss();
                tv_city.setText(province+"  "+city+"  "+area);
            }

            @Override
            public void doCancel() {

            }
        });

    }

    /**
     * 选择学校
     * @param       school
     */
    private void showDialogSchool(String[] school){
        // Reads the picked school through getProvince of SelectDialog1; it does not clear rid.
        final SelectDialog1 dialog1 = new SelectDialog1(getActivity(),school,tv_school.getText().toString());
        dialog1.setTitle("选择学校");
        dialog1.setCancelable(true);
        dialog1.show();

        dialog1.setClicklistener(new SelectDialog1.ClickListenerInterface(){

            @Override
            public void doConfirm() {
                String school = dialog1.getProvince();
                dialog1.dismiss();
                tv_school.setText(school);
            }

            @Override
            public void doCancel() {

            }
        });
    }

    /**
     * 获取分组rid
     * @param group
     * @return
     */
    private String getRid(String group){
        // Returns the first group whose name equals the argument and also stores its rid and dbrid
        // in the fields; with no list or no match it returns null and leaves dbrid unchanged.
        if(mGroupBean != null){
            for (GroupBean gb : mGroupBean) {
                if(gb.getGroup().equals(group)){
                    rid = gb.getRid();
                    dbrid = gb.getDbrid();
                    return gb.getRid();
                }
            }
        }
        return null;
    }
}
