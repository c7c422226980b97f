/*
 * Shows one goods item handed over by the list screen and lets the user redeem a single unit of it
 * for points. onCreateView reads the goods bean and the user's points balance from the fragment
 * arguments, then wires the views and the submit and back buttons. onActivityCreated then fills
 * the views and loads the HTML description into a WebView. Submitting checks stock and balance
 * locally and builds an order with one detail line. It saves the order through GoodsViewModel, and
 * a response carrying a non-empty id navigates to the order screen with that order.
 */
package com.garvatra.sais.ui.shop;

import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvatra.sais.R;
import com.garvatra.sais.model.bean.GoodsBean;
import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.garvatra.sais.model.bean.ShopOrder;
import com.garvatra.sais.model.bean.ShopOrderDetailBean;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsFragment extends Fragment {


    private LinearLayout ib_title_back;
    private MarqueeTextView marqueeTextView;
    GoodsViewModel viewModel;
    /**
     * Read from the arguments in onCreateView and used afterwards by the submit handler and
     * initView, so it must be non-null before either of them runs.
     */
    private GoodsBean goodsBean;
    private SimpleDraweeView ItemImage;
    private TextView tv_bar_title;
    private TextView tv_title;
    private TextView tv_date;
    private TextView tv_unitpoints;
    private TextView tv_count;
    private TextView tv_unit;
    private Button btn_submit;
    LocalUserDataModel user;
    WebView webView;
    String uid;
    private int id;

    private String dbrid;
    /**
     * Points balance handed over by the list screen; it is compared with the unit price before an
     * order is built.
     */
    private int userPoints;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 when the key is absent, and then any item with a positive price
        // fails the balance check below.
        userPoints = bundle.getInt("userPoints");
       // The arguments must hold a GoodsBean under this key, because its id is read straight away.
       goodsBean = (GoodsBean)bundle.getSerializable("goodsBean");
       id = goodsBean.getId();

       viewModel = new ViewModelProvider(this).get(GoodsViewModel.class);
        uid = BaseUtils.readLocalUser(getActivity()).getUid();
        View root = inflater.inflate(R.layout.fragment_goods, container, false);
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        // The custom title is set on the activity's action bar, and the bar is hidden a few lines
        // later; the visible title is the tv_bar_title inside this fragment's own layout, which
        // initView fills.
        supportActionBar.setCustomView(R.layout.actionbar_title);
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView actionTitle = (TextView) getActivity().findViewById(R.id.tv_bar_title);
        actionTitle.setText("商品简介");
        actionTitle.setPadding(0,0,0,0);
        user = BaseUtils.readLocalUser(getActivity());
        if (supportActionBar != null) {

            supportActionBar.hide();
        }

        tv_bar_title = (TextView)root.findViewById(R.id.tv_bar_title);
        ib_title_back = (LinearLayout)root.findViewById(R.id.layout_back);
        ItemImage = (SimpleDraweeView)root.findViewById(R.id.ItemImage) ;
        tv_title = (TextView)root.findViewById(R.id.tv_title);
        tv_date = (TextView)root.findViewById(R.id.tv_date) ;
        tv_unitpoints = (TextView)root.findViewById(R.id.tv_unitpoints) ;
        tv_unit = (TextView)root.findViewById(R.id.tv_unit) ;
        tv_count= (TextView)root.findViewById(R.id.tv_count);
        btn_submit= (Button)root.findViewById(R.id.btn_submit);
        // This only changes the style: the button stays clickable when stock is 0, and the click
        // handler repeats the stock check to show a toast instead.
        if(goodsBean.getCount() > 0) {//剩余数量大于0
            btn_submit.setBackgroundResource(R.drawable.button_shop_order1);
            btn_submit.setTextColor(Color.WHITE);
        }else {
            btn_submit.setBackgroundResource(R.drawable.button_shop_order2);
            btn_submit.setTextColor(0xff757575);
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: with userPoints 300 and a unit price of 250 an order is placed; with a
                // price of 350 the insufficient-points toast is shown.
                int points = goodsBean.getUnitpoints();
               if(goodsBean.getCount() > 0)
               {
                   if(userPoints >= points) {

                       ShopOrder shopOrder = new ShopOrder();//保存订单
                       shopOrder.setStatus("10");//订单状态
                       shopOrder.setAddress("");
                       shopOrder.setConsignee("");
                       shopOrder.setPhone("");

                       // The stored uid may contain double-quote characters, so they are stripped
                       // before parsing; for example "\"42\"" becomes 42.
                       shopOrder.setCreateuser(Integer.valueOf(user.getUid().replace("\"", "")));
                       shopOrder.setUpdateuser(Integer.valueOf(user.getUid().replace("\"", "")));
                       // The order total equals one unit's price, matching the single detail line
                       // of count 1 built below.
                       shopOrder.setTotalpoints(points);
                       shopOrder.setUserid(Integer.valueOf(user.getUid().replace("\"", "")));

                       List<ShopOrderDetailBean> shopOrderDetailBeanList = new ArrayList<>();
                       ShopOrderDetailBean shopOrderDetailBean = new ShopOrderDetailBean();//保存订单明细
                       shopOrderDetailBean.setCount(1);
                       shopOrderDetailBean.setCreateuser(Integer.valueOf(user.getUid().replace("\"", "")));
                       shopOrderDetailBean.setGoodsid(goodsBean.getId());
                       shopOrderDetailBean.setUnitpoints(goodsBean.getUnitpoints());
                       shopOrderDetailBean.setUpdateuser(Integer.valueOf(user.getUid().replace("\"", "")));
                       // Here this is always 1 times the unit price, e.g. 1 × 250 = 250.
                       shopOrderDetailBean.setTotalpoints(shopOrderDetailBean.getCount() * goodsBean.getUnitpoints());

                       shopOrderDetailBeanList.add(shopOrderDetailBean);
                       shopOrder.setShopOrderDetailBeanList(shopOrderDetailBeanList);
                       viewModel.saveShopOrder(new Callback<ResponseBody>() {
                           @Override
                           public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                               try {
                                   String ret = response.body().string().toString();
                                   JSONObject jsonObject = new JSONObject(ret);
                                   // JSONObject.getString throws when its key is missing, so a
                                   // response without both status and id never reaches the
                                   // navigation below.
                                   jsonObject.getString("status");
                                   String id = jsonObject.getString("id");


                                   // Only a non-empty id from the server moves on; it is written
                                   // into the order so the order screen receives the saved record.
                                   if(id != null && id.length() > 0)
                                   {

                                       shopOrder.setId(Integer.valueOf(id));
                                       Bundle bundle = new Bundle();
                                       bundle.putSerializable("shopOrder",shopOrder);
                                       // v is the clicked submit button captured from the
                                       // enclosing onClick, used here to find the navigation
                                       // controller.
                                       Navigation.findNavController(v).navigate(R.id.navigation_shop_order,bundle);
                                   }
                               }catch (Exception e){
                               }
                           }

                           @Override
                           public void onFailure(Call<ResponseBody> call, Throwable t) {
                           }
                       },shopOrder);

                   }else{
                       Toast.makeText(getActivity(),"您的积分不足以兑换该商品！",Toast.LENGTH_SHORT).show();
                   }
               }
               else{
                   Toast.makeText(getActivity(),"暂无可兑换的商品！",Toast.LENGTH_SHORT).show();
               }

            }
        });
        ib_title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 // Returns to the previous destination in the navigation graph.
                 Navigation.findNavController(getView()).popBackStack();
            }
        });

        marqueeTextView = (MarqueeTextView)root.findViewById(R.id.tv_marquee);
        webView = (WebView) root.findViewById(R.id.wv_details);

        return root;
    }



    /**
     * Runs after onCreateView, so the views and goodsBean that initView reads are already set.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

    }

    private void initView(){

        if(!BaseUtils.isEmpty(goodsBean.getImg()))
        {
            // Only a non-empty image string is turned into a URI for the drawee view.
            Uri uri = Uri.parse(""+goodsBean.getImg());
            ItemImage.setImageURI(uri);
            goodsBean.setImg(goodsBean.getImg());
        }
        tv_bar_title.setText(goodsBean.getName());
        tv_title.setText(goodsBean.getName());
        tv_count.setText("剩余"+goodsBean.getCount());
        tv_unitpoints.setText(""+goodsBean.getUnitpoints());
        // A missing price leaves the market-price line blank; otherwise it shows the price
        // formatted by BaseUtils.doubleToString.
        if(goodsBean.getPrice() == null)
        {
            tv_unit.setText("");
        }else {
            tv_unit.setText("市场价￥"+BaseUtils.doubleToString(goodsBean.getPrice().doubleValue()));
        }
        // The strike-through flag is OR-ed onto the existing paint flags, so flags already set
        // stay set.
        tv_unit.setPaintFlags(tv_unit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The description must be non-null, since replace is called on it below.
        String htmlDetails = goodsBean.getDepict();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);//让webView支持最大尺寸

        // 图片按屏幕宽度缩放
        htmlDetails = htmlDetails.replace("<img ", "<img style=\"max-width:100%;height:auto\" ");

        webView.setWebChromeClient( new WebChromeClient() );
        // The description string is loaded directly as UTF-8 HTML instead of being fetched from a
        // URL.
        webView.loadDataWithBaseURL(null, htmlDetails, "text/html", "utf-8",null);

    }

}
