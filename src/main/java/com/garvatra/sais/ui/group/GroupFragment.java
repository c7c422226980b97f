/*
 * Shows a list of group entries for a chosen province, city and district, and lets the user narrow
 * it by region and by school and group through picker dialogs. The selection lives in fragment
 * fields (province, city, area, schoolname, group, dbrid, rid). onActivityCreated loads them from
 * the locally stored user; dialogs and location callbacks change them, SaveUserData writes them
 * back, and observeViewModel passes them to GroupViewModel queries. LiveData observers registered
 * in bindViewModel turn returned GroupBean lists into adapter rows or picker entries, and a tapped
 * row opens IndexActivity with its rid and dbrid. A separate path compares a server version number
 * with the installed one, downloads an APK with progress, checks its signatures against the
 * installed package and launches the installer.
 */
package com.garvatra.sais.ui.group;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garvatra.sais.R;
import com.garvatra.sais.adapter.GroupListViewAdapter;
import com.garvatra.sais.model.bean.GroupBean;
import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.garvatra.sais.model.bean.NumberPickerViewBean;
import com.garvatra.sais.ui.activity.IndexActivity;
import com.garvatra.sais.utils.BackHandlerHelper;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.FragmentBackHandler;
import com.garvatra.sais.utils.PermisionUtils;
import com.garvatra.sais.utils.StatusBarUtil;
import com.garvatra.sais.utils.VersionTools;
import com.garvatra.sais.view.CommonProgressDialog;
import com.garvatra.sais.view.DialogAddressReview;
import com.garvatra.sais.view.DialogNPV;
import com.garvatra.sais.view.DialogReview;
import com.garvatra.sais.view.MaterialDialog;
import com.garvatra.sais.view.OnBtnClickL;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the adapter's item click listener, so row taps come back to itemClickListener. As a
 * FragmentBackHandler, its onBackPressed delegates to BackHandlerHelper.
 */
