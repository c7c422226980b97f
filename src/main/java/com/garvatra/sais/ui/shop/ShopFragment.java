/*
 * Lists redeemable goods, lets the user pick quantities and places one order for all picked goods,
 * paid in points. onCreateView builds a spinner dialog, reads the activity's intent extras, wires
 * the buttons and registers an observer on ShopViewModel's goods list. onActivityCreated then
 * loads the member's points balance and requests the goods. Each list emission rebuilds lists with
 * one map per goods, plus a new adapter whose minus and plus callbacks change a bean's selected
 * count, the running total and the map's "count" entry. Submitting compares that total with the
 * balance, turns every map into an order detail line, saves the order and opens the order screen.
 */
package com.garvatra.sais.ui.shop;

import android.app.ProgressDialog;
import android.content.Intent;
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.garvatra.sais.R;
import com.garvatra.sais.adapter.ShopListViewAdapter;
import com.garvatra.sais.base.BaseFragment;
import com.garvatra.sais.model.bean.GoodsBean;
import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.garvatra.sais.model.bean.ShopOrder;
import com.garvatra.sais.model.bean.ShopOrderDetailBean;
import com.garvatra.sais.ui.activity.ShopDetailActivity;
import com.garvatra.sais.utils.BackHandlerHelper;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.FragmentBackHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopFragment extends BaseFragment implements ShopListViewAdapter.OnItemClickListener,  FragmentBackHandler {


    private LinearLayout ib_title_back;
    private LinearLayout layout_titlebar;

    private ShopViewModel viewModel;
    LocalUserDataModel user;
    private String rid;

    private ProgressDialog mDialog;
    /**
     * One map per goods with the keys "id" and "goodsBean", plus "count" once its quantity has
     * been changed; it stays null until a non-empty list arrives, which the submit handler checks.
     */
    private List<Map<String, Object>> lists ;
    private ListView listView;
    private TextView tv_bar_right;
    private TextView user_points;
    private Button btn_submit;
    private Button btn_total;
    private String dbrid;

    int data_offset = 0;
    int data_rows = 4;


    private ShopListViewAdapter adapter;
    /**
     * Balance from the member lookup in initData; it is compared with total on submit and passed
     * on to the goods detail screen.
     */
    private int userPoints;
    /**
     * Running sum of unit price times selected count over all rows, e.g. two of a 100-point item
     * and one of a 50-point item give 250; reset to 0 in updateViewModelAll.
     */
    private int total;
    int ischecking;


    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        viewModel =  new ViewModelProvider(this).get(ShopViewModel.class);
        // 进度框
        mDialog = new ProgressDialog(getActivity());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("请稍等");
        mDialog.setIndeterminate(false);//进度条是否不明确
        mDialog.setCancelable(false);
        View root = inflater.inflate(R.layout.fragment_shop, container, false);

        user = BaseUtils.readLocalUser(getActivity());
        // These values come from the hosting activity's intent, not from the fragment arguments,
        // so the activity must be started with extras or this bundle is null.
        Bundle bundle = getActivity().getIntent().getExtras();
        rid = bundle.getString("rid");//获取前一个传递过来的值
        dbrid = bundle.getString("dbrid");//获取前一个传递过来的值
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (supportActionBar != null) {

            supportActionBar.hide();
        }
        /**
         *  增加半透明的statusbar
         */
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        listView = (ListView) root.findViewById(R.id.replylist);
        btn_submit = (Button) root.findViewById(R.id.btn_submit);
        btn_total = (Button) root.findViewById(R.id.btn_total);

        ib_title_back = (LinearLayout)root.findViewById(R.id.layout_back);
        user_points = (TextView)root.findViewById(R.id.user_points) ;

        layout_titlebar = (LinearLayout)root.findViewById(R.id.layout_titlebar) ;

        tv_bar_right = (TextView)root.findViewById(R.id.tv_bar_right);
        tv_bar_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(getActivity(), ShopDetailActivity.class);
                // Forwards the same extras, including rid and dbrid, to the detail activity.
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ib_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the shop by finishing the hosting activity rather than popping a
                // fragment.
                toBack();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing to exchange until the goods have loaded.
                if (lists == null) {
                    return;
                }
                // Example: a balance of 200 against a total of 250 shows the insufficient-points
                // toast and builds no order.
                if(userPoints < total)
                {
                    Toast.makeText(getActivity(),"您的积分不足以兑换该商品！",Toast.LENGTH_SHORT).show();
                    return;
                }

                int totalpoints = total;
                ShopOrder shopOrder = new ShopOrder();//保存订单
                shopOrder.setStatus("10");//订单状态
                shopOrder.setAddress("");
                shopOrder.setConsignee("");
                shopOrder.setPhone("");

                // Double-quote characters are stripped from the stored uid before parsing, e.g.
                // "\"42\"" gives 42.
                shopOrder.setCreateuser(Integer.valueOf(user.getUid().replace("\"", "")));
                shopOrder.setUpdateuser(Integer.valueOf(user.getUid().replace("\"", "")));
                shopOrder.setTotalpoints(totalpoints);
                shopOrder.setUserid(Integer.valueOf(user.getUid().replace("\"", "")));

                List<ShopOrderDetailBean> shopOrderDetailBeanList = new ArrayList<>();

                // Every map becomes a detail line; rows whose quantity was never changed have no
                // "count" key, so setCount is skipped for them.
                for(int i=0;i<lists.size();i++) {
                    Map<String, Object> goodsMap = lists.get(i);
                    if(goodsMap != null) {
                        GoodsBean goodsBean = (GoodsBean) goodsMap.get("goodsBean");
                        ShopOrderDetailBean shopOrderDetailBean = new ShopOrderDetailBean();//保存订单明细

                        if(goodsMap.containsKey("count") && goodsMap.get("count") != null && goodsMap.get("count").toString().length() > 0)
                        {
                            shopOrderDetailBean.setCount(Integer.valueOf(goodsMap.get("count").toString()));
                        }
                        shopOrderDetailBean.setCreateuser(Integer.valueOf(user.getUid().replace("\"", "")));
                        shopOrderDetailBean.setGoodsid(goodsBean.getId());
                        shopOrderDetailBean.setUnitpoints(goodsBean.getUnitpoints());
                        shopOrderDetailBean.setUpdateuser(Integer.valueOf(user.getUid().replace("\"", "")));
                        // The line total is quantity times unit price, e.g. 3 × 40 = 120.
                        shopOrderDetailBean.setTotalpoints(shopOrderDetailBean.getCount() * goodsBean.getUnitpoints());
                        shopOrderDetailBeanList.add(shopOrderDetailBean);
                    }

                }
                shopOrder.setShopOrderDetailBeanList(shopOrderDetailBeanList);
                viewModel.saveShopOrder(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String ret = response.body().string().toString();
                            JSONObject jsonObject = new JSONObject(ret);
                            jsonObject.getString("status");
                            // getString throws when status or id is missing, so such a response
                            // never reaches the navigation below.
                            String id = jsonObject.getString("id");


                            if(id != null && id.length() > 0)
                            {
                                // The server-assigned id is stored on the order before it is
                                // handed to the order screen.
                                shopOrder.setId(Integer.valueOf(id));
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("shopOrder",shopOrder);
                                // v is the submit button captured from the enclosing onClick.
                                Navigation.findNavController(v).navigate(R.id.navigation_shop_order,bundle);
                            }
                        }catch (Exception e){
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                },shopOrder);


            }
        });


        setHasOptionsMenu(true);
        BindViewModel();
        return root;
    }

    /**
     * Asks for the member record by uid and shows its "points" value in the balance label; the
     * value is kept in userPoints for the submit check and for the detail screen.
     */
    private void initData(){
        viewModel.getMemberByUid(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String ret = response.body().string().toString();
                    JSONObject jsonObject = new JSONObject(ret);

                    // getInt throws when points is missing or not numeric, which leaves the
                    // previous balance and label unchanged.
                    userPoints = jsonObject.getInt("points");
                    user_points.setText("可用积分 " + userPoints);

                }catch (Exception e){
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        },user.getUid());

    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the spinner if it is still around when the fragment is destroyed.
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);

        // Inflate the menu; this adds items to the action bar if it is present.
        menu.setGroupVisible(R.menu.bar,false);
        // The bar menu is inflated with the activity's inflater, and its settings item is then
        // hidden.
        getActivity().getMenuInflater().inflate(R.menu.bar, menu);

        MenuItem menuItem = menu.findItem(R.id.action_settings);
        if (menuItem != null) {

            menuItem.setVisible(false);
        }
    }
    //当菜单被选择时
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home item finishes the activity, the same as the back layout.
            case android.R.id.home:
                toBack();
                return true;


        }

        return super.onOptionsItemSelected(item);
    }

    public void toBack(){
        getActivity().finish();
    }

    /**
     * Runs after onCreateView, so the observer registered there is already in place when the goods
     * are requested here.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        updateViewModelAll();


    }


    @Override
    public void onStop() {
        super.onStop();
    }

    private void BindViewModel() {
        Hashtable<String,String> hashtable = new Hashtable<>();


        // Observed with the view lifecycle owner, so callbacks stop once this fragment's view is
        // destroyed.
        viewModel.getListObservable().observe(getViewLifecycleOwner(), new Observer<List<GoodsBean>>() {
            @Override
            public void onChanged(@Nullable List<GoodsBean> replys) {
                // A null emission changes nothing but still closes the dialog; an empty list
                // clears the adapter.
                if (replys != null) {

                    if (replys.size() > 0) {

                        // lists is rebuilt on each non-empty emission, so "count" entries from the
                        // previous maps are dropped.
                        lists = new ArrayList<Map<String, Object>>();

                        for (int i = 0; i < replys.size(); i++)
                        {
                            GoodsBean goodsBean = replys.get(i);
                            Map<String, Object> listItem = new HashMap<String, Object>();
                            listItem.put("id", goodsBean.getId());
                            listItem.put("goodsBean",goodsBean);
                            lists.add(listItem);
                        }

                        adapter= new ShopListViewAdapter(getActivity(), lists,ShopFragment.this);
                        adapter.setOnDeleteClickListener(new ShopListViewAdapter.OnDeleteClickListener() {
                            @Override
                            public void deleteClickListener(View view) {
                                // The row's tag holds its view holder with the bean, the row
                                // position and the quantity label.
                                ShopListViewAdapter.Zujian zujian = (ShopListViewAdapter.Zujian)view.getTag();
                                GoodsBean goodsBean =zujian.goodsBean;
                                // The quantity can't go below 0; for example, 1 selected at 40
                                // points with a total of 120 becomes 0 selected and a total of 80.
                                if(goodsBean.getSelectedcount()>0) {
                                    goodsBean.setSelectedcount(goodsBean.getSelectedcount()-1);

                                    zujian.tv_num.setText("" + goodsBean.getSelectedcount());
                                    total = total - goodsBean.getUnitpoints();
                                    btn_total.setText("" + total+"积分");
                                    // Mirrors the new quantity into the row's map so the submit
                                    // loop reads it.
                                    lists.get(zujian.position).put("count",goodsBean.getSelectedcount());//修改值
                                }
                            }
                        });
                        adapter.setOnPlusClickListener(new ShopListViewAdapter.OnPlusClickListener() {
                            @Override
                            public void plusClickListener(View view) {

                                ShopListViewAdapter.Zujian zujian = (ShopListViewAdapter.Zujian)view.getTag();
                                GoodsBean goodsBean =zujian.goodsBean;
                                // The quantity can't exceed stock; with stock 2 and 2 already
                                // selected, 3 > 2, so the tap is ignored.
                                if(goodsBean.getCount()>=goodsBean.getSelectedcount()+1) {
                                    goodsBean.setSelectedcount(goodsBean.getSelectedcount()+1);
                                    zujian.tv_num.setText("" + goodsBean.getSelectedcount());
                                    total = total + goodsBean.getUnitpoints();
                                    btn_total.setText("" + total+"积分");
                                    lists.get(zujian.position).put("count",goodsBean.getSelectedcount());//修改值
                                }
                            }
                        });
                        listView.setAdapter(adapter);

                    } else {
                        listView.setAdapter(null);

                    }



                }
                // Runs for every emission, including a null one.
                dismissProgressDialog();

            }
        });

    }
    private void updateViewModelAll(){


        // Clears the running total before the goods are requested again, so quantities from an
        // earlier load don't carry into it.
        data_offset = 0;
        total = 0;
        viewModel.clearListObservable();
        viewModel.getListObservable("", "", 0, 0, "") ;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void itemClickListener(View view) {
        // 处理列表中各单元项的事件

        if(view.getId() == R.id.ItemImage)
        {
            ShopListViewAdapter.Zujian zujian = (ShopListViewAdapter.Zujian)view.getTag();
            Bundle bundle = new Bundle();
            bundle.putInt("id",zujian.id);
            bundle.putSerializable("goodsBean", zujian.goodsBean);
            bundle.putInt("userPoints", userPoints);
            Navigation.findNavController(view).navigate(R.id.navigation_goods,bundle);
        }

    }
    @Override
    public boolean onBackPressed() {
        // Returns whatever BackHandlerHelper.handleBackPress reports for this fragment.
        return BackHandlerHelper.handleBackPress(this);
    }
}
