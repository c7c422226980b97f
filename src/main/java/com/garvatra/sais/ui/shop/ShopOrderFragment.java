/*
 * Shows an existing points-shop order passed in as the "shopOrder" argument, fetches its details
 * and goods from the server, and lets the user fill in consignee, address and phone and submit it.
 * onCreateView wires the views and the submit handler, then initData takes the order id from the
 * argument; onActivityCreated calls updateViewModelAll, which fills the form, the lists field and
 * the list adapter from the fetched order. Submitting validates the form, builds a ShopOrder with
 * status "20" and one detail per loaded goods row, and sends it through the view model. A "200"
 * reply navigates to the success screen with that order. The submit button is visible only while
 * the order status is "10", checked on resume and again once the order loads.
 */
package com.garvatra.sais.ui.shop;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.garvatra.sais.R;
import com.garvatra.sais.adapter.ShopOrderListViewAdapter;
import com.garvatra.sais.base.BaseFragment;
import com.garvatra.sais.model.bean.GoodsBean;
import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.garvatra.sais.model.bean.ShopOrder;
import com.garvatra.sais.model.bean.ShopOrderDetailBean;
import com.garvatra.sais.utils.BackHandlerHelper;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.FragmentBackHandler;
import com.garvatra.sais.utils.GetJsonDataUtil;
import com.garvatra.sais.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for its own list adapter and as a back-press handler through
 * BackHandlerHelper.
 */
public class ShopOrderFragment extends BaseFragment implements ShopOrderListViewAdapter.OnItemClickListener , FragmentBackHandler {
    private LinearLayout ib_title_back;
    private ShopOrder shopOrder;
    private ListView listView;
    private ShopOrderViewModel viewModel;
    /**
     * Rows of the loaded order, each a map with "id" and "goodsBean". It is null until the
     * getOrder response arrives, and submit reads it to build the order details.
     */
    private List<Map<String, Object>> lists;
    private String rid;
    private String dbrid;
    private int userPoints;

    int ischecking;
    private ShopOrderListViewAdapter adapter;
    private ProgressDialog mDialog;

    /**
     * Reset to 0 each time updateViewModelAll reloads the order.
     */
    int data_offset = 0;
    int data_rows = 4;
    private Button btn_total;
    private Button btn_submit;
    LocalUserDataModel user;
    private EditText et_consignee;
    private EditText et_address;
    private EditText et_phone;
    private TextView user_points;
    /**
     * Copied from the argument order in initData; used both as the id to fetch and as the id of
     * the order that is submitted.
     */
    private int orderid;
    private TextView tv_points;
    private LinearLayout layout_titlebar;
    /**
     * Set from the fetched order's "totalpoints"; submit sums its own local total from the goods
     * rows instead.
     */
    private int totalpoints;
    private int total;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment, so the view model lives as long as the fragment does.
        viewModel =
                new ViewModelProvider(this).get(ShopOrderViewModel.class);
        // The dialog cannot be cancelled by the user, so it stays up until the submit callbacks
        // dismiss it or the fragment is destroyed.
        mDialog = new ProgressDialog(getActivity());
        //(2)使用指定的风格
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //（4）设置对话框 的显示内容
        mDialog.setMessage("请稍等");
        mDialog.setIndeterminate(false);
        //（6）设置对话框 能否用“取消按键”取消
        mDialog.setCancelable(false);
        View root = inflater.inflate(R.layout.fragment_shop_order, container, false);
        // The stored user's uid is passed to the member and order requests, and has its double
        // quotes removed before being parsed as an integer.
        user = BaseUtils.readLocalUser(getActivity());
        // Hides the activity's action bar because the layout brings its own title bar with a back
        // button.
        ActionBar action = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if(action != null)
            action.hide();

        Window window = getActivity().getWindow();

