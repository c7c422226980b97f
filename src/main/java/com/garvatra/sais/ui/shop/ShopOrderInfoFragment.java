/*
 * Shows one shop order loaded by its id, lets the user fill in consignee, address and phone, and
 * submits the order before moving to the order detail screen. onCreateView binds the views, wires
 * the back and submit buttons and calls initData, which reads the ShopOrder argument into orderid.
 * onActivityCreated runs later and calls updateViewModelAll, which needs both orderid and user to
 * be set by then. That method requests the order, fills the text views and builds the goods list.
 * On submit, the three fields are checked, a progress dialog is shown, and a new order with status
 * "20" is sent; the callback closes the dialog and either navigates or shows a toast.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.garvatra.sais.R;
import com.garvatra.sais.adapter.ShopOrderInfoListViewAdapter;
import com.garvatra.sais.base.BaseFragment;
import com.garvatra.sais.model.bean.GoodsBean;
import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.garvatra.sais.model.bean.ShopOrder;
import com.garvatra.sais.utils.BackHandlerHelper;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.FragmentBackHandler;
import com.garvatra.sais.utils.GetJsonDataUtil;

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
 * Acts as the adapter's item listener, whose callback does nothing here, and as a
 * FragmentBackHandler so back presses reach onBackPressed.
 */
public class ShopOrderInfoFragment extends BaseFragment implements ShopOrderInfoListViewAdapter.OnItemClickListener, FragmentBackHandler {
    private Button btn_submit;
    private Button btn_total;
    private LinearLayout ib_title_back;//标题返回、更多
    private LinearLayout layout_titlebar;//标题栏

    private ShopOrderInfoViewModel viewModel;
    private TextView tv_date;//时间
    private TextView tv_type;//类型
    private TextView tv_points;//积分
    private TextView user_points;
    private TextView et_consignee;//收件人
    private TextView et_address;//收件地址
    private TextView et_phone;//联系电话

    private ProgressDialog mDialog;
    private ShopOrder shopOrder;
    /**
     * Set only by initData from the navigation argument. Used as the order id in both the load
     * request and the submitted order.
     */
    private int orderid;
    int ischecking;
    private ListView listView;//列表
    private ShopOrderInfoListViewAdapter adapter;//列表适配器
    private TextView tv_ordercode;//订单编码
    private List<Map<String, Object>> lists;
    private String dbrid;
    private String rid;
    private int userPoints;//用户总积分
    /**
     * Filled from the order response's "totalpoints" on every load.
     */
    private int totalpoints;//兑换奖品所需总积分
    LocalUserDataModel user;//当前用户
    /**
     * Reset to 0 at the start of each full reload in updateViewModelAll.
     */
    int data_offset = 0;//数据加载偏移量
    int data_rows = 4;//数据加载数量

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Passing this fragment as the owner scopes the ViewModel to the fragment, so it is kept
        // across configuration changes.
        viewModel = new ViewModelProvider(this).get(ShopOrderInfoViewModel.class);
        //实例化ProgressDialog
        mDialog = new ProgressDialog(getActivity());
        //设置进度条风格，风格为圆形，旋转的
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //设置ProgressDialog 提示信息
        mDialog.setMessage("请稍等");
        //设置ProgressDialog 的进度条是否不明确
        mDialog.setIndeterminate(false);
        //设置ProgressDialog 是否可以按退回按键取消
        mDialog.setCancelable(false);

