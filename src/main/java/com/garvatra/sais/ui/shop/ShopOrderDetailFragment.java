/*
 * Shows the current user's shop orders as a list and opens an order's details on tap. Each order
 * map from ShopOrderDetailViewModel is converted into a ShopOrder with its goods. onCreateView
 * builds the views and attaches the observer in BindViewModel, and onActivityCreated then starts
 * the load through updateViewModelAll, so the observer is in place before any result arrives. Each
 * emission rebuilds the list and adapter, and the plus and minus buttons change per-item selected
 * counts and the shared total shown on btn_total. The back controls finish the host activity.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.garvatra.sais.R;
import com.garvatra.sais.adapter.ShopListViewAdapter;
import com.garvatra.sais.adapter.ShopOrderDetailListViewAdapter;
import com.garvatra.sais.base.BaseFragment;
import com.garvatra.sais.model.bean.GoodsBean;
import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.garvatra.sais.model.bean.ShopOrder;
import com.garvatra.sais.model.bean.ShopOrderDetailBean;
import com.garvatra.sais.utils.BackHandlerHelper;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.FragmentBackHandler;
import com.garvatra.sais.utils.GetJsonDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ShopOrderDetailFragment extends BaseFragment implements ShopOrderDetailListViewAdapter.OnItemClickListener,FragmentBackHandler {


    private ShopOrderDetailViewModel viewModel;
    private  List<Map<String,Object>> lists  ;
    private String rid;
    private String dbrid;

    private Button btn_submit,btn_total;
    private ListView listView;
    private ShopOrderDetailListViewAdapter adapter;

    LocalUserDataModel user;

    private LinearLayout ib_title_back;
    private LinearLayout layout_titlebar;
    private ProgressDialog mDialog ;

    /**
     * Reset to 0 by updateViewModelAll before each load.
     */
    int data_offset=0;
    int data_rows =4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Scoped to this fragment, so the holders live as long as the fragment rather than its
        // view.
        viewModel = new ViewModelProvider(this).get(ShopOrderDetailViewModel.class);


            // The dialog cannot be closed with the back key; onDestroy dismisses it, and every
            // observer emission calls dismissProgressDialog.
            mDialog = new ProgressDialog(getActivity());
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage("请稍等"); // 设定显示的文字
             mDialog.setIndeterminate(false);
            mDialog.setCancelable(false); //设定是否使用退格键关闭

        View root = inflater.inflate(R.layout.fragment_shop_order_detail, container, false);
        user = BaseUtils.readLocalUser(getActivity());

        // rid and dbrid come from the host activity's intent extras, not from fragment arguments.
        Bundle bundle = getActivity().getIntent().getExtras();
        rid = bundle.getString("rid");
        dbrid = bundle.getString("dbrid");

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        //修改系统状态栏为透明
        getActivity(). getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        listView = (ListView)root.findViewById(R.id.replylist);
        btn_submit = (Button)root.findViewById(R.id.btn_submit);
        btn_total = (Button)root.findViewById(R.id.btn_total);
        ib_title_back  = (LinearLayout)root.findViewById(R.id.layout_back);
        layout_titlebar  = (LinearLayout)root.findViewById(R.id.layout_titlebar);


        // Like the home menu item, this finishes the host activity rather than popping the
        // navigation stack.
        ib_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toBack();

            }

        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



            }

        });
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);


        // Binding here, before onActivityCreated triggers the load, means the first result reaches
        // the observer; LiveData would also replay a held value to a late observer.
        BindViewModel();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog!=null){
            mDialog.dismiss();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // 设置能够重写加载menu菜单
        super.onCreateOptionsMenu(menu, inflater);

        // 通过这个对加载进行隐藏设置
        menu.setGroupVisible(R.menu.bar, false);

        // Inflates R.menu.bar with the activity's inflater and then hides the action_settings
        // item, so no settings entry is shown.
        MenuInflater inflate = getActivity().getMenuInflater();

        inflate.inflate(R.menu.bar, menu);

        MenuItem settings = menu.findItem(R.id.action_settings);

        // 设置是否显示
        if (settings != null) {
            settings.setVisible(false);
        }
    }

        @Override
        public boolean onOptionsItemSelected (MenuItem item){

            switch (item.getItemId()) {
                // android.R.id.home is the action bar's up button.
                case android.R.id.home:

                    toBack();
                    return true;

            }
            return super.onOptionsItemSelected(item);
        }

    public void toBack() {
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        updateViewModelAll();

    }


    @Override
    public void onStop() {
        super.onStop();

    }
    /**
     * Observes with the view lifecycle, so the observer is removed when the view is destroyed and
     * is not stacked up when the view is recreated.
     */
    private void BindViewModel() {

        Hashtable<Object,Object> map = new Hashtable<Object,Object>() ;

        viewModel.getOrderListObservable().observe(getViewLifecycleOwner(), new Observer<List<Map>>() {
            @Override
            public void onChanged(List<Map> maplist) {


                // A null list means the load failed; the current adapter is kept and only the
                // dialog is dismissed.
                if (maplist!=null){

                    if (maplist.size()>0){
                        // lists is replaced, not cleared, so the previous adapter keeps its old
                        // data until the new adapter is set below.
                        lists = new ArrayList<>();
                        for (int i=0;i<maplist.size();i++){


                            Map maporder = maplist.get(i);
                            // Orders with status "10" are left out of the list entirely.
                            if ("10".equals(maporder.get("status").toString()))
                                continue;
                            ShopOrder order = new ShopOrder();


                            // Each field is read with toString, and numbers go through
                            // Integer.valueOf; a missing key or a non-numeric value throws here.
                            order.setId(Integer.valueOf(maporder.get("id").toString()));
                            order.setTotalpoints(Integer.valueOf(maporder.get("totalpoints").toString()));
                            order.setOrdercode(maporder.get("ordercode").toString());
                            order.setStatus(maporder.get("status").toString());
                            order.setAddress(maporder.get("address").toString());
                            order.setPhone(maporder.get("phone").toString());
                            order.setConsignee(maporder.get("consignee").toString());

                            order.setCreatetime(maporder.get("createtime").toString());

                            // OrderDetailList arrives as JSON text and is parsed into one map per
                            // goods line.
                            List<Map<String, Object>> mapArray  = GetJsonDataUtil.getlistForJson(maporder.get("OrderDetailList").toString());


                            for (int od=0;od<mapArray.size();od++){
                                Map detailMp = mapArray.get(od);
                                ShopOrderDetailBean orderDetail = new ShopOrderDetailBean();
                                GoodsBean bean = new GoodsBean();

                                bean.setId(Integer.valueOf(detailMp.get("id").toString()));
                                bean.setCount(Integer.valueOf(detailMp.get("count").toString()));
                                bean.setUnitpoints(Integer.valueOf(detailMp.get("unitpoints").toString()));
                                bean.setSelectedcount(Integer.valueOf(detailMp.get("selectedcount").toString()));
                                bean.setName(detailMp.get("name").toString());
                                bean.setDepict(detailMp.get("depict").toString());
                                bean.setImg(detailMp.get("img").toString());
                                bean.setUnit(detailMp.get("unit").toString());
                                bean.setCreatetime(detailMp.get("createtime").toString());
                                bean.setUpdatetime(detailMp.get("updatetime").toString());


                                orderDetail.setGoodsBean(bean);



                                // The detail list is created on the first goods line and reused
                                // for the rest, so an order with no lines keeps a null list.
                                List<ShopOrderDetailBean> shoporderlist = order.getShopOrderDetailBeanList();
                                if (shoporderlist==null){
                                    shoporderlist = new ArrayList<>();
                                    order.setShopOrderDetailBeanList(shoporderlist);
                                }
                                shoporderlist.add(orderDetail);



                            }


                            // Each row holds the order id under "id" and the ShopOrder under
                            // "shopOrder" for the adapter.
                            Map<String, Object> map = new HashMap<>();
                            map.put("id", order.getId());
                            map.put("shopOrder", order);
                            lists.add(map);
                        }

                        // The fragment is passed as the item click listener, so a tap on a row
                        // reaches itemClickListener.
                        adapter = new ShopOrderDetailListViewAdapter(getActivity(), lists,ShopOrderDetailFragment.this);

                        adapter.setOnDeleteClickListener(new ShopOrderDetailListViewAdapter.OnDeleteClickListener() {
                            @Override
                            public void deleteClickListener(View v) {
                                // The clicked view's tag carries the row holder with its GoodsBean
                                // and its count text view.
                                ShopListViewAdapter.Zujian zujian = (ShopListViewAdapter.Zujian) v.getTag();
                                GoodsBean gb=  zujian.goodsBean;
                                // The selected count never drops below zero. For example, selected
                                // 1, unitpoints 50 and total 150 become selected 0 and total 100,
                                // and a further click does nothing.
                                if (gb.getSelectedcount()>0){
                                    gb.setSelectedcount(gb.getSelectedcount()-1);
                                    zujian.tv_num.setText(gb.getSelectedcount()+"");
                                    total = total-gb.getUnitpoints();
                                    btn_total.setText(total+"积分");
                                }
                            }
                        });
                        adapter.setOnPlusClickListener(new ShopOrderDetailListViewAdapter.OnPlusClickListener() {
                            @Override
                            public void plusClickListener(View v) {

                                ShopListViewAdapter.Zujian zujian = (ShopListViewAdapter.Zujian) v.getTag();
                                GoodsBean gb=  zujian.goodsBean;
                                // The selected count never exceeds the stock count. With count 3
                                // and selected 2, one click makes 3 and adds unitpoints to total;
                                // the next click fails 3 >= 4 and changes nothing.
                                if (gb.getCount()>=gb.getSelectedcount()+1){
                                    gb.setSelectedcount(gb.getSelectedcount()+1);
                                    zujian.tv_num.setText(gb.getSelectedcount()+"");
                                    total = total+gb.getUnitpoints();
                                    btn_total.setText(total+"积分");
                                }
                            }
                        });
                        listView.setAdapter(adapter);
                    }else {
                        // An empty result clears the list view.
                        listView.setAdapter(null);
                    }

                }
                // Runs for every emission, null included.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Clears the goods holder, which this screen does not observe, then requests the user's orders
     * with empty openid and where and with zero offset and rows.
     */
    private void updateViewModelAll() {
        data_offset=0;
        viewModel.clearListObservable();
        viewModel.getOrderList(user.getUid(),"",0,0,"");
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * Running points total shared by both click listeners; it starts at 0 and is not recomputed
     * when the list is rebuilt.
     */
    int total;
    @Override
    public void itemClickListener(View v) {

        // The tag carries the row holder; its shopOrder goes to the order info destination as a
        // Serializable under "shopOrder".
        ShopOrderDetailListViewAdapter.Zujian zujian = (ShopOrderDetailListViewAdapter.Zujian) v.getTag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("shopOrder",zujian.shopOrder);
        Navigation.findNavController(v).navigate(R.id.navigation_shop_order_info , bundle);

    }
    int ischecking;

    @Override
    public boolean onBackPressed(){
        // Lets BackHandlerHelper decide whether this fragment consumes the back press.
        return BackHandlerHelper.handleBackPress(this);
    }
}
