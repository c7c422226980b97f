/*
 * Collects a city, school, grade, class and name, looks up the matching vote user on the server,
 * and opens VoteUserActivity for it. City, school and name choices come from lists the view model
 * loads; observers registered in initView turn each arriving list into a picker dialog. Grade and
 * class come from string-array resources. Confirming a picker writes its label and, for grade,
 * class and name, the shared fields grade, userclass and dbrid, which later requests send along
 * with province, city and area. Order matters: the school request uses the chosen area, and the
 * name list is requested only after school, grade and class are set.
 */
package com.garvatra.sais.ui.guide;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.garvatra.sais.R;
import com.garvatra.sais.model.bean.AddressBean;
import com.garvatra.sais.model.bean.SchoolBean;
import com.garvatra.sais.model.bean.VoteUserBean;
import com.garvatra.sais.ui.activity.VoteUserActivity;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.view.DialogAddress;
import com.garvatra.sais.view.DialogNPV;
import com.garvatra.sais.view.SelectDialog;
import com.garvatra.sais.view.SelectDialog1;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GuideTybmFragment extends Fragment {

    /**
     * Read once from the stored local user; the Next request reads the user again to get its
     * openid.
     */
    String uid;
    GuideTybmViewModel viewModel;
    TextView btn_back;
    Button btn_next;

    TextView tv_city;
    TextView tv_school;
    TextView tv_grade;
    TextView tv_class;
    TextView tv_name;

    private DialogAddress mDialogAddress;
    private DialogNPV mDialogNPV;
    private String province;
    private String city;
    private String area;
    /**
     * Hold the grade and class picker values. Both start at 0, which the name field's check treats
     * as not yet chosen.
     */
    private int grade;
    private int userclass;
    /**
     * Set when a name is confirmed, taken from the matching VoteUserBean, and sent with the Next
     * request.
     */
    private String dbrid;

    private List<AddressBean> addressBeanList;
    /**
     * Latest school list from the observer, kept even when it is null.
     */
    private List<SchoolBean> schoolBeanList;
    private List<VoteUserBean> voteUserBeanList;
    /**
     * Activity resources, read in onCreateView and used for the grade and class string arrays.
     */
    private Resources res;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        viewModel = new ViewModelProvider(this).get(GuideTybmViewModel.class);

        uid = BaseUtils.readLocalUser(getActivity()).getUid();

        View root = inflater.inflate(R.layout.fragment_guide_tybm, container, false);

        btn_next = root.findViewById(R.id.btn_next);
        tv_city = root.findViewById(R.id.tv_city);
        tv_school = root.findViewById(R.id.tv_school);
        tv_grade = root.findViewById(R.id.tv_grade);
        tv_class = root.findViewById(R.id.tv_class);
        tv_name = root.findViewById(R.id.tv_name);

        res = getActivity().getResources();

        // Checks the school before the name and reports only the first one missing.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtils.isEmpty(tv_school.getText().toString())) {
                    Toast.makeText(getActivity(), "请选择学校", Toast.LENGTH_SHORT).show();
                } else if (BaseUtils.isEmpty(tv_name.getText().toString())) {
                    Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
                } else {
                    // Sends the school text, grade and class as decimal strings (grade 3 gives
                    // "3"), the entered name, the stored user's openid and the dbrid picked with
                    // the name.
                    viewModel.getVoteUserByName(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                String result = response.body().string();
                                if (result != null) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // The reply must be a JSON object carrying rid, id and dbrid.
                                    // This local dbrid is the server's value and shadows the
                                    // field.
                                    String rid = jsonObject.getString("rid");
                                    String tid = jsonObject.getString("id");
                                    String dbrid = jsonObject.getString("dbrid");
                                    // The ids travel as string extras alongside fixed flag and
                                    // startUp markers. The host activity then finishes, so Back
                                    // does not return to this form.
                                    Intent intent1 = new Intent();
                                    intent1.putExtra("flag", "guide");
                                    intent1.putExtra("startUp", "voteuser");
                                    intent1.putExtra("rid", rid);
                                    intent1.putExtra("tid", tid);
                                    intent1.putExtra("dbrid", dbrid);
                                    intent1.setClass(getActivity(), VoteUserActivity.class);
                                    startActivity(intent1);
                                    getActivity().finish();
                                } else {
                                    Toast.makeText(getActivity(), "未找到相关信息！", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    }, tv_school.getText().toString(), String.valueOf(grade), String.valueOf(userclass), tv_name.getText().toString(), BaseUtils.readLocalUser(getActivity()).getOpenid(), dbrid);
                }
            }
        });

        btn_back = root.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this destination from the navigation back stack; getView() finds the same
                // controller that the clicked view would.
                Navigation.findNavController(getView()).popBackStack();
            }
        });

        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches addresses on each tap. The dialog opens only when the observer set up in
                // initView receives a non-empty list.
                getAddressListObservable();
            }
        });

        tv_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for schools within the chosen province, city and area; before a city is
                // picked, these fields are still null.
                getSchoolListObservable();
            }
        });

        tv_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 2 makes the picker's confirm store its value in grade as well as setting the
                // label.
                showNPVDialog(res.getStringArray(R.array.join_grade), 2);
            }
        });

        tv_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNPVDialog(res.getStringArray(R.array.join_class), 3);
            }
        });

        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name list depends on school, grade and class, checked in that order, so only
                // the first gap is reported.
                if (BaseUtils.isEmpty(tv_school.getText().toString())) {
                    Toast.makeText(getActivity(), "请选择学校", Toast.LENGTH_SHORT).show();
                } else if (grade == 0) {
                    Toast.makeText(getActivity(), "请选择年级", Toast.LENGTH_SHORT).show();
                } else if (userclass == 0) {
                    Toast.makeText(getActivity(), "请选择班级", Toast.LENGTH_SHORT).show();
                } else {
                    getNameListObservable();
                }
            }
        });

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void initView() {
        // Observers use the host activity as their lifecycle owner, so they stay active as long as
        // the activity does. A newly added observer also receives the view model's current value
        // at once.
        viewModel.getAddresslistObservable().observe(getActivity(), new Observer<List<AddressBean>>() {
            @Override
            public void onChanged(List<AddressBean> addressBeans) {
                // A null or empty list opens no dialog.
                if (addressBeans != null && addressBeans.size() > 0) {
                    showAddressDialog(addressBeans);
                }
            }
        });

        viewModel.getSchoollistObservable().observe(getActivity(), new Observer<List<SchoolBean>>() {
            @Override
            public void onChanged(List<SchoolBean> schoolBeans) {
                schoolBeanList = schoolBeans;
                if (schoolBeans != null && schoolBeans.size() > 0) {
                    // A placeholder leads the list, and repeated school names are kept once:
                    // schools A, B, A become 请选择, A, B.
                    List<String> arrayList = new ArrayList<String>();
                    arrayList.add("请选择");
                    for (SchoolBean schoolBean : schoolBeans) {
                        if (!arrayList.contains(schoolBean.getSchoolname())) {
                            arrayList.add(schoolBean.getSchoolname());
                        }
                    }

                    // Tag 1 routes the chosen text into tv_school.
                    String[] simpleDepTS = arrayList.toArray(new String[arrayList.size()]);
                    showNPVDialog(simpleDepTS, 1);
                }
            }
        });

        viewModel.getVoteuserlistObservable().observe(getActivity(), new Observer<List<VoteUserBean>>() {
            @Override
            public void onChanged(List<VoteUserBean> voteUserBeans) {
                // Kept so the name picker's confirm can look up the dbrid of the chosen name.
                voteUserBeanList = voteUserBeans;
                if (voteUserBeans != null && voteUserBeans.size() > 0) {
                    // Same placeholder and de-duplication as the school list, so two people with
                    // the same name show as a single entry.
                    List<String> arrayList = new ArrayList<String>();
                    arrayList.add("请选择");
                    for (VoteUserBean voteUserBean : voteUserBeans) {
                        if (!arrayList.contains(voteUserBean.getName())) {
                            arrayList.add(voteUserBean.getName());
                        }
                    }

                    String[] simpleDepTS = arrayList.toArray(new String[arrayList.size()]);
                    showNPVDialog(simpleDepTS, 4);
                }
            }
        });
    }

    /**
     * One DialogAddress is built lazily and reused. A call while it is showing dismisses it
     * instead of reopening it, and the listener is replaced on each opening.
     */
    private void showAddressDialog(List<AddressBean> addressBeans) {
        if (mDialogAddress == null) {
            mDialogAddress = new DialogAddress(getActivity(), "选择城市");
        }

        if (mDialogAddress.isShowing()) {
            mDialogAddress.dismiss();
        } else {
            mDialogAddress.setmDisplayValues(addressBeans);
            mDialogAddress.setCancelable(true);
            mDialogAddress.setClicklistener(new DialogAddress.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    String text = mDialogAddress.getText();
                    mDialogAddress.dismiss();
                    // Province, city and district are read from the dialog after dismiss and feed
                    // the school and name requests.
                    province = mDialogAddress.getProvince();
                    city = mDialogAddress.getCity();
                    area = mDialogAddress.getDistrict();
                    tv_city.setText(text);
                }

                @Override
                public void doCancel() {
                    mDialogAddress.dismiss();
                }
            });
            mDialogAddress.setCanceledOnTouchOutside(true);
            mDialogAddress.show();
            // Runs after show, with the label's current text.
            mDialogAddress.initNPV(tv_city.getText().toString());
        }
    }

    /**
     * @param typeTag 1学校2年级3班级4姓名
     */
    private void showNPVDialog(String[] simpleDepTS, final int typeTag) {
        // Tags not listed keep the title "请选择". One DialogNPV serves all four fields, and the
        // constructor title applies only on first creation, so setTitle below refreshes it. The
        // listener set on each opening makes confirm write the field for the latest tag.
        String title = "请选择";
        switch (typeTag) {
            case 1:
                title = "选择学校";
                break;
            case 2:
                title = "选择年级";
                break;
            case 3:
                title = "选择班级";
                break;
            case 4:
                title = "选择姓名";
                break;
            default:
        }

        if (mDialogNPV == null) {
            mDialogNPV = new DialogNPV(getActivity(), title);
        }

        // A call while the picker is showing only dismisses it.
        if (mDialogNPV.isShowing()) {
            mDialogNPV.dismiss();
        } else {
            mDialogNPV.setTitle(title);
            mDialogNPV.setmDisplayValues(simpleDepTS);// 函数自定义，String类型集合
            mDialogNPV.setCancelable(true);
            mDialogNPV.setClicklistener(new DialogNPV.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    String text = mDialogNPV.getText();
                    mDialogNPV.dismiss();
                    switch (typeTag) {
                        case 1:
                            tv_school.setText(text);
                            break;
                        case 2:
                            tv_grade.setText(text);
                            // The picker's getValue, not its text, is kept for the requests.
                            grade = mDialogNPV.getValue();
                            break;
                        case 3:
                            tv_class.setText(text);
                            userclass = mDialogNPV.getValue();
                            break;
                        case 4:
                            tv_name.setText(text);
                            // There is no break, so if several beans share the chosen name, the
                            // last one's dbrid wins. With no match, dbrid keeps its earlier value.
                            for (VoteUserBean json : voteUserBeanList) {
                                if (json.getName().equals(text)) {
                                    dbrid = json.getDbrid();
                                }
                            }
                            break;
                        default:
                    }
                }

                @Override
                public void doCancel() {
                    mDialogNPV.dismiss();
                }
            });
            mDialogNPV.setCanceledOnTouchOutside(true);
            mDialogNPV.show();
            // Runs after show, once the values and listener are set.
            mDialogNPV.initNPV();
        }
    }

    private void getSchoolListObservable() {
        // The result arrives through getSchoollistObservable, which initView turns into the tag-1
        // picker.
        viewModel.getSchoolListObservable(province, city, area, "", "", "1", "");
    }

    private void getNameListObservable() {
        // Grade and class go as decimal strings. The result opens the tag-4 picker through the
        // voteuser observer.
        viewModel.getNameListObservable(province, city, area, tv_school.getText().toString(), String.valueOf(grade), String.valueOf(userclass), "");
    }

    private void getAddressListObservable() {
        // The result reaches showAddressDialog through the address observer.
        viewModel.getAddressListObservable("1", "");
    }

    /**
     * A city picker built from a SelectDialog, using the current label as its starting text.
     * Confirm joins the parts with two spaces, so province P, city C and area A show as "P  C  A".
     */
    private void showDialogCity(List<AddressBean> addressBeans) {
        final SelectDialog dialog1 = new SelectDialog(getActivity(), addressBeans, tv_city.getText().toString());
        dialog1.setCancelable(true);
        dialog1.show();
        dialog1.setClicklistener(new SelectDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                province = dialog1.getProvince();
                city = dialog1.getCity();
                area = dialog1.getArea();
                dialog1.dismiss();
                tv_city.setText(province + "  " + city + "  " + area);
            }

            @Override
            public void doCancel() {

            }
        });
    }

    /**
     * Builds a new SelectDialog1 on each call; its getProvince result is the selected entry, which
     * is written to tv_school.
     */
    private void showDialogSchool(String[] simpleDepTS) {
        final SelectDialog1 dialog1 = new SelectDialog1(getActivity(), simpleDepTS, tv_school.getText().toString());
        dialog1.setTitle("选择学校");
        dialog1.setCancelable(true);
        dialog1.show();
        dialog1.setClicklistener(new SelectDialog1.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                String text = dialog1.getProvince();
                dialog1.dismiss();
                tv_school.setText(text);
            }

            @Override
            public void doCancel() {

            }
        });
    }

    /**
     * Same pattern as the school picker, writing the chosen entry into tv_name.
     */
    private void showDialogName(String[] simpleDepTS) {
        final SelectDialog1 dialog1 = new SelectDialog1(getActivity(), simpleDepTS, tv_name.getText().toString());
        dialog1.setTitle("选择姓名");
        dialog1.setCancelable(true);
        dialog1.show();
        dialog1.setClicklistener(new SelectDialog1.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                String text = dialog1.getProvince();
                dialog1.dismiss();
                tv_name.setText(text);
            }

            @Override
            public void doCancel() {

            }
        });
    }

    /**
     * Besides setting the label, stores getCurrentProvince in grade, which the name check and the
     * requests use.
     */
    private void showDialogGrade(String[] simpleDepTS) {
        final SelectDialog1 dialog1 = new SelectDialog1(getActivity(), simpleDepTS, tv_grade.getText().toString());
        dialog1.setTitle("选择年级");
        dialog1.setCancelable(true);
        dialog1.show();
        dialog1.setClicklistener(new SelectDialog1.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                String text = dialog1.getProvince();
                dialog1.dismiss();
                tv_grade.setText(text);
                grade = dialog1.getCurrentProvince();
            }

            @Override
            public void doCancel() {

            }
        });
    }

    /**
     * Same as the grade picker, but stores getCurrentProvince in userclass.
     */
    private void showDialogClass(String[] simpleDepTS) {
        final SelectDialog1 dialog1 = new SelectDialog1(getActivity(), simpleDepTS, tv_class.getText().toString());
        dialog1.setTitle("选择班级");
        dialog1.setCancelable(true);
        dialog1.show();
        dialog1.setClicklistener(new SelectDialog1.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                String text = dialog1.getProvince();
                dialog1.dismiss();
                tv_class.setText(text);
                userclass = dialog1.getCurrentProvince();
            }

            @Override
            public void doCancel() {

            }
        });
    }

}