        View root = inflater.inflate(R.layout.fragment_shop_order_info, container, false);
        // Read before any request so that user.getUid() is available to both the submit and the
        // order load.
        user = BaseUtils.readLocalUser(getActivity());
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null)
            actionBar.hide(); //隐藏actionBar
        //设置状态栏背景色透明
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        listView = root.findViewById(R.id.replylist);
        btn_submit = root.findViewById(R.id.btn_submit);
        btn_total = root.findViewById(R.id.btn_total);
        ib_title_back = root.findViewById(R.id.layout_back);
        tv_ordercode = root.findViewById(R.id.tv_ordercode);
        tv_date = root.findViewById(R.id.tv_date);
        et_consignee = root.findViewById(R.id.et_consignee);
        et_address = root.findViewById(R.id.et_address);
        et_phone = root.findViewById(R.id.et_phone);
        tv_points = root.findViewById(R.id.tv_points);
        user_points = root.findViewById(R.id.user_points);
        layout_titlebar = root.findViewById(R.id.layout_titlebar);
        ib_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom back control pops the navigation back stack, the same as the home
                // menu item.
                Navigation.findNavController(getView()).popBackStack();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The fields are checked in order: consignee, then address, then phone. The first
            // empty one shows its toast and returns, so no dialog is shown and no request is sent.
            if (BaseUtils.isEmpty(et_consignee.getText().toString())) {
                Toast.makeText(getActivity(), "请输入收货人", Toast.LENGTH_SHORT).show();
                return;
            }

            if (BaseUtils.isEmpty(et_address.getText().toString())) {
                Toast.makeText(getActivity(), "请输入收货地址", Toast.LENGTH_SHORT).show();
                return;
            }

            if (BaseUtils.isEmpty(et_phone.getText().toString())) {
                Toast.makeText(getActivity(), "请输入联系电话", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is shown before both requests start. Only the submit callback closes it.
            showProgressDialog();
            //获取用户信息
            viewModel.getMemberByUid(new Callback<ResponseBody>() {

                @Override
                public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                    try {
                        String data = response.body().string().toString();
                        JSONObject result = new JSONObject(data);
                        result.getInt("points");//用户剩余总积分
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            }, user.getUid());



            // This local order shadows the shopOrder field. The order from the arguments is left
            // unchanged, and this new one carries only the id, status "20", the trimmed form
            // fields and the user id.
            final ShopOrder shopOrder = new ShopOrder();
            shopOrder.setId(orderid);
            shopOrder.setStatus("20");
            shopOrder.setAddress(et_address.getText().toString().trim());
            shopOrder.setConsignee(et_consignee.getText().toString().trim());
            shopOrder.setPhone(et_phone.getText().toString().trim());
            // Double-quote characters are removed from the stored uid before parsing. For example,
            // the text "42" wrapped in quotes becomes 42. The same parsed value is used for the
            // creator, updater and owner.
            shopOrder.setCreateuser(Integer.valueOf(user.getUid().replace("\"", "")));
            shopOrder.setUpdateuser(Integer.valueOf(user.getUid().replace("\"", "")));
            shopOrder.setUserid(Integer.valueOf(user.getUid().replace("\"", "")));

            // This request is sent straight after the member request without waiting for it, so
            // the two callbacks run independently of each other.
            viewModel.submitShopOrder(new Callback<ResponseBody>() {

                @Override
                public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                    try {
                        String data = response.body().string().toString();
                        JSONObject obj = new JSONObject(data);
                        String status = obj.getString("status");
                        String id = obj.optString("id");
                        // Only the exact status "200" counts as success. optString gives "" when
                        // "id" is missing, and parseInt of "" throws, which also ends in the
                        // catch.
                        if (status != null && "200".equals(status)) {
                            // The id returned by the server replaces orderid in the order that is
                            // passed to the detail screen.
                            shopOrder.setId(Integer.parseInt(id));
                            Bundle ShopBundle = new Bundle();
                            ShopBundle.putSerializable("shopOrder", shopOrder);
                            // The nav controller is found from the clicked button view v, which is
                            // captured by the click listener.
                            Navigation.findNavController(v).navigate(R.id.navigation_shop_order_detail, ShopBundle);
                        } else {
                            // If "status" or "message" is absent, control falls to the catch, which
                            // reports the failed submit.
                            Toast.makeText(getActivity(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // An error status has no body, so the user is told here.
                        Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
                    }finally {
                        // Runs on success, on a server message and on any parse error, so the
                        // dialog is closed on each of these paths.
                        dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure only closes the dialog; no toast is shown.
                    dismissProgressDialog();
                }
            }, shopOrder);
            }
        });
        // Without this call the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        // Must run before onActivityCreated, because updateViewModelAll sends orderid in its
        // request.
        initData();
        BindViewModel();
        return root;
    }

    private void initData() {
        // The arguments must hold a ShopOrder under the key "shopOrder". If getArguments() or that
        // entry is null, the next line throws a NullPointerException.
        shopOrder = (ShopOrder) getArguments().getSerializable("shopOrder");
        this.orderid = shopOrder.getId();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed here so it does not stay attached to a window after the fragment
        // is gone.
        super.onDestroy();
        //销毁进度条
        if (mDialog != null)
            mDialog.dismiss();
    }

    /**
     * 设置选项菜单
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.setGroupVisible(R.menu.bar, false);
        // Inflates the shared "bar" menu, and then hides its settings item if the menu has one.
        getActivity().getMenuInflater().inflate(R.menu.bar, menu);
        MenuItem item = menu.findItem(R.id.action_settings);
        if (item != null) {
            item.setVisible(false);//隐藏设置项
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home (up) item pops the back stack and returns true to consume the event. Any
            // other item goes to the superclass.
            case android.R.id.home:
                Navigation.findNavController(getView()).popBackStack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void itemClickListener(View view) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound the views and initData has set orderid, so the
        // callback can fill them.
        updateViewModelAll();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void updateViewModelAll() {
        // Resets the paging offset and empties the ViewModel's held list. The list shown on screen
        // is built from the callback, not from that LiveData.
        data_offset = 0;//数据加载偏移量
        viewModel.clearListObservable();
        viewModel.getOrder(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull final Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                try {
                    // A new list is made on each response, so reloading replaces the rows instead
                    // of adding duplicates.
                    lists = new ArrayList<Map<String, Object>>();
                    String data = response.body().string().toString();
                    JSONObject detailObj = new JSONObject(data);
                    tv_ordercode.setText(detailObj.getString("ordercode"));
                    tv_date.setText(detailObj.getString("updatetime"));
                    et_consignee.setText(detailObj.getString("consignee"));
                    et_address.setText(detailObj.getString("address"));
                    et_phone.setText(detailObj.getString("phone"));
                    // getInt accepts a number or numeric text. The label then shows the raw string
                    // followed by "积分", for example "120积分".
                    totalpoints = detailObj.getInt("totalpoints");//所需总积分
                    tv_points.setText(detailObj.getString("totalpoints") + "积分");
                    // The submit button is shown only when the order status is exactly "10". Any
                    // other status hides it.
                    if (detailObj.getString("status").equals("10")) {
                        btn_submit.setVisibility(View.VISIBLE);
                    } else {
                        btn_submit.setVisibility(View.GONE);
                    }


                    // OrderDetailList is parsed into one map per item. count, unitpoints,
                    // selectedcount and id must hold integer text, or parseInt throws.
                    List<Map<String, Object>> list = GetJsonDataUtil.getlistForJson(detailObj.getString("OrderDetailList"));
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> selObj = list.get(i);
                        GoodsBean goodsBean = new GoodsBean();
                        goodsBean.setId(Integer.parseInt(selObj.get("id").toString()));
                        goodsBean.setCount(Integer.parseInt(selObj.get("count").toString()));
                        goodsBean.setUnitpoints(Integer.parseInt(selObj.get("unitpoints").toString()));
                        goodsBean.setSelectedcount(Integer.parseInt(selObj.get("selectedcount").toString()));
                        goodsBean.setName(selObj.get("name").toString());
                        goodsBean.setDepict(selObj.get("depict").toString());
                        goodsBean.setImg(selObj.get("img").toString());
                        // Every item gets the order-level "userpoints" value as its unit, not a
                        // value taken from the item's own map.
                        goodsBean.setUnit(detailObj.getString("userpoints").toString());
                        goodsBean.setCreatetime(selObj.get("createtime").toString());

                        Map<String, Object> map = new HashMap<String, Object>();
                        // Each row holds the item id and the bean under the keys "id" and
                        // "goodsBean", which is the shape passed to ShopOrderInfoListViewAdapter.
                        map.put("id", goodsBean.getId());
                        map.put("goodsBean", goodsBean);
                        lists.add(map);
                    }

                    // The adapter is rebuilt on each load, with this fragment as its item
                    // listener.
                    adapter = new ShopOrderInfoListViewAdapter(getActivity(), lists, ShopOrderInfoFragment.this);
                    listView.setAdapter(adapter);
                    //重新计算ListView的高度
                    BaseUtils.fixListViewHeight(listView);

                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            }
        }, String.valueOf(orderid), user.getUid());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void BindViewModel() {

    }

    @Override
    public boolean onBackPressed() {
        // Delegates to BackHandlerHelper with this fragment. The returned boolean tells the caller
        // whether the press was consumed.
        return BackHandlerHelper.handleBackPress(this);
    }
}