        // translucent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        listView = (ListView)root.findViewById(R.id.replylist);
        btn_submit = (Button)root.findViewById(R.id.btn_submit);
        btn_total = (Button)root.findViewById(R.id.btn_total);
        ib_title_back =  (LinearLayout) root.findViewById(R.id.layout_back);
        et_consignee =  (EditText) root.findViewById(R.id.et_consignee);
        et_address =  (EditText) root.findViewById(R.id.et_address);
        et_phone =  (EditText) root.findViewById(R.id.et_phone);
        user_points =  (TextView) root.findViewById(R.id.user_points);
        layout_titlebar = (LinearLayout) root.findViewById(R.id.layout_titlebar);
        ib_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(ShopOrderFragment.this.getView()).popBackStack();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Checks run in this order: name, address and phone must be non-empty, then the
                // phone must pass ValidateUtil.isMobile. Only the first failing check shows a
                // toast, and nothing is sent.
                if (BaseUtils.isEmpty(et_consignee.getText().toString())) {
                    Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
                }else if (BaseUtils.isEmpty(et_address.getText().toString())) {
                    Toast.makeText(getActivity(), "请输入地址", Toast.LENGTH_SHORT).show();
                } else if (BaseUtils.isEmpty(et_phone.getText().toString())) {
                    Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                }else if (!ValidateUtil.isMobile(et_phone.getText().toString())) {
                    Toast.makeText(getActivity(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
                }else {
                    // Without the loaded order there is nothing to submit.
                    if (lists == null) {
                        return;
                    }
                    showProgressDialog();
                    // The member request is asynchronous; the order below is built and sent
                    // without waiting for its reply.
                    viewModel.getMemberByUid(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                String responsestr = response.body().string().toString();
                                JSONObject jsonObj = new JSONObject(responsestr);

                                int points = jsonObj.getInt("points");

                            }catch (Exception e){

                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    },user.getUid());
                    // A new local order shadows the field and carries the argument order's id with
                    // status "20".
                    final ShopOrder shopOrder = new ShopOrder();
                    shopOrder.setId(orderid);
                    shopOrder.setStatus("20");
                    shopOrder.setAddress(et_address.getText().toString().trim());
                    shopOrder.setConsignee(et_consignee.getText().toString().trim());
                    shopOrder.setPhone(et_phone.getText().toString().trim());
                    // A uid like "\"42\"" becomes 42 here; a uid that is not numeric after the
                    // quotes are removed makes Integer.valueOf throw NumberFormatException inside
                    // the click handler.
                    shopOrder.setCreateuser(Integer.valueOf(user.getUid().replace("\"","")));
                    shopOrder.setUpdateuser(Integer.valueOf(user.getUid().replace("\"","")));
                    shopOrder.setUserid(Integer.valueOf(user.getUid().replace("\"","")));
                    List<ShopOrderDetailBean> shopOrderDetailBeans = new ArrayList<>();
                    int totalpoints = 0;
                    // The lists field is filled only by the getOrder response in
                    // updateViewModelAll; the check above waits for it.
                    for (Map<String, Object> row : lists) {
                        ShopOrderDetailBean shopOrderDetailBean = new ShopOrderDetailBean();
                        shopOrderDetailBean.setOrderid(shopOrder.getId());
                        GoodsBean goodsBean = (GoodsBean) row.get("goodsBean");
                        shopOrderDetailBean.setGoodsid(goodsBean.getId());
                        shopOrderDetailBean.setCount(goodsBean.getSelectedcount());
                        // The line total is selected count times unit points, e.g. 3 × 50 = 150.
                        // The order total adds up the lines, so lines of 150 and 40 give 190.
                        shopOrderDetailBean.setTotalpoints(goodsBean.getSelectedcount() * goodsBean.getUnitpoints());
                        shopOrderDetailBean.setUnitpoints(goodsBean.getUnitpoints());
                        shopOrderDetailBean.setCreateuser(Integer.valueOf(user.getUid().replace("\"","")));
                        shopOrderDetailBean.setUpdateuser(Integer.valueOf(user.getUid().replace("\"","")));
                        shopOrderDetailBeans.add(shopOrderDetailBean);
                        totalpoints += shopOrderDetailBean.getTotalpoints();
                    }
                    shopOrder.setTotalpoints(totalpoints);
                    shopOrder.setShopOrderDetailBeanList(shopOrderDetailBeans);

                    // The progress dialog shown above is dismissed in the finally block or in
                    // onFailure, whichever path the reply takes.
                    viewModel.submitShopOrder(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                String responsestr = response.body().string().toString();
                                JSONObject jsonObj = new JSONObject(responsestr);
                                String status = jsonObj.getString("status");
                                // The id is read with optString so that a reply without it does
                                // not fail at this point; a non-numeric id then makes
                                // Integer.valueOf below throw, which leads to the catch toast.
                                String shopOrderid = jsonObj.optString("id");
                                if(status!=null && "200".equals(status)) {
                                    shopOrder.setId(Integer.valueOf(shopOrderid));
                                    // Updating the field order as well means onResume hides the
                                    // submit button if the user comes back to this fragment.
                                    ShopOrderFragment.this.shopOrder.setStatus("20");
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("shopOrder", shopOrder);
                                    // Uses the clicked button's view to find the NavController and
                                    // passes the submitted order to the success screen.
                                    Navigation.findNavController(v).navigate(R.id.navigation_shop_success, bundle);
                                }else{
                                    // Any status other than "200" shows the server's "message"
                                    // text.
                                    Toast.makeText(getActivity(), jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                // An error status has no body, so the user is told here.
                                Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
                            }finally {
                                dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            dismissProgressDialog();
                        }
                    },shopOrder);
                }
            }
        });

        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        // Must run before onResume and updateViewModelAll, which read shopOrder and orderid;
        // onCreateView runs before both of them.
        initData();
        BindViewModel();
        return root;
    }

    private void initData() {
        Bundle arguments = getArguments();
        // The fragment expects arguments holding a "shopOrder"; without them this line throws
        // NullPointerException.
        shopOrder = (ShopOrder) arguments.getSerializable("shopOrder");
        orderid = shopOrder.getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the fragment.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates the bar menu into this screen and then hides its settings item, if that item
        // exists.
        menu.setGroupVisible(R.menu.bar, false);
        getActivity().getMenuInflater().inflate(R.menu.bar, menu);
        MenuItem item = menu.findItem(R.id.action_settings);
        if (item != null) item.setVisible(false);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up (home) button goes back the same way as the title-bar back button.
            case android.R.id.home: {
                Navigation.findNavController(getView()).popBackStack();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the order once the activity exists and every view field has been bound in
        // onCreateView.
        updateViewModelAll();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void updateViewModelAll() {
        data_offset = 0;
        // Clears the view model's list observable before the reload.
        viewModel.clearListObservable();
        viewModel.getOrder(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A new list is assigned before parsing starts, so the null check in submit
                    // passes once any response body is handled.
                    lists =  new ArrayList<>();
                    String json = response.body().string().toString();
                    JSONObject jsonObject0 = new JSONObject(json);
                    et_consignee.setText(jsonObject0.getString("consignee"));
                    et_address.setText(jsonObject0.getString("address"));
                    et_phone.setText(jsonObject0.getString("phone"));
                    totalpoints = jsonObject0.getInt("totalpoints");
                    // Status "10" shows the submit button; any other status hides it, overriding
                    // what onResume set from the argument order.
                    if("10".equals(jsonObject0.getString("status"))){
                        btn_submit.setVisibility(View.VISIBLE);
                    }else{
                        btn_submit.setVisibility(View.GONE);
                    }
                    // OrderDetailList arrives as a JSON string that becomes a list of maps. Each
                    // value is read with toString and Integer.valueOf, so a missing or non-numeric
                    // key throws and the catch stops the remaining rows and the adapter setup.
                    List<Map<String, Object>> list = GetJsonDataUtil.getlistForJson(jsonObject0.getString("OrderDetailList"));
                    for(int i = 0 ;i < list.size(); i++){
                        Map<String, Object> goodsobj = list.get(i);
                        GoodsBean goodsBean = new GoodsBean();
                        goodsBean.setId(Integer.valueOf(goodsobj.get("goodsid").toString()));
                        goodsBean.setCount(Integer.valueOf(goodsobj.get("count").toString()));
                        goodsBean.setUnitpoints(Integer.valueOf(goodsobj.get("unitpoints").toString()));
                        goodsBean.setSelectedcount(Integer.valueOf(goodsobj.get("selectedcount").toString()));
                        goodsBean.setName(goodsobj.get("name").toString());
                        goodsBean.setDepict(goodsobj.get("depict").toString());
                        goodsBean.setImg(goodsobj.get("img").toString());
                        goodsBean.setUnit(jsonObject0.getString("userpoints").toString());
                        goodsBean.setCreatetime(goodsobj.get("createtime").toString());
                        // Submit reads each row back by its "goodsBean" key.
                        Map<String, Object> row = new HashMap<String, Object>();
                        row.put("id", goodsBean.getId());
                        row.put("goodsBean", goodsBean);

                        lists.add(row);
                    }
                    // Passing this fragment makes itemClickListener the handler for the list's
                    // item clicks.
                    adapter = new ShopOrderListViewAdapter(getActivity(), lists,ShopOrderFragment.this);
                    listView.setAdapter(adapter);

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        }, String.valueOf(orderid),user.getUid());
    }

    @Override
    public void onResume(){
        super.onResume();
        // Uses the status of the argument order until the getOrder response sets visibility from
        // the server's status.
        if("10".equals(shopOrder.getStatus())){
            btn_submit.setVisibility(View.VISIBLE);
        }else{
            btn_submit.setVisibility(View.GONE);
        }
    }
    @Override
    public void itemClickListener(View v) {

    }

    private void BindViewModel() {

    }

    @Override
    public boolean onBackPressed() {
        // Returns whatever BackHandlerHelper.handleBackPress reports for this fragment.
        return BackHandlerHelper.handleBackPress(this);
    }
}
