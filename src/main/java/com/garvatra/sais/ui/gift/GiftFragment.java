/*
 * Lets the user pick a gift for a vote entry and pay for it through the WeChat OpenSDK. The host
 * activity's "rid", "dbrid" and "tid" extras key every request. On each resume, getData loads the
 * entry and its gift list, and binds up to nine gifts to nine buttons. Clicking a button stores
 * its title, fee and vote count in fields, which the submit handler later copies into a GiftBean
 * along with the count chosen in a number picker. Submitting posts that bean, then turns the
 * returned prepay_id into a signed PayReq for WeChat. A background lookup fills ip through the
 * Handler, and a separate list shows entries observed from VoteUserViewModel.
 */
package com.garvatra.sais.ui.gift;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvatra.sais.R;
import com.garvatra.sais.adapter.VoteDataViewAdapter;
import com.garvatra.sais.model.bean.GiftBean;
import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.garvatra.sais.oss.OssManager;
import com.garvatra.sais.ui.voteuser.VoteUserViewModel;
import com.garvatra.sais.utils.BackHandlerHelper;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.FragmentBackHandler;
import com.garvatra.sais.utils.UserIpUtils;
import com.garvatra.sais.utils.WXUtil;
import com.garvatra.sais.view.DialogNPV;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftFragment extends Fragment implements VoteDataViewAdapter.OnItemClickListener, FragmentBackHandler {

    private LinearLayout layout_gift_num;
    private GiftViewModel viewModel;
    /**
     * Raw JSON array text of the gift list from the last getData reply.
     */
    private String giftdata;

    SimpleDraweeView user_detail_icon;
    TextView user_detail, user_info;
    TextView textview_bainhao;
    TextView textview_zanshu;
    TextView textview_paiming;
    private TextView textview_gift_info;

    private String rid;
    private String dbrid;
    private String tid;

    private ListView listView;
    private List<Map<String, Object>> lists;
    private VoteDataViewAdapter adapter;
    private RecyclerView mRvPu;
    private Button button_gift1, button_gift2, button_gift3, button_gift4, button_gift5, button_gift6, button_gift7, button_gift8, button_gift9, button_submit, button_vote, button_index, button_ranking;

    private Resources res;
    private TextView gift_num;

    /**
     * These hold the gift chosen by the last gift-button click, and the submit handler sends them.
     * They stay null, 0.0 and 0 until a bound button is clicked.
     */
    private String mgiftTitle;
    private double mgiftFee;
    private int mgiftVote;

    /**
     * Created on first use and reused afterwards; each time the dialog opens, showNPVDialog
     * installs a new listener.
     */
    private DialogNPV mDialogNPV;
    IWXAPI mIWXAPI;
    private int imageViews = R.mipmap.ic_launcher;

    /**
     * Public address reported through handler. It is null until a message with what == 1 arrives.
     */
    String ip;
    /**
     * 接收获取到的IP地址
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 carries the address; any other message is ignored.
            if (msg.what == 1) {

                ip = msg.obj.toString();
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        res = getActivity().getResources();

        // The host activity's intent must carry an extras bundle with rid, dbrid and tid, because
        // every request on this screen uses them.
        Bundle root = getActivity().getIntent().getExtras();
        rid = root.getString("rid");
        dbrid = root.getString("dbrid");
        tid = root.getString("tid");
        View root2 = inflater.inflate(R.layout.fragment_gift, container, false);
        // The title view belongs to the custom action bar layout, so it is found through the
        // activity rather than root2.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_title);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView title = (TextView) getActivity().findViewById(R.id.tv_bar_title);
        title.setText("为他助力");
        /**
         * list view
         */
        listView = (ListView) root2.findViewById(R.id.votedata);
        user_detail_icon = root2.findViewById(R.id.user_detail_icon);
        user_detail = root2.findViewById(R.id.user_detail);
        user_info = root2.findViewById(R.id.user_info);
        textview_bainhao = root2.findViewById(R.id.textview_bainhao);
        textview_zanshu = root2.findViewById(R.id.textview_zanshu);
        textview_paiming = root2.findViewById(R.id.textview_paiming);

        layout_gift_num = root2.findViewById(R.id.layout_gift_num);
        gift_num = root2.findViewById(R.id.gift_num);
        textview_gift_info = root2.findViewById(R.id.textview_gift_info);

        button_gift1 = root2.findViewById(R.id.button_gift1);
        button_gift2 = root2.findViewById(R.id.button_gift2);
        button_gift3 = root2.findViewById(R.id.button_gift3);
        button_gift4 = root2.findViewById(R.id.button_gift4);
        button_gift5 = root2.findViewById(R.id.button_gift5);
        button_gift6 = root2.findViewById(R.id.button_gift6);
        button_gift7 = root2.findViewById(R.id.button_gift7);
        button_gift8 = root2.findViewById(R.id.button_gift8);
        button_gift9 = root2.findViewById(R.id.button_gift9);
        button_submit = root2.findViewById(R.id.button_submit);

        // The picker offers the gift_num string array. A confirmed choice becomes gift_num's text,
        // which submit sends as giftcount.
        layout_gift_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNPVDialog(res.getStringArray(R.array.gift_num));
            }
        });

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //第一步：用户点击按钮，将一些基本参数传递给服务器
                LocalUserDataModel userDataModel = BaseUtils.readLocalUser(getActivity());
                // This reads the field when the button is clicked, so it is still null if the IP
                // lookup has not answered yet.
                String ip = GiftFragment.this.ip;
                GiftBean giftBean = new GiftBean();
                giftBean.setAvatar(userDataModel.getAvatar());
                giftBean.setNickname(userDataModel.getNickname());
                giftBean.setOpenid(userDataModel.getOpenid());
                giftBean.setDbrid(dbrid);
                giftBean.setRid(rid);
                giftBean.setTid(tid);
                giftBean.setUser_ip(ip);
                // Fee and giftprice both carry the unit price through String.valueOf, so a price
                // of 1 is sent as "1.0". The quantity goes separately as giftcount, and no total
                // is computed here.
                giftBean.setFee(String.valueOf(mgiftFee));
                giftBean.setGiftvote(String.valueOf(mgiftVote));
                // New orders start with these four flags at "0"; this class sets them to nothing
                // else.
                giftBean.setIspay("0");
                giftBean.setIsdeal("0");
                giftBean.setGifttype("0");
                giftBean.setStatus("0");
                giftBean.setGifttitle(mgiftTitle);
                giftBean.setGiftprice(String.valueOf(mgiftFee));
                giftBean.setGiftcount(gift_num.getText().toString());

                viewModel.gift(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String result=response.body().string().toString();
                            JSONObject jsonObject=new JSONObject(result);
                            // The reply must carry both "msg" and "prepay_id". The msg toast is
                            // shown first, so a reply without prepay_id still shows it and then
                            // throws into the catch.
                            String msg = jsonObject.getString("msg");

                            Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();

                            // The API is created and registered again on each successful reply,
                            // using the same app id that buildWechatPayReq writes into the
                            // request.
                            mIWXAPI = WXAPIFactory.createWXAPI(getActivity(),  null);
                            mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");

                            String prepay_id = jsonObject.getString("prepay_id");
                            PayReq req = buildWechatPayReq(prepay_id);
                            // sendReq hands the signed request to WeChat. This handler does not
                            // wait for, or read, the payment outcome.
                            mIWXAPI.sendReq(req);

                        } catch (Exception e) {
                            // getActivity() is checked because the fragment may be detached by the
                            // time the reply arrives.
                            if (getActivity() != null) Toast.makeText(getActivity(), "失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (getActivity() != null) Toast.makeText(getActivity(),"错误："+t.getMessage(),Toast.LENGTH_LONG).show();
                    }
                },giftBean);
            }

        });

        // Needed so that onOptionsItemSelected receives the home-button press enabled in initView.
        setHasOptionsMenu(true);

        initView();
        return root2;
    }

    /**
     * Turns the action bar's home icon into an up arrow with a custom drawable. The press is
     * handled in onOptionsItemSelected, which finishes the activity.
     */
    private void initView() {
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        bar.setHomeButtonEnabled(true); //为了确保调用onOptionsItemSelected
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeAsUpIndicator(R.mipmap.btn_back_normal);
    }

    //开始微信支付
    private PayReq buildWechatPayReq(String prepay_id2) {

        // A random UUID with its four dashes removed gives a new 32-character hex nonce for every
        // request.
        String noncestr = UUID.randomUUID().toString().replace("-", "");
        String mch_id = "YOUR_WECHAT_MCH_ID";

        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = mch_id;
        request.prepayId = prepay_id2;
        request.nonceStr = noncestr;
        // Seconds since the epoch as a string; for example, 12345 ms becomes "12".
        request.timeStamp = System.currentTimeMillis() / 1000 + "";
        request.packageValue = "Sign=WXPay";
        // Signing runs last, so that genPayReq receives a request with every other field already
        // set.
        request.sign = WXUtil.genPayReq(request);//生成签名

        return request;
    }

    /**
     * Works as a toggle. A call while the dialog is showing dismisses it; otherwise the dialog
     * gets new values and a new listener, is shown, and only then has initNPV called.
     */
    private void showNPVDialog(String[] mPlanets) {
        if (mDialogNPV == null) {
            mDialogNPV = new DialogNPV(getActivity(), "选择数量");
        }
        if (mDialogNPV.isShowing()) {
            mDialogNPV.dismiss();
        } else {
            mDialogNPV.setTitle("选择数量");
            mDialogNPV.setmDisplayValues(mPlanets);
            mDialogNPV.setCancelable(true);
            mDialogNPV.setClicklistener(new DialogNPV.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    // The chosen text is read before dismissing the dialog, then copied into
                    // gift_num for submit to send.
                    String text = mDialogNPV.getText();
                    mDialogNPV.dismiss();
                    gift_num.setText(text);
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
     * 绑定礼物按钮
     */
    public void BindGiftButton(Button btn, double jine, int vote, String title) {

        // The label is the title followed by the price, formatted by
        // BaseUtils.convertDoubleToString, in parentheses with 元.
        btn.setText(title + "(" + BaseUtils.convertDoubleToString(jine) + "元)");

        // The listener captures this gift's values. When a later getData rebinds the same button,
        // its listener is replaced, so the newest list decides what gets selected.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mgiftTitle = title;
                mgiftFee = jine;
                mgiftVote = vote;
                // All nine gift containers turn white before the clicked one turns red, so only
                // one looks selected. Each gift button's parent must be a LinearLayout for these
                // casts to work.
                ClearBackColor();
                LinearLayout linearLayout = (LinearLayout) btn.getParent();
                linearLayout.setBackgroundColor(getResources().getColor(R.color.backgroud_red));
                // Unlike the button label, this line joins the raw double, so a price of 1 shows
                // as "1.0".
                textview_gift_info.setText("单价" + jine + "元，助力" + vote + "个赞");
            }
        });

    }


    /**
     * Resets the parent layout of all nine gift buttons, including any that the current gift list
     * left unbound.
     */
    public void ClearBackColor() {
        int color = getResources().getColor(R.color.white);
        LinearLayout linearLayout = (LinearLayout) button_gift1.getParent();
        linearLayout.setBackgroundColor(color);

        linearLayout = (LinearLayout) button_gift2.getParent();
        linearLayout.setBackgroundColor(color);

        linearLayout = (LinearLayout) button_gift3.getParent();
        linearLayout.setBackgroundColor(color);

        linearLayout = (LinearLayout) button_gift4.getParent();
        linearLayout.setBackgroundColor(color);

        linearLayout = (LinearLayout) button_gift5.getParent();
        linearLayout.setBackgroundColor(color);

        linearLayout = (LinearLayout) button_gift6.getParent();
        linearLayout.setBackgroundColor(color);

        linearLayout = (LinearLayout) button_gift7.getParent();
        linearLayout.setBackgroundColor(color);

        linearLayout = (LinearLayout) button_gift8.getParent();
        linearLayout.setBackgroundColor(color);

        linearLayout = (LinearLayout) button_gift9.getParent();
        linearLayout.setBackgroundColor(color);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes the whole host activity instead of popping a fragment.
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here so it already exists when onResume calls getData, which comes later in the
        // lifecycle.
        viewModel =
                new ViewModelProvider(this).get(GiftViewModel.class);

        // Starts the IP lookup, whose result arrives later through handler.
        UserIpUtils.GetNetIp(handler);

        // The entry list comes from VoteUserViewModel, which is separate from GiftViewModel. It is
        // observed with the view's lifecycle, so updates stop once the view is destroyed.
        observeViewModel(new ViewModelProvider(this).get(VoteUserViewModel.class));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reloads the entry's counts and binds
        // the gift buttons again.
        getData();
    }

    private void getData() {
        // The keys go out in the order rid, tid, dbrid.
        viewModel.getVoteUser(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string().toString();
                    JSONObject jsonObject = new JSONObject(result);

                    String avatar = jsonObject.getString("avatar");
                    String img1 = jsonObject.getString("img1");
                    // Kept as text in giftdata, then parsed into an array on the next line.
                    giftdata = jsonObject.getString("giftdata");

                    JSONArray jsonArray = new JSONArray(giftdata);

                    // Only indexes 0 to 8 map to buttons, so items after the ninth are read and
                    // then dropped. If the list is shorter, the remaining buttons keep whatever
                    // text and listener they had before. A malformed item throws, which skips the
                    // rest of this method.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = (JSONObject) jsonArray.get(i);
                        String gifttitle = object.getString("gifttitle");
                        double giftprice = object.getDouble("giftprice");
                        int giftvote = object.getInt("giftvote");

                        switch (i) {
                            case 0:
                                BindGiftButton(button_gift1, giftprice, giftvote, gifttitle);
                                break;
                            case 1:
                                BindGiftButton(button_gift2, giftprice, giftvote, gifttitle);
                                break;
                            case 2:
                                BindGiftButton(button_gift3, giftprice, giftvote, gifttitle);
                                break;
                            case 3:
                                BindGiftButton(button_gift4, giftprice, giftvote, gifttitle);
                                break;
                            case 4:
                                BindGiftButton(button_gift5, giftprice, giftvote, gifttitle);
                                break;
                            case 5:
                                BindGiftButton(button_gift6, giftprice, giftvote, gifttitle);
                                break;
                            case 6:
                                BindGiftButton(button_gift7, giftprice, giftvote, gifttitle);
                                break;
                            case 7:
                                BindGiftButton(button_gift8, giftprice, giftvote, gifttitle);
                                break;
                            case 8:
                                BindGiftButton(button_gift9, giftprice, giftvote, gifttitle);
                                break;
                        }

                    }
                    // Selecting the first gift by default fills mgiftTitle, mgiftFee and mgiftVote
                    // for submit. If button_gift1 has never been bound, it has no listener and
                    // nothing is selected.
                    button_gift1.callOnClick();

                    // When img1 equals avatar, the URL presigned from img1 by OssManager is shown;
                    // otherwise the avatar value is used unchanged.
                    String listPic = OssManager.getManager(getActivity()).presignPublicObjectURL(img1);
                    String pic = avatar;
                    if (img1.equals(avatar)) {
                        pic = listPic;
                    }
                    Uri pic_uri = Uri.parse(pic);
                    user_detail_icon.setImageURI(pic_uri);

                    Uri pic_uri2 = Uri.parse(listPic);
                    // Falls back to the presigned img1 URL when avatar is empty. The image was
                    // already set above, so this second call replaces it.
                    if (pic == null || pic.length() == 0) {
                        user_detail_icon.setImageURI(pic_uri2);
                    }

                    // The keys name, ranking, votenum and noid are required. A missing one throws
                    // into the catch after the image has already been set.
                    user_detail.setText(jsonObject.getString("name"));
                    user_info.setText("给Ta送上一份礼物吧");
                    textview_paiming.setText(jsonObject.getString("ranking"));
                    textview_zanshu.setText(jsonObject.getString("votenum"));
                    textview_bainhao.setText(jsonObject.getString("noid"));

                } catch (Exception e) {
                    if (getActivity() != null) Toast.makeText(getActivity(), "失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() != null) Toast.makeText(getActivity(), "错误：" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        }, rid, tid, dbrid);

    }

    /**
     * Each non-empty list builds a fresh lists of maps, one per bean with id, avatar, createtime,
     * nickname and dbrid, plus a new adapter. A null or empty list leaves the earlier rows on
     * screen.
     */
    private void observeViewModel(VoteUserViewModel viewModel) {

        // hf is this fragment, passed as the adapter's click listener; its itemClickListener has
        // an empty body.
        GiftFragment hf = this;
        // The keys are passed in the order rid, tid, dbrid.
        viewModel.getListObservable(rid, tid, dbrid).observe(getViewLifecycleOwner(), new Observer<List<GiftBean>>() {
            @Override
            public void onChanged(List<GiftBean> pugcVideoBeans) {

                if (pugcVideoBeans != null && pugcVideoBeans.size() > 0) {

                    lists = new ArrayList<Map<String, Object>>();

                    for (int i = 0; i < pugcVideoBeans.size(); i++) {
                        GiftBean pugcVideoBean = pugcVideoBeans.get(i);

                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("id", pugcVideoBean.getId());
                        map.put("avatar", pugcVideoBean.getAvatar());
                        map.put("createtime", pugcVideoBean.getCreatetime());
                        map.put("nickname", pugcVideoBean.getNickname());
                        map.put("dbrid", pugcVideoBean.getDbrid());

                        lists.add(map);

                    }

                    adapter = new VoteDataViewAdapter(getActivity(), lists, hf);
                    listView.setAdapter(adapter);

                }
            }
        });

    }


    @Override
    public boolean onBackPressed() {

        // Returns whatever BackHandlerHelper reports for this fragment.
        return BackHandlerHelper.handleBackPress(this);

    }

    @Override
    public void itemClickListener(View view) {

    }
}