public class GroupFragment extends Fragment
    implements GroupListViewAdapter.OnItemClickListener,
    FragmentBackHandler {

    private GroupViewModel viewModel;
    private ListView listView;
    /**
     * Row data for GroupListViewAdapter, replaced by a new list on every non-empty result. Each
     * map uses the keys id, image, title, date, votedate, count, group, schoolname, starttime,
     * endtime, votestarttime, voteendtime and dbrid.
     */
    private List<Map<String, Object>> lists;
    private GroupListViewAdapter adapter;
    LinearLayout layout_search;

    ImageView iv_left1;
    ImageView iv_left2;
    ImageView iv_right1;
    ImageView iv_right2;
    private SimpleDraweeView imageView;
    private TextView tv_city;
    private TextView tv_group;
    private TextView tv_search;
    private LinearLayout layout_timer;
    private int imageViews = R.mipmap.ic_launcher;
    /**
     * Region defaults that hold only until onActivityCreated replaces them from the stored user.
     */
    private String city = "沈阳市";
    private String province = "辽宁省";
    /**
     * Holds a district name, or the sentinel "全部" for every district. Every query call maps the
     * sentinel to an empty string before sending it; onActivityCreated turns an empty stored
     * district into the sentinel.
     */
    private String area;
    /**
     * dbrid and rid identify the selected group entry. getRid sets both from mGroupBean, and the
     * list queries send both from these fields.
     */
    private String dbrid;
    private String rid;
    private String group;
    private String schoolname = "";
    /**
     * Last group list received for the current area; getRid searches it to turn a group name back
     * into its rid and dbrid.
     */
    private List<GroupBean> mGroupBean;
    /**
     * Region found by the location lookup in initMap1. The Cancel button of either dialog resets
     * the selection to these values, so before a fix arrives they keep the defaults.
     */
    private String localcation_city = "沈阳市";
    private String localcation_province = "辽宁省";
    private String localcation_area;
    /**
     * Rows for DialogReview, rebuilt on each area group list: first a "全部"/"全部" pair, then one
     * entry per GroupBean.
     */
    private List<NumberPickerViewBean> numberPickerViewBeanList;
    private DialogNPV mDialogNPV;
    private LinearLayout layout_address;
    /**
     * False until onActivityCreated has loaded the stored user. showGroupDialog returns early
     * while it is false, so the picker is never built from the default region.
     */
    private boolean isActivityCreated;
    /**
     * Created by initMap or initMap1 and released in onDestroy; each create replaces the previous
     * client reference.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationListener mLocationListener;
    private LinearLayout lineItemLayout;
    /**
     * Progress dialog for the APK download. It is created in the update button handler before
     * DownloadTask runs, because the task's onPreExecute, onProgressUpdate and onPostExecute all
     * use it.
     */
    private CommonProgressDialog pBar;
    private DialogReview mDialogReview;
    private DialogAddressReview mDialogAddress;
    private int checkcount;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                msg.obj.toString();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Scoped to this fragment, so the same GroupViewModel outlives view recreation and its
        // isBind flag keeps bindViewModel from registering activity-scoped observers twice.
        viewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        // Reset with each new view, so the group dialog waits again until onActivityCreated has
        // reloaded the region.
        isActivityCreated=false;
        View view = inflater.inflate(R.layout.fragment_group, container, false);


        // Lays the fragment out under a translucent status bar with no action bar; the flag is
        // added to the host activity's window, so it also affects that window after this fragment
        // leaves.
        StatusBarUtil.setFitSystemWindow(false, getActivity(), container);
        StatusBarUtil.fullScreen(getActivity());
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }

        getActivity().getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ScrollView scrollView = (ScrollView)view.findViewById(R.id.main_scroll);
        // Starts the page at the top even if a restored layout had scrolled.
        scrollView.smoothScrollTo(0,0);
        listView = (ListView)view.findViewById(R.id.replylist);
        tv_city = (TextView)view.findViewById(R.id.tv_city);
        tv_group = (TextView)view.findViewById(R.id.tv_group);
        layout_timer = (LinearLayout)view.findViewById(R.id.layout_timer);
        layout_timer.setVisibility(View.GONE);
        layout_address = (LinearLayout)view.findViewById(R.id.layout_address);
        layout_search = (LinearLayout)view.findViewById(R.id.layout_search);
        iv_left1 = (ImageView)view.findViewById(R.id.iv_left1);
        iv_left2 = (ImageView)view.findViewById(R.id.iv_left2);
        iv_right1 = (ImageView)view.findViewById(R.id.iv_right1);
        iv_right2 = (ImageView)view.findViewById(R.id.iv_right2);
        tv_city = (TextView)view.findViewById(R.id.tv_city);
        tv_search = (TextView)view.findViewById(R.id.tv_search);

        // color1 marks the active tab and color2 the inactive one. The address tab starts active,
        // so the right arrows are dimmed and the left ones red, matching its click handler.
        int color1 = getActivity().getResources().getColor(R.color.textColor_red);
        int color2 = getActivity().getResources().getColor(R.color.textColor_item_dark);
        iv_right1.setColorFilter(color2);
        iv_right2.setColorFilter(color2);
        iv_left1.setColorFilter(Color.RED);
        iv_left2.setColorFilter(Color.RED);

        // Address tab: moves the highlight to the city text and left arrows, then opens or closes
        // the region dialog.
        layout_address.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tv_city.setTextColor(color1);
                tv_search.setTextColor(color2);

                iv_right1.setColorFilter(color2);
                iv_right2.setColorFilter(color2);
                iv_left1.setColorFilter(Color.RED);
                iv_left2.setColorFilter(Color.RED);
                showAddressDialog();
            }
        });
        // Search tab: moves the highlight to the search text and right arrows, then requests the
        // group list for the current region, with "全部" sent as an empty district.
        layout_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                int color1 = getActivity().getResources().getColor(R.color.textColor_red);
                int color2 = getActivity().getResources().getColor(R.color.textColor_item_dark);
                tv_city.setTextColor(color2);
                tv_search.setTextColor(color1);

                iv_right1.setColorFilter(Color.RED);
                iv_right2.setColorFilter(Color.RED);
                iv_left1.setColorFilter(color2);
                iv_left2.setColorFilter(color2);

                viewModel.getGroupListObservable(province, city, "全部".equals(area) ? "" : area, "","","1","");
            }
        });

        // Lets onOptionsItemSelected receive the home item.
        setHasOptionsMenu(true);
        bindViewModel();
        return view;
    }

    /**
     * Connects view model LiveData to the UI. The list observer uses the view lifecycle and is
     * re-added with each new view. The other two observe the activity lifecycle and are added once
     * per view model, guarded by isBind; a second registration would run their callbacks twice.
     */
    private void bindViewModel() {
        viewModel.getListObservable().observe(getViewLifecycleOwner(), new Observer<List<GroupBean>>() {
            @Override
            public void onChanged(List<GroupBean> data) {
                // A null or empty result leaves the current adapter in place. Callers that clear
                // the adapter before querying therefore get a blank list, and other callers keep
                // the old rows.
                if (data != null && data.size() > 0) {
                    lists = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < data.size(); i++) {
                        GroupBean item = data.get(i);
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", item.getRid());
                        String image = item.getTopimg();
                        map.put("image", image);
                        map.put("title", item.getTitle());
                        map.put("date", item.getDate());
                        map.put("votedate", item.getVotedate());
                        map.put("count", item.getCount());
                        map.put("group", item.getGroup());
	                    map.put("schoolname", item.getSchoolname());
                        // Row times come from the ap start and end getters here, while the
                        // observer in observeViewModel(GroupViewModel) reads getStarttime and
                        // getEndtime for the same keys.
                        map.put("starttime", item.getApstarttime());
                        map.put("endtime", item.getApendtime());
                        map.put("votestarttime", item.getVotestarttime());
                        map.put("voteendtime", item.getVoteendtime());
                        map.put("dbrid", item.getDbrid());
                        lists.add(map);
                    }
                    // A new adapter per result rather than an update of the old one; it gets this
                    // fragment as its click listener.
                    adapter = new GroupListViewAdapter(getActivity(), lists, GroupFragment.this);
                    listView.setAdapter(adapter);
                }
            }
        });

        if (!viewModel.isBind()) {
            // The emitted string is ignored: any emission calls showGroupDialog, which reads
            // whatever numberPickerViewBeanList holds at that moment.
            viewModel.getIsGetGroupCompleted().observe(getActivity(), new Observer<String>() {
                @Override
                public void onChanged(String group) {
                    showGroupDialog();//获取列表后再次显示对话框
                }
            });

            // Rebuilds the picker rows from scratch on every emission and keeps the raw list in
            // mGroupBean for getRid lookups.
            viewModel.getGrouplistObservableByArea().observe(getActivity(), new Observer<List<GroupBean>>() {
                @Override
                public void onChanged(List<GroupBean> data) {
                    // The leading "全部" pair means the picker has at least one row even when the
                    // result is null or empty.
                    numberPickerViewBeanList = new ArrayList<>();
                    NumberPickerViewBean item = new NumberPickerViewBean();
                    item.setName1("全部");
                    item.setName2("全部");
                    numberPickerViewBeanList.add(item);

                    mGroupBean = data;
                    if (data != null && data.size() > 0) {
                        for (GroupBean group : data) {
                            NumberPickerViewBean item1 = new NumberPickerViewBean();
                            item1.setName1(group.getSchoolname());
                            item1.setName2(group.getGroup());
                            if (!numberPickerViewBeanList.contains(group.getGroup())) {
                                numberPickerViewBeanList.add(item1);
                            }
                        }
                    }
                }
            });
            // Marks the once-per-view-model registration as done, so later views skip it.
            viewModel.setBind(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home or up button pops this destination off the navigation back stack.
        if (item.getItemId() == android.R.id.home) {
            Navigation.findNavController(getView()).popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the saved region and followed group. An empty stored district becomes "全部", so
        // later comparisons with "全部" treat it as every district.
        LocalUserDataModel localUser = BaseUtils.readLocalUser(getActivity());
        province = localUser.getResideprovince();
        city = localUser.getResidecity();
        area = localUser.getResidedist();
        area = "".equals(area) ? "全部" : area;
        dbrid = localUser.getConcernDbrid();
        rid = localUser.getConcernRid();
        group = localUser.getConcernGroup();
        schoolname = localUser.getConcernSchoolname();
        // The label shows the district when one is chosen, otherwise the city. For example, area
        // "全部" with city C shows C.
        tv_city.setText(!"全部".equals(area) && !"".equals(area) ? area : city);

        isActivityCreated = true;//初始化成功
    }

    /**
     * Called on every resume. All five arguments are empty and observeViewModel sends its
     * arguments, not the fields, so this query carries only the openid and the current dbrid and
     * rid.
     */
    private void initData() {
        observeViewModel("", "", "", "", "");
    }

    /**
     * Starts a single high-accuracy location fix. On success it replaces the whole selection with
     * the located province and city, clears district and group, and persists the result.
     */
    private void initMap() {
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A latitude of exactly 0 counts as no fix: a toast says location is off, and the
                // list loads for a fixed default province and city with the current school.
                if (location.getLatitude() == 0) {
                    Toast toast = Toast.makeText(getActivity(), "定位服务没有开启，请在设置中打开定位服务！", Toast.LENGTH_SHORT);
                    toast.show();
                    tv_city.setText(city);
                    observeViewModel("辽宁省", "沈阳市", "", schoolname, group);
                } else {
                    province = location.getProvince();
                    city = location.getCity();
                    // Queries with the located province and city before area is cleared.
                    // observeViewModel takes the district from its argument, which is empty here,
                    // not from the field.
                    observeViewModel(province, city, "", "", "");
                    area = "";
                    tv_city.setText(city);

                    dbrid = "";
                    rid = "";
                    group = "";
                    schoolname = "";
                    tv_group.setText("全部");

                    // Persists the located region and the cleared group, so the next
                    // onActivityCreated restores them.
                    SaveUserData();
                }

            }
        };
        // The application context keeps the client from holding a reference to the activity.
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果：
        mLocationOption.setOnceLocation(true);
        //获取最近精度最高的一次定位结果：
        mLocationOption.setOnceLocationLatest(true);
        // Address data is required because the success branch reads province and city from the
        // fix.
        mLocationOption.setNeedAddress(true);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Reads the stored user fresh, overwrites its region and followed-group fields with the
     * current fields, and saves it back. The Review_ region fields are filled only while empty, so
     * the first region saved stays there and later changes do not overwrite it.
     */
    private void SaveUserData()
    {
        LocalUserDataModel localUser = BaseUtils.readLocalUser(getActivity());

        //保存当前选择的地区
        localUser.setResideprovince(province);
        localUser.setResidecity(city);
        localUser.setResidedist(area);

        //添加当前关注的学校
        localUser.setConcernDbrid(dbrid);
        localUser.setConcernRid(rid);
        localUser.setConcernGroup(group);
	    localUser.setConcernSchoolname(schoolname);

        if(BaseUtils.isEmpty(localUser.getReview_resideprovince())) localUser.setReview_resideprovince(province);
        if(BaseUtils.isEmpty(localUser.getReview_residecity())) localUser.setReview_residecity(city);
        if(BaseUtils.isEmpty(localUser.getReview_residedist())) localUser.setReview_residedist(area);

        BaseUtils.saveLocalUser(getActivity(),localUser);
    }

    /**
     * Fetches the member by uid and copies the region and group fields from the JSON into fields
     * and labels, without saving them. Any exception is swallowed; a missing key stops the copy
     * part-way, so keys read before it keep their new values.
     */
    private void InitUserInfo() {

        viewModel.getMemberByUid(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String ret = response.body().string().toString();
                    JSONObject jsonObject = new JSONObject(ret);
                    province = jsonObject.getString("resideprovince");
                    city = jsonObject.getString("residecity");
                    area = jsonObject.getString("residedist");
                    dbrid = jsonObject.getString("dbrid");
                    rid = jsonObject.getString("rid");
                    group = jsonObject.getString("groupname");
                    // The label prefers the district and falls back to the city when the district
                    // is empty.
                    tv_city.setText(BaseUtils.isEmpty(area) ? city : area);
                    tv_group.setText(group);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        }, BaseUtils.readLocalUser(getActivity()).getUid());
    }

    /**
     * Toggles the region dialog: a call while it is showing only dismisses it. The dialog is
     * created once with the district, or the city when the district is "全部". Each show sets a
     * fresh title and listener and preselects "province city area".
     */
    private void showAddressDialog() {
        if (mDialogAddress == null) {
            mDialogAddress = new DialogAddressReview(getActivity(), "全部".equals(area) ? city : area);
        }
        if (mDialogAddress.isShowing()) {
            mDialogAddress.dismiss();
        } else {
            mDialogAddress.setTitle(!"全部".equals(area) && !"".equals(area) ? area : city);
            mDialogAddress.setCancelable(true);
            mDialogAddress.setClicklistener(new DialogAddressReview.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    mDialogAddress.getText();
                    mDialogAddress.dismiss();

                    // A chosen "全部" district compares as the city, the same way the current area
                    // is normalised on the right side. For example, current area "全部" in city C
                    // and a dialog choice of C with "全部" count as unchanged.
                    String area1 = "全部".equals(mDialogAddress.getDistrict()) ? city : mDialogAddress.getDistrict();


                    // If province, city and normalised district all match, the selection is kept.
                    // Otherwise the new region is stored, school, group, dbrid and rid are cleared
                    // because they belonged to the old region, and the result is saved.
                    if(mDialogAddress.getProvince().equals(province)
                            && mDialogAddress.getCity().equals(city)
                            && area1.equals("全部".equals(area) ? city : area)) {
                    }
                    else {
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

                    // Clears the list first; because the list observer ignores empty results, an
                    // empty answer leaves the list blank instead of showing the old rows.
                    listView.setAdapter(null);
                    // Runs in both branches and reloads with "全部" sent as an empty district.
                    observeViewModel(province, city, "全部".equals(area) ? "" : area, schoolname, "全部".equals(group) ? "" : group);
                }

                @Override
                public void doCancel() {
                    // Cancel resets to the located region, or the defaults if no fix has arrived.
                    // It clears district, school and group, saves, and reloads.
                    province = localcation_province;
                    city = localcation_city;
                    area = "";
                    schoolname = "";
                    tv_city.setText(city);
                    dbrid = "";
                    rid = "";
                    group = "";
                    SaveUserData();

                    observeViewModel(province, city, "全部".equals(area) ? "" : area, schoolname, "全部".equals(group) ? "" : group);
                    mDialogAddress.dismiss();
                }

                // Applies the picked region but keeps the school and group and does not save. It
                // reloads the list and also requests the group list for the new region.
                @Override
                public void doRight() {
                    mDialogAddress.getText();

                    province = mDialogAddress.getProvince();
                    city = mDialogAddress.getCity();
                    area = mDialogAddress.getDistrict();


                    tv_city.setText("全部".equals(area) ? city : area);
                    listView.setAdapter(null);
                    observeViewModel(province, city, "全部".equals(area) ? "" : area, schoolname, "全部".equals(group) ? "" : group);

                    viewModel.getGroupListObservable(province, city, "全部".equals(area) ? "" : area, "","","1","");

                    mDialogAddress.dismiss();
                }
            });
            mDialogAddress.setCanceledOnTouchOutside(true);
            mDialogAddress.show();
            // Called after show with province, city and area joined by spaces; area may be "全部" or
            // empty at this point.
            mDialogAddress.initNPV(province + " " + city + " " + area);
        }
    }

    /**
     * Toggles the school and group picker, which is filled from numberPickerViewBeanList and
     * preselects "schoolname group". That list stays null until the first area group list arrives.
     */
    private void showGroupDialog() {
        if(!isActivityCreated)return;//未初始化完，直接返回
        if (mDialogReview == null) {
            mDialogReview = new DialogReview(getActivity(), "全部".equals(area) ? city : area);
        }
        if (mDialogReview.isShowing()) {
            mDialogReview.dismiss();
        } else {
            mDialogReview.setmDisplayValues(numberPickerViewBeanList);
            mDialogReview.setCancelable(true);
            mDialogReview.setClicklistener(new DialogReview.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    mDialogReview.getText();
                    mDialogReview.dismiss();

                    // Picker columns follow the area observer: name1 holds the school and name2
                    // the group.
                    schoolname = mDialogReview.getName1();
                    group = mDialogReview.getName2();
                    // getRid also sets the rid and dbrid fields; both become null when no bean in
                    // mGroupBean has this group name.
                    rid = getRid(group);
                    SaveUserData();

                    listView.setAdapter(null);
                    // The list is cleared first, so an empty result shows as an empty list.
                    observeViewModel(province, city, "全部".equals(area) ? "" : area, schoolname, "全部".equals(group) ? "" : group);

                }

                @Override
                public void doCancel() {
                    // Same reset as the region dialog's Cancel: back to the located or default
                    // region with school and group cleared, then saved and reloaded.
                    province = localcation_province;
                    city = localcation_city;
                    area = "";
                    schoolname = "";
                    tv_city.setText(city);
                    dbrid = "";
                    rid = "";
                    group = "";
                    SaveUserData();

                    observeViewModel(province, city, "全部".equals(area) ? "" : area, schoolname, "全部".equals(group) ? "" : group);
                    mDialogReview.dismiss();
                }

                // Records the current picks without saving, so they are passed on when the region
                // dialog's confirm reloads the list, and then switches to the region dialog.
                @Override
                public void doLeft() {
                    mDialogReview.getText();
                    schoolname = mDialogReview.getName1();
                    group = mDialogReview.getName2();

                    showAddressDialog();
                    mDialogReview.dismiss();
                }
            });
            mDialogReview.setCanceledOnTouchOutside(true);
            mDialogReview.show();
            // The title is set after show; it shows the district, or the city when the district is
            // "全部" or empty.
            mDialogReview.setTitle(!"全部".equals(area) && !"".equals(area) ? area : city);
            mDialogReview.initNPV(schoolname + " " + group);

        }
    }

    /**
     * Works like initMap, but a successful fix only records the located region in the localcation_
     * fields and loads the list for it. The user's selection, labels and stored data stay as they
     * are.
     */
    private void initMap1() {
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location.getLatitude() == 0) {
                    Toast toast = Toast.makeText(getActivity(), "定位服务没有开启，请在设置中打开定位服务！", Toast.LENGTH_SHORT);
                    toast.show();
                    tv_city.setText(city);
                    observeViewModel("辽宁省", "沈阳市", "", schoolname, group);
                } else {
                    localcation_province = location.getProvince();
                    localcation_city = location.getCity();
                    localcation_area = "";

                    observeViewModel(localcation_province, localcation_city, localcation_area, schoolname, group);
                }

            }
        };
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果：
        mLocationOption.setOnceLocation(true);
        //获取最近精度最高的一次定位结果：
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialogs this fragment created and releases the location client. Each is
        // null-checked because it is created only on first use.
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
    }

    /**
     * Toggles a single-column picker filled with the given names. Confirming stores the name as
     * group, resolves rid and dbrid, saves, and queries the list directly with no school filter.
     */
    private void showNPVDialog(String[] list) {
        if (mDialogNPV == null) {
            mDialogNPV = new DialogNPV(getActivity(), "请选择活动");
        }
        if (mDialogNPV.isShowing()) {
            mDialogNPV.dismiss();
        } else {
            mDialogNPV.setTitle("请选择活动");
            mDialogNPV.setmDisplayValues(list);
            mDialogNPV.setCancelable(true);
            mDialogNPV.setClicklistener(new DialogNPV.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    String value = mDialogNPV.getText();
                    mDialogNPV.dismiss();
                    tv_group.setText(value);
                    group = value;
                    rid = getRid(group);
                    SaveUserData();

                    listView.setAdapter(null);
                    // Unlike observeViewModel, this call sends the province and city fields and
                    // does not check that the openid is non-empty.
                    viewModel.getListObservable(
                        "",
                        BaseUtils.readLocalUser(getActivity()).getOpenid(),
                        province,
                        city,
                        "全部".equals(area) ? "" : area,
                        dbrid,
                        rid);
                }

                @Override
                public void doCancel() {
                    mDialogNPV.dismiss();
                }
            });
            mDialogNPV.setCanceledOnTouchOutside(true);
            mDialogNPV.show();
            // Preselects the current group name.
            mDialogNPV.initNPV(group);
        }
    }


    /**
     * Sends the list query only when the stored user has an openid; with none, nothing is
     * requested and the list keeps its state. The parameters shadow the region fields, so the
     * passed values are sent, while dbrid and rid always come from the fields. The group parameter
     * is not part of the query.
     */
    private void observeViewModel(String province, String city, String area, String schoolname, String group) {

        // Maps "全部" to empty. For example, (P, C, "全部", "全部", g) queries all of city C with no
        // school filter.
        String property_area = "全部".equals(area) ? "" : area;
        String property_schoolname = "全部".equals(schoolname) ? "" : schoolname;

        String openid = BaseUtils.readLocalUser(getActivity()).getOpenid();
        if (!BaseUtils.isEmpty(openid))
            viewModel.getListObservable(property_schoolname, openid, province, city, property_area, dbrid, rid);
    }

    /**
     * Queries with the current region fields and observes the result on the view lifecycle,
     * building rows as bindViewModel does. It also registers a new group-list observer on the
     * activity lifecycle on every call. Each emission builds a de-duplicated name list and opens
     * the activity picker.
     */
    private void observeViewModel(GroupViewModel viewModel) {
        viewModel.getListObservable(
            "",
            BaseUtils.readLocalUser(getActivity()).getOpenid(),
            province,
            city,
            "全部".equals(area) ? "" : area,
            dbrid,
            rid).observe(getViewLifecycleOwner(), new Observer<List<GroupBean>>() {
            @Override
            public void onChanged(List<GroupBean> data) {
                if (data != null && data.size() > 0) {
                    lists = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < data.size(); i++) {
                        GroupBean item = data.get(i);
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", item.getRid());
                        String image = item.getTopimg();
                        map.put("image", image);
                        map.put("title", item.getTitle());
                        map.put("date", item.getDate());
                        map.put("votedate", item.getVotedate());
                        map.put("count", item.getCount());
                        map.put("group", item.getGroup());
	                    map.put("schoolname", item.getSchoolname());
                        map.put("starttime", item.getStarttime());
                        map.put("endtime", item.getEndtime());
                        map.put("votestarttime", item.getVotestarttime());
                        map.put("voteendtime", item.getVoteendtime());
                        map.put("dbrid", item.getDbrid());
                        lists.add(map);
                    }
                    adapter = new GroupListViewAdapter(getActivity(), lists, GroupFragment.this);
                    listView.setAdapter(adapter);
                }
            }
        });

        this.viewModel.getGrouplistObservable().observe(getActivity(), new Observer<List<GroupBean>>() {
            @Override
            public void onChanged(List<GroupBean> data) {
                // De-duplicates group names in arrival order with "全部" first. For example, groups
                // A, B, A give ["全部", "A", "B"].
                List<String> list = new ArrayList<>();
                list.add("全部");
                if (data != null && data.size() > 0) {
                    for (GroupBean group : data) {
                        if (!list.contains(group.getGroup())) {
                            list.add(group.getGroup());
                        }
                    }
                }
                String[] values = list.toArray(new String[list.size()]);
                showNPVDialog(values);
            }
        });
    }

    @Override
    public void itemClickListener(View view) {
        // The adapter stores a Zujian holder as the row view's tag. Its id, which the row map took
        // from getRid, and its dbrid go to IndexActivity as the extras "rid" and "dbrid".
        GroupListViewAdapter.Zujian zujian = (GroupListViewAdapter.Zujian) view
            .getTag();

        Bundle bundle = new Bundle();
        bundle.putString("rid", zujian.id);
        bundle.putString("dbrid", zujian.dbrid);

        Intent intent = new Intent();
        intent.setClass(getActivity(), IndexActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public boolean onBackPressed() {
        // Returns whether BackHandlerHelper consumed the press for this fragment.
        return BackHandlerHelper.handleBackPress(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on every resume, including the first one after onActivityCreated.
        initData();
        // Handle the back key
        View view = getView();
        if (view != null) {
            // The root view must be focusable and hold focus to receive key events through
            // setOnKeyListener.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                // Only ACTION_UP is handled, so one press, which sends a down and an up, calls
                // navigateUp once and consumes the up event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Navigation.findNavController(v).navigateUp();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Four-argument form of the group list request for the current region, with "全部" sent as an
     * empty district and an empty last argument.
     */
    private void getGroupListObservable() {
        viewModel.getGroupListObservable(province, city, "全部".equals(area) ? "" : area, "");
    }

    /**
     * Linear search of mGroupBean for the first bean whose group equals the name. dbrid and rid
     * are cleared to null first, so a miss or a null list leaves both null. A hit sets both from
     * that bean and returns its rid.
     */
    private String getRid(String group) {
        dbrid = null;
        rid = null;
        if (mGroupBean != null) {
            for (GroupBean item : mGroupBean) {
                if(item.getGroup().equals(group)) {
                    rid = item.getRid();dbrid = item.getDbrid();
                    return item.getRid();
                }
            }
        }
        return null;
    }

    //更新
    private void getVersion() {
        // Fetches the server version as JSON. The version string is parsed as a double and
        // truncated, so "12.0" gives 12, and an update dialog appears only when that number is
        // greater than the installed version code. Parse errors, missing keys and failed calls end
        // silently.
        final int versionCode = VersionTools.getVersion(getActivity());
        viewModel.getVersion(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String ret = response.body().string().toString();
                    JSONObject jsonObject = new JSONObject(ret);
                    String version = jsonObject.getString("version");
                    String content = jsonObject.getString("content");
                    int version_ = (int) Double.parseDouble(version);

                    System.out.println(version+"v"+versionCode+",,"+version_);

                    if(version_!=versionCode)
                    {
                        if(versionCode<version_)
                        {
                            System.out.println(version+"v"+versionCode);
                            // Storage permission is requested before the dialog because the
                            // download writes to external storage.
                            PermisionUtils.verifyStoragePermissions(getActivity());

                            ShowDialog(versionCode,version,content,"http://updates.example/app/download/latest.apk");
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Shows the release notes in a dialog that ignores outside touches. The first button only
     * closes it. The second starts DownloadTask on the given URL behind a progress dialog, and
     * cancelling that dialog cancels the task with interruption.
     */
    private void ShowDialog(int versionCode,String version, String content,String url) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(getActivity());
        mMaterialDialog.content(content)
            .btnText("取消", "更新")

            .title("版本更新 ")
            .titleTextSize(15)
            .show();
        mMaterialDialog.setCanceledOnTouchOutside(false);
        mMaterialDialog.setOnBtnClickL(new OnBtnClickL() {

                @Override
                public void onBtnClick() {
                    mMaterialDialog.dismiss();
                }
            },
            new OnBtnClickL() {

                @Override
                public void onBtnClick() {
                    mMaterialDialog.dismiss();

                    // pBar is assigned before execute, because execute runs onPreExecute on this
                    // thread and that method shows pBar.
                    pBar = new CommonProgressDialog(getActivity());
                    pBar.setCanceledOnTouchOutside(false);
                    pBar.setTitle("正在下载");
                    pBar.setCustomTitle(LayoutInflater.from(getActivity()).inflate(R.layout.title_dialog, null));
                    pBar.setMessage("正在下载");
                    // Starts indeterminate. onProgressUpdate switches it to a 0 to 100 bar once a
                    // percentage arrives, which happens only when the server reports a length.
                    pBar.setIndeterminate(true);
                    pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pBar.setCancelable(true);

                    final DownloadTask downloadTask = new DownloadTask(getActivity());
                    downloadTask.execute(url);
                    pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            downloadTask.cancel(true);
                        }

                    });
                }
            });
    }

    /**
     * File name under the external storage root; DownloadTask writes to this path and update reads
     * from the same one.
     */
    private static final String DOWNLOAD_NAME = "sais";
    private static final int REQUEST_CODE_PERMISSION_SD = 101;
    /**
     * Request code for the settings screen opened after a permanent denial; onActivityResult
     * restarts the version check on it.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * 如果没有同意某权限，再次申请的时候，会告诉用户为什么要这个权限。
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // 自定义对话框。
            AlertDialog.build(getActivity())
                .setTitle(R.string.title_dialog)
                .setMessage(R.string.message_permission_rationale)
                .setPositiveButton(R.string.btn_dialog_yes_permission, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        rationale.resume(); // 用户同意继续申请。
                    }
                })
                .setNegativeButton(R.string.btn_dialog_no_permission, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        rationale.cancel(); // 用户拒绝申请。
                    }
                })
                .show();
        }
    };


    /**
     * Streams the URL into a fixed file on external storage in 4096-byte chunks, publishing a
     * percentage when the length is known. doInBackground returns null on success or cancellation
     * and an error message otherwise. A partial wake lock is held from onPreExecute until
     * onPostExecute or onCancelled.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {
        private PowerManager.WakeLock mWakeLock;
        /**
         * Activity context given at creation; it supplies the power service and the error toast.
         */
        private Context context;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // This message becomes the result, which onPostExecute shows in its toast.
                    return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
                }
                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                File file;
                if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                    // Always the same path, so each download overwrites the previous file.
                    file = new File(Environment.getExternalStorageDirectory(),DOWNLOAD_NAME);
                    // The parent here is the storage root itself, so mkdirs matters only if that
                    // root is absent.
                    if(!file.exists() && !file.getParentFile().exists()){
                        file.getParentFile().mkdirs();
                    }
                } else {

                    Toast.makeText(getActivity(), "sd卡未挂载", Toast.LENGTH_LONG).show();
                    file = null;
                }
                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(file);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        // Returning here leads to onCancelled instead of onPostExecute; the
                        // finally block still closes the streams and disconnects.
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                System.out.println(e.toString());
                return e.toString();
            } finally {
                // Each close is null-checked because the exception may come before a stream is
                // opened.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The lock is released in onCancelled or onPostExecute, and AsyncTask runs exactly one
            // of them.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,getClass().getName());
            mWakeLock.acquire();
            pBar.show();
        }

        @Override
        protected void onCancelled(String result) {
            // A cancelled download skips onPostExecute, so the lock is released here.
            mWakeLock.release();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            pBar.setIndeterminate(false);
            // Percentages are 0 to 100, so the maximum matches what doInBackground publishes.
            pBar.setMax(100);
            pBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result)
        {
            // A null result means the copy loop finished, so the file is installed. Any message,
            // including a non-200 status, leads to the storage permission request and a toast
            // containing that message.
            mWakeLock.release();
            pBar.dismiss();
            if (result != null)
            {
                // 请求权限。
                AndPermission.with(getActivity())
                    .requestCode(REQUEST_CODE_PERMISSION_SD)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .rationale(rationaleListener)
                    .send();

                Toast.makeText(context,"您未打开SD卡权限"+result, Toast.LENGTH_LONG).show();

            }
            else
                update();
        }
    }

    /**
     * 成功回调的方法，用注解即可，里面的数字是请求时的requestCode。
     */
    @PermissionYes(REQUEST_CODE_PERMISSION_SD)
    private void getMultiYes(List<String> grantedPermissions) {
        // Shows only a toast; the download is not restarted here.
        Toast.makeText(getActivity(), R.string.message_post_succeed, Toast.LENGTH_SHORT).show();

    }

    /**
     * 失败回调的方法，用注解即可，里面的数字是请求时的requestCode。
     */
    @PermissionNo(REQUEST_CODE_PERMISSION_SD)
    private void getMultiNo(List<String> deniedPermissions) {
        // After the toast, a permanent denial opens the library's settings dialog with
        // REQUEST_CODE_SETTING, and onActivityResult handles the return from it.
        Toast.makeText(getActivity(), R.string.message_post_failed, Toast.LENGTH_SHORT).show();

        // 是否有不再提示并拒绝的权限。
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // 用默认的提示语。
            AndPermission.defaultSettingDialog(this, REQUEST_CODE_SETTING).setTitle(R.string.title_dialog).setMessage(R.string.message_permission_failed).setPositiveButton(R.string.btn_dialog_yes_permission).setNegativeButton(R.string.btn_dialog_no_permission, null).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The @PermissionYes and @PermissionNo methods run only because results are forwarded
        // here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 把结果交给AndPermission处理。
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Returning from settings restarts the whole version check, which can offer the
            // download again.
            case REQUEST_CODE_SETTING://从设置页面返回
                Toast.makeText(getActivity(), R.string.message_setting_back, Toast.LENGTH_LONG).show();
                this.getVersion();
                break;
            default:
                break;
        }
    }

    /**
     * Installs the downloaded file. On Android 8.0 and later, if the app may not yet install
     * packages, it opens the unknown-sources screen and still calls installApk right away, without
     * waiting for the user's choice.
     */
    private void update() {
        File file = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getActivity().getPackageManager().canRequestPackageInstalls()) {
                //管理未知来源
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + getActivity().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);

                installApk(file);
            }
            else{
                installApk(file);
            }
        }
        else {
            installApk(file);
        }
    }

    protected void installApk(final File file) {
        if (!file.exists()) {
            return;
        }
        if (!isSignedAsInstalledApp(file)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //兼容版本更新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".fileProvider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        getActivity().startActivity(intent);
    }

    /**
     * True only when the archive parses, declares this app's package name, and has the same
     * signature set as the installed package. Order does not matter because both are compared as
     * sets. Missing or empty signatures on either side, or a failed lookup, give false.
     */
    private boolean isSignedAsInstalledApp(File file) {
        try {
            PackageManager pm = getActivity().getPackageManager();
            String packageName = getActivity().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !packageName.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Signature equality compares the encoded signature bytes, so the sets match only when
            // both packages carry the same signing certificates.
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
