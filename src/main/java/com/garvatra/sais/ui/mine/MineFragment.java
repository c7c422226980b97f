/*
 * Shows and edits the current user's profile: it reads the local uid, loads the member record for
 * it and fills the item rows from the JSON reply. Tapping a row opens a picker (an address dialog,
 * a school wheel fed by the view model's school list, list dialogs for grade and class, or a text
 * prompt for the signature), and each picker writes its choice back into that row. The province,
 * city and area fields are shared by the load, the address picker and submit. Submit copies the
 * row texts and these fields into a MemberBean, saves it and toasts the message matched to the
 * returned code.
 */
package com.garvatra.sais.ui.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvatra.sais.R;
import com.garvatra.sais.api.ServiceApi;
import com.garvatra.sais.base.BaseFragment;
import com.garvatra.sais.itemgroup.widget.ItemGroup;
import com.garvatra.sais.model.bean.MemberBean;
import com.garvatra.sais.model.bean.SchoolBean;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.DialogTool;
import com.garvatra.sais.view.DialogAddress;
import com.garvatra.sais.view.DialogNPV;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineFragment extends BaseFragment implements ItemGroup.ItemOnClickListener {
    MineViewModel viewModel;
    View root;
    Button button_submit;
    ItemGroup ig_nickname,ig_sex,ig_area,ig_school,ig_grade,ig_class,ig_description;
    SimpleDraweeView user_detail_icon;
    String uid;
    private LinearLayout ib_title_back;
    private DialogNPV mDialogNPV;

    private DialogAddress mDialogAddress;
    SimpleDraweeView iv_avatar;
    private LinearLayout lineItemLayout;
    private List<Map<String, Object>> lists;
    /**
     * The address parts are kept apart from the displayed text so that submit can send them as
     * separate fields; they stay null until the member load or the address picker sets them.
     */
    private String province;
    private String city;
    private String area;
    /**
     * Holds the most recently built grade or class list dialog; each tap on those rows replaces
     * it.
     */
    Dialog dialog = null;



    /**
     * The view model and uid are obtained before anything uses them, and the views are looked up
     * before initView registers its observer.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(MineViewModel.class);
        // The uid from locally stored user data identifies the member both for the load in
        // observeViewModel and for the save in submit.
        uid = BaseUtils.readLocalUser(getActivity()).getUid();
        root = inflater.inflate(R.layout.fragment_mine, container, false);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // A translucent status bar lets the layout draw under the system bar; initView sets the
        // same flag and hides the action bar again.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS );
        button_submit = root.findViewById(R.id.button_submit);
        ig_nickname = root.findViewById(R.id.ig_nickname);
        ig_sex = root.findViewById(R.id.ig_sex);
        ig_area = root.findViewById(R.id.ig_area);
        ig_school = root.findViewById(R.id.ig_school);
        ig_grade = root.findViewById(R.id.ig_grade);
        ig_class = root.findViewById(R.id.ig_class);
        ig_description = root.findViewById(R.id.ig_description);
        ib_title_back = root.findViewById(R.id.layout_back);


        ib_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back row pops the navigation stack, the same as the home item in
                // onOptionsItemSelected.
                NavController navController = Navigation.findNavController(getView());
                navController.popBackStack();
            }
        });
        ig_nickname.setItemOnClickListener(this);
        ig_sex.setItemOnClickListener(this);
        ig_area.setItemOnClickListener(this);
        ig_school.setItemOnClickListener(this);
        ig_grade.setItemOnClickListener(this);
        ig_class.setItemOnClickListener(this);
        ig_description.setItemOnClickListener(this);
        // Created here already, though showAddressDialog still creates it when it is null.
        mDialogAddress = new DialogAddress(getActivity(), "选择城市");

        iv_avatar = root.findViewById(R.id.iv_avatar);

        initStatusBar();
        initView();

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        // Needed so that onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);
        return root;
    }

    /**
     * The home item pops the navigation back stack and returns true; any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavController navController = Navigation.findNavController(getView());
                navController.popBackStack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initView() {

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        getActivity().getWindow().addFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS );
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        viewModel.getIsCompleted().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The list is read only once isCompleted reports "1", so the picker opens after
                // the fetch has ended; a null or empty list opens nothing.
                if(("1").equals(s)) {
                    List<SchoolBean> ar = viewModel.getListObservable().getValue();

                    if (ar != null && ar.size() > 0) {
                        List<String> list = new ArrayList<>();
                        lists = new ArrayList<>();

                        // Only school names go to the picker, so it hands back a name and not a
                        // SchoolBean; for example, two schools give a two-entry name array.
                        for (int i = 0; i < ar.size(); i++) {
                            list.add(ar.get(i).getSchoolname());
                        }
                        String[] listDatas = list.toArray(new String[list.size()]);
                        showNPVDialog(listDatas);
                    }
                }
            }
        });

        //设置Fragment为可重写菜单栏
        setHasOptionsMenu(true);
    }




    /**
     * ViewModelProvider scoped to this fragment returns the same MineViewModel instance made in
     * onCreateView, so the member load starts after the views exist and writes into them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MineViewModel mineViewModel = new ViewModelProvider(this).get(MineViewModel.class);
        observeViewModel(mineViewModel);

    }

    /**
     * The save request is built from the current row texts plus the stored address parts; nickname
     * and gender are not copied into the bean.
     */
    private void submit() {
        MemberBean memberBean = new MemberBean();
        memberBean.setUid(uid);
        memberBean.setSchoolname(ig_school.getText());
        // Removes the suffix added on load, so a row showing "3年级" is sent as "3".
        String grade = ig_grade.getText().replace("年级","");
        memberBean.setGrade(grade);
        memberBean.setMember_class(ig_class.getText());
        memberBean.setSignature(ig_description.getText());
        memberBean.setResideprovince(province);
        memberBean.setResidecity(city);
        // An area of "全部" is sent as an empty district, matching the address picker, which leaves
        // it out of the displayed text.
        memberBean.setResidedist(("全部").equals(area)?"":area);
        viewModel.setting(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is a plain result code, not JSON. It is looked up in
                    // ServiceApi.Settingapi, whose rows pair a code at index 0 with a message at
                    // index 1, and the first matching row's message is toasted. If the body is
                    // missing or cannot be read, the exception is caught and no message is shown.
                    String resultCode = response.body().string().toString();
                    // A code with no matching row shows no message.
                    for (int i = 0; i < ServiceApi.Settingapi.length; i++) {

                        if (ServiceApi.Settingapi[i][0].equals(resultCode)) {
                            Toast.makeText(getActivity(), ServiceApi.Settingapi[i][1], Toast.LENGTH_SHORT).show();
                            if(ServiceApi.Settingapi[i][0].equals("0200")){
                            }
                            break;
                        }
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        }, memberBean);

    }


    /**
     * Acts as a toggle: if the school dialog is already showing, the tap dismisses it. Otherwise
     * the names are set before show() is called, and initNPV runs after it.
     */
    private void showNPVDialog(String[] displayValues) {
        if (mDialogNPV == null) {
            mDialogNPV = new DialogNPV(getActivity(), "选择学校");
        }
        if (mDialogNPV.isShowing()) {
            mDialogNPV.dismiss();
        } else {
            //定义标题
            mDialogNPV.setTitle("选择学校");
            mDialogNPV.setmDisplayValues(displayValues);
            mDialogNPV.setCancelable(true);
            mDialogNPV.setClicklistener(new DialogNPV.ClickListenerInterface() {
                @Override
                public void doConfirm() {


                    // On confirm, the dialog's current text becomes the school row text; cancel
                    // only dismisses the dialog.
                    String title = mDialogNPV.getText();
                    mDialogNPV.dismiss();

                    ig_school.setText(title);

                }
                @Override
                public void doCancel() {
                    mDialogNPV.dismiss();
                }
            });
            mDialogNPV.setCanceledOnTouchOutside(true);
            mDialogNPV.show();
            mDialogNPV.initNPV();
        }
    }

    /**
     * The member record for uid is parsed as JSON and each row is filled in turn with getString. A
     * missing key throws, so the rows after it stay unfilled, and the exception is caught with
     * nothing further done.
     */
    private void observeViewModel(MineViewModel viewModel) {


        viewModel.getMemberByUid(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String body = response.body().string().toString();
                    JSONObject jsonObject = new JSONObject(body);
                    // The avatar value is parsed as a URI and loaded into the Fresco view.
                    Uri uri = Uri.parse(jsonObject.getString("avatar"));
                    iv_avatar.setImageURI(uri);
                    ig_nickname.setText(jsonObject.getString("nickname"));
                    // A gender of "1" shows as 男; any other value shows as 女.
                    ig_sex.setText("1".equals(jsonObject.getString("gender"))?"男":"女");
                    // The raw parts are kept for submit and for seeding the address picker. The
                    // row shows them joined with no separator, so A, B, C becomes "ABC", unlike
                    // the spaced form the picker writes.
                    province=jsonObject.getString("resideprovince");
                    city=jsonObject.getString("residecity");
                    area=jsonObject.getString("residedist");
                    ig_area.setText(province+city+area);
                    ig_school.setText(jsonObject.getString("schoolname"));
                    // The grade row shows the number with the 年级 suffix, so "3" becomes "3年级",
                    // which submit strips again; the JSON key "class" fills the class row.
                    ig_grade.setText(jsonObject.getString("grade")+"年级");
                    ig_class.setText(jsonObject.getString("class"));
                    ig_description.setText(jsonObject.getString("signature"));



                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        },uid);

    }


    /**
     * Toggles like showNPVDialog. On confirm it stores the picked province, city and district and
     * shows them separated by spaces, leaving out a district of "全部"; for example, P, C, 全部
     * becomes "P C".
     */
    private void showAddressDialog() {
        if (mDialogAddress == null) {
            mDialogAddress = new DialogAddress(getActivity(), "选择城市");
        }
        if (mDialogAddress.isShowing()) {
            mDialogAddress.dismiss();
        } else {

            mDialogAddress.setCancelable(true);
            mDialogAddress.setClicklistener(new DialogAddress.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    String title =mDialogAddress.getText();
                    mDialogAddress.dismiss();
                 province = mDialogAddress.getProvince();
                 city = mDialogAddress.getCity();
                 area = mDialogAddress.getDistrict();
                    String value = province+" "+city+("全部".equals(area)?"":" "+area);
                    ig_area.setText(value);
                }
                @Override
                public void doCancel() {
                    mDialogAddress.dismiss();
                }
            });
            mDialogAddress.setCanceledOnTouchOutside(true);
            mDialogAddress.show();
            // Seeds the picker with the current parts joined by spaces, in the same province,
            // city, district order the confirm handler reads back.
            mDialogAddress.initNPV(province+" "+city+" "+area);
        }
    }


    /**
     * Dispatches on the tapped row's id; the nickname and sex rows have no case, so tapping them
     * does nothing.
     */
    @Override
    public void onItemClick(View v) {
        // The grade choices carry the 年级 suffix, so a picked value matches the loaded form that
        // submit strips.
        String[] gradelists = new String[] { "1年级","2年级","3年级","4年级","5年级","6年级","7年级","8年级","9年级"};
        switch (v.getId()) {
            case R.id.ig_area:
                showAddressDialog();
                break;
            case R.id.ig_class:
                List<String> list = new ArrayList<>();

                // The class choices are the numbers 1 to 40 as strings.
                for (int i = 1; i <= 40; i++) {
                    list.add(String.valueOf(i));
                }

                String[] classlists = list.toArray(new String[list.size()]);
                // The item listener sets the class row to the entry at the tapped index; the 取消
                // button only dismisses the dialog.
                dialog = DialogTool.createListDialog(getActivity(), "选择班级", classlists, "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //弹出显示所点击的选项
                                ig_class.setText(classlists[which]);
                            }
                        }, DialogInterface.BUTTON1);
                dialog.show();
                AlertDialog.Builder b2 = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                //设置标题
                b2.setTitle("选择班级");
                //设置列表项
                b2.setItems(classlists, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ig_class.setText(classlists[which]);
                    }
                });
                break;
            case R.id.ig_school:
                // Opens no picker here: it starts the school fetch with an empty filter and
                // region, and the observer registered in initView opens the picker when the fetch
                // completes.
                viewModel.getListObservable("","");
                break;

            case R.id.ig_grade:


                // Works like the class dialog: the tapped index picks the grade text, suffix
                // included, and 取消 only dismisses.
                dialog = DialogTool.createListDialog(getActivity(), "选择年级", gradelists, "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //弹出显示所点击的选项
                                ig_grade.setText(gradelists[which]);
                            }
                        }, DialogInterface.BUTTON1);
                dialog.show();
                AlertDialog.Builder b1 = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                //设置标题
                b1.setTitle("选择年级");
                //设置列表项
                b1.setItems(gradelists, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ig_grade.setText(gradelists[which]);
                    }
                });
                break;

            case R.id.ig_description:
                // The prompt starts empty rather than with the current signature; 确定 replaces the
                // row text, and 取消 closes it with no change.
                final EditText et = new EditText(getActivity());

                new AlertDialog.Builder(getActivity()).setTitle("请输入个性签名")
                        .setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ig_description.setText(et.getText().toString());
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;


        }
    }

}
