/*
 * Shows one entrant's page in a voting event and lets the current user vote, open the gift screen,
 * share the entry, save its poster or collect it. The entrant is keyed by the rid, tid and dbrid
 * strings read from the host activity's intent in onCreateView. onActivityCreated then builds the
 * VoteUserViewModel, starts the IP lookup, calls getData to fill the page and observes the gift
 * list. Each Retrofit callback here reads its ResponseBody as a string, and any exception while
 * handling it lands in an empty catch. Sharing to a platform and saving the poster both refetch
 * the entry and re-check its time window before they act. A poster bitmap downloaded on a worker
 * thread is handed to mHandler, which writes it to the gallery.
 */
package com.garvatra.sais.ui.voteuser;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvatra.sais.R;
import com.garvatra.sais.adapter.VoteDataViewAdapter;
import com.garvatra.sais.api.ServiceApi;
import com.garvatra.sais.model.bean.CollectBean;
import com.garvatra.sais.model.bean.GiftBean;
import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.garvatra.sais.model.bean.VoteDataBean;
import com.garvatra.sais.oss.OssManager;
import com.garvatra.sais.ui.activity.GiftActivity;
import com.garvatra.sais.ui.activity.IndexActivity;
import com.garvatra.sais.utils.BackHandlerHelper;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.BitmapUtils;
import com.garvatra.sais.utils.DateUtils;
import com.garvatra.sais.utils.FragmentBackHandler;
import com.garvatra.sais.utils.UserIpUtils;
import com.garvatra.sais.view.MarqueeTextView;
import com.garvatra.sais.view.MmediaController;
import com.garvatra.sais.view.VideoView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the adapter's item-click listener for the gift list and as a FragmentBackHandler. Most
 * state lives in fields that are set once in onCreateView or filled in by getData's reply, so
 * later callbacks that read them, such as voting and sharing, see whatever has arrived by then.
 */
public class VoteUserFragment extends Fragment implements VoteDataViewAdapter.OnItemClickListener, FragmentBackHandler {


    /**
     * Created in onActivityCreated, so it is still null during onCreateView; every network call in
     * this class goes through it.
     */
    private VoteUserViewModel viewModel;
    private SimpleDraweeView imageView;
    private MarqueeTextView marqueeTextView;
    private VideoView videoView;
    private ListView listView;
    private LinearLayout layout_video;
    private LinearLayout layout_webView;
    private View contentView;
    private MmediaController mmediaController;
    private RelativeLayout playerParent;
    private WebView videoWebView;
    private ImageView iv_left;
    private ImageView iv_right;
    SimpleDraweeView user_detail_icon;
    TextView user_detail;
    TextView user_info;
    TextView textview_bainhao;
    TextView textview_zanshu;
    TextView textview_paiming;
    private ImageView button_vote;
    private Button button_ranking;
    private Button button_index;
    Bitmap bitmap;
    /**
     * Entry status taken from the getVoteUser reply; getData closes the screen when it is 0.
     */
    private int status;
    private String poster;
    /**
     * Object key of the poster image; shareMehtod, weixin and returnBitMap each presign it before
     * use, so it is null until getData's reply arrives.
     */
    private String posterImgUrl;
    /**
     * Written by the worker threads in returnBitMap and startSaveImg and read by mHandler on the
     * UI thread.
     */
    private Bitmap posterImgBitmap;
    /**
     * Address loaded into videoWebView; MyWebViewClient reloads it on every navigation.
     */
    private String html;



    /**
     * Identifies the entry together with rid and tid. All three come from the intent extras, are
     * sent with every request and are forwarded to IndexActivity and GiftActivity.
     */
    private String dbrid;

    private String rid;
    private String tid;
    private String uid;
    /**
     * Optional extra. When present and not "guide", the home button finishes the activity instead
     * of opening IndexActivity.
     */
    private String flag;
    /**
     * Set only by handler and null until a message with what 1 arrives; the vote button sends
     * whatever value it holds at click time.
     */
    String ip;
    private String mtitle;
    private String mimage_url;
    private String mguid;
    /**
     * Spinner shown by getData and dismissed when its reply or failure arrives, or in onDestroy if
     * it is still showing. It is not cancelable, so only those paths remove it.
     */
    private ProgressDialog mDialog;
    private ProgressDialog mDialogStatus;

    private String mgroup;

    private RecyclerView mRvPu;

    /**
     * Gift rows, one map per GiftBean. A later update with no items keeps them, so the list height
     * is still computed from the previous rows.
     */
    private  List<Map<String, Object>> lists ;

    private VoteDataViewAdapter adapter;
    private String upvideotype;
    private int imageViews = R.mipmap.ic_launcher;

    // 轮播图片索引
    private int mImageShowIndex = 0;
    // 轮播图片数据
    private List<String> mImageList = new ArrayList<String>() ;
    /**
     * Both permissions are requested together, with request code 1, when the save-poster button
     * finds that write access is missing.
     */
    String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Receives the result of UserIpUtils.GetNetIp: a message whose what is 1 has its obj stored as
     * ip, and other messages are ignored. Built with the no-argument constructor, so it is bound
     * to the looper of the thread that creates the fragment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ip = msg.obj.toString();
            }
        }
    };


    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Both dialogs are built against the host activity on each view creation, before getData
        // can show mDialog.
        mDialog= new ProgressDialog(getActivity());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("数据加载中");
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(false);
        mDialogStatus = new ProgressDialog(getActivity());
        mDialogStatus.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialogStatus.setMessage("审核中");
        mDialogStatus.setIndeterminate(false);
        mDialogStatus.setCancelable(false);
        // The host activity's extras supply the entry keys. flag is read only when the key is
        // present, so otherwise it stays null, which jumpBack treats the same as "guide".
        Bundle extras = getActivity().getIntent().getExtras();
        dbrid = extras.getString("dbrid");
        rid = extras.getString("rid");
        tid = extras.getString("tid");
        if(extras.containsKey("flag"))
            flag = extras.getString("flag");
        // Comes from the locally stored user; it is later sent with collect requests and placed in
        // share links.
        uid =  BaseUtils.readLocalUser(getActivity()).getUid();
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_voteuser, container, false);
        marqueeTextView = (MarqueeTextView) root.findViewById(R.id.tv_marquee);
        listView = root.findViewById(R.id.votedata);
        imageView = root.findViewById(R.id.img1);
        layout_video=root.findViewById(R.id.layout_video);
        layout_webView=root.findViewById(R.id.layout_webView);
        videoView=root.findViewById(R.id.video);
        contentView=root.findViewById(R.id.contentView);
        playerParent=(RelativeLayout)root.findViewById(R.id.player_parent);
        videoWebView =(WebView)root.findViewById(R.id.videoWebView);
        iv_left=(ImageView)root.findViewById(R.id.iv_left);
        iv_right=(ImageView)root.findViewById(R.id.iv_right);
        user_detail_icon=(SimpleDraweeView)root.findViewById(R.id.user_detail_icon);
        user_detail=(TextView)root.findViewById(R.id.user_detail);
        user_info=(TextView)root.findViewById(R.id.user_info);

        textview_bainhao=(TextView)root.findViewById(R.id.textview_bainhao);
        textview_zanshu=(TextView)root.findViewById(R.id.textview_zanshu);
        textview_paiming=(TextView)root.findViewById(R.id.textview_paiming);

        // The field is declared further down the class. A tap opens the same share board as the
        // menu's settings item.
        this.btn_weixin =(Button)root.findViewById(R.id.btn_weixin);
        btn_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMehtod();
            }
        });

        button_ranking = root.findViewById(R.id.button_ranking);
        button_vote = root.findViewById(R.id.button_vote);
        button_index = root.findViewById(R.id.button_index);
        // Opens IndexActivity with rid and dbrid only; tid is not passed.
        button_index.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("rid",rid);
                bundle.putString("dbrid",dbrid);
                Intent intent=new Intent();
                intent.setClass(getActivity(), IndexActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        // Moves the carousel back one image and stops at index 0, so a tap on the first image just
        // reloads it. Example: with three images at index 1, the index becomes 0 and the first key
        // is presigned and shown.
        iv_left.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                if(mImageShowIndex > 0){
                    mImageShowIndex--;
                }

                // Guards the empty list: with no images the index stays 0 and nothing is loaded.
                if(mImageShowIndex > -1 && mImageShowIndex < mImageList.size()){
                    Uri uri = Uri.parse(OssManager.getManager(getActivity()).presignPublicObjectURL(mImageList.get(mImageShowIndex)));
                    imageView.setImageURI(uri);
                }

            }
        });

        // Moves forward and stops at the last index. Example: with size 3 and index 2, the test 2
        // < 2 fails, the index stays 2 and the third image is shown again.
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mImageShowIndex < mImageList.size()-1){
                    mImageShowIndex++;
                }

                if(mImageShowIndex > -1 && mImageShowIndex < mImageList.size()){
                    Uri uri = Uri.parse(OssManager.getManager(getActivity()).presignPublicObjectURL(mImageList.get(mImageShowIndex)));
                    imageView.setImageURI(uri);
                }
            }
        });


        // Needs the views to exist and the host to be an AppCompatActivity with a support action
        // bar. It gives the home button the back icon, and a press then reaches
        // onOptionsItemSelected as android.R.id.home.
        initView();

        setHasOptionsMenu(true);
        return root;
    }
    private void initView() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar supportActionBar = activity.getSupportActionBar();
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeAsUpIndicator(R.mipmap.btn_back_normal);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In requested landscape, switchOrientation gets false and the window is made fullscreen;
        // in any other orientation the fullscreen flags are cleared.
        boolean isPortrait = true;
        if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            isPortrait = false;
        // Precondition: mmediaController is assigned in getData only when the video is an object
        // key played in videoView.
        mmediaController.switchOrientation(isPortrait);
        fullScreen(!isPortrait);
    }
    /**
     * Switches the window between fullscreen and normal by adding or clearing FLAG_FULLSCREEN on
     * the attributes and FLAG_LAYOUT_NO_LIMITS on the window. The two flags move together, so the
     * window extends beyond the screen bounds only while it is fullscreen.
     */
    public void fullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            attr.flags &= (~ WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        menu.setGroupVisible(R.menu.bottom_index_menu,false);
        // Adds the bar menu, whose action_settings item opens the share board.
        inflater.inflate(R.menu.bar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Returns the first visible fragment in the activity's fragment manager, skipping the
     * navigation host itself, or null when none is visible. Fragments nested inside the host are
     * not searched.
     */
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for(Fragment fragment : fragments){
            if(fragment.getClass() == NavHostFragment.class){//导航NavHostFragment
                continue;
            }
            if(fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same call is also made in onCreateView; either one lets onCreateOptionsMenu run.
        setHasOptionsMenu(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                shareMehtod();
                return true;
            case android.R.id.home:
                return jumpBack();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Decides what the toolbar home button does and always reports the item as handled. With flag
     * absent or equal to "guide" it opens IndexActivity for the same rid and dbrid; with any other
     * flag it finishes the host activity.
     */
    private boolean jumpBack() {

        if(flag!=null){
            if(!"guide".equals(flag)){
                getActivity().finish();
                return true;
            }
        }

        Bundle bundle=new Bundle();
        bundle.putString("rid",rid);
        bundle.putString("dbrid",dbrid);
        Intent intent=new Intent();
        intent.setClass(getActivity(), IndexActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model must exist before getData, observeViewModel and the click listeners
        // below, since all of them call it.
        this.viewModel = new ViewModelProvider(this).get(VoteUserViewModel.class);
        // Starts the address lookup; its result reaches handler asynchronously and fills ip.
        UserIpUtils.GetNetIp(handler);
        getData();
        observeViewModel(viewModel);

        button_vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so a vote cast before the lookup answers carries a null
                // address.
                String user_ip=ip;
                LocalUserDataModel userDataModel=BaseUtils.readLocalUser(getActivity());
                VoteDataBean voteDataBean=new VoteDataBean();
                voteDataBean.setAvatar(userDataModel.getAvatar());
                voteDataBean.setNickname(userDataModel.getNickname());
                voteDataBean.setOpenid(userDataModel.getOpenid());
                voteDataBean.setRid(rid);
                voteDataBean.setTid(tid);
                voteDataBean.setDbrid(dbrid);
                voteDataBean.setUser_ip(user_ip);


                // The reply is JSON with msg, which is always toasted, and status; only status
                // "0200" adds one to the on-screen count. Example: with "12" shown, a "0200" reply
                // shows "13" without a refetch. A count that does not parse as an integer, or a
                // null body, throws into the empty catch. onFailure shows nothing.
                viewModel.vote(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            ResponseBody responseBody=response.body();
                            String body1 = responseBody.string().toString();
                            JSONObject jsonObject1 = new JSONObject(body1);
                            String msg=jsonObject1.getString("msg");
                            String status=jsonObject1.getString("status");
                            Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                            if ("0200".equals(status)) {
                               int votenum=Integer.valueOf(textview_zanshu.getText().toString());
                               textview_zanshu.setText(String.valueOf(votenum+1));
                            }

                        } catch (Exception e) {
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }

                },voteDataBean);
            }
        });

        // Leads to the gift screen, but only through toGift's time checks.
        button_ranking.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    toGift();
                }
            }
        );
    }
    /**
     * Fetches the event's status and times, then opens GiftActivity with dbrid, rid and tid only
     * when the event is open. The checks run in order and the first hit shows its toast and stops:
     * status "0", before starttime, before votestarttime, after voteendtime, after endtime.
     * Example: when now is after votestarttime and before both voteendtime and endtime, all five
     * pass and the activity starts. A missing field makes getString throw into the empty catch,
     * and nothing happens.
     */
    private void toGift(){
        String openId= BaseUtils.readLocalUser(getActivity()).getOpenid();
        viewModel.getreply(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody responseBody=response.body();
                    String body = responseBody.string().toString();
                    JSONObject jsonObject = new JSONObject(body);
                    Date startTime=DateUtils.GetDate(jsonObject.getString("starttime"),null);
                    Date endtime=DateUtils.GetDate(jsonObject.getString("endtime"),null);
                    Date votestarttime=DateUtils.GetDate(jsonObject.getString("votestarttime"),null);
                    Date voteendtime=DateUtils.GetDate(jsonObject.getString("voteendtime"),null);
                    String status_=jsonObject.getString("status");
                    Date now=new Date();

                    if("0".equals(status_)){
                        Toast toast1 = Toast.makeText(getActivity(), "活动已结束", Toast.LENGTH_SHORT);
                        toast1.show();
                        return;
                    }else if(now.compareTo(startTime)<0) {
                        Toast toast1 = Toast.makeText(getActivity(), "活动未开始", Toast.LENGTH_SHORT);
                        toast1.show();
                        return;

                    }else if(now.compareTo(votestarttime)<0) {
                        Toast toast1 = Toast.makeText(getActivity(), "未开始投票", Toast.LENGTH_SHORT);
                        toast1.show();
                        return;

                    }else if (now.compareTo(voteendtime)>0) {
                        Toast toast1 = Toast.makeText(getActivity(), "投票已结束", Toast.LENGTH_SHORT);
                        toast1.show();
                        return;
                    }else if (now.compareTo(endtime)>0) {
                        Toast toast1 = Toast.makeText(getActivity(), "活动已结束", Toast.LENGTH_SHORT);
                        toast1.show();
                        return;
                    }
                    Bundle bundle=new Bundle();
                    bundle.putString("dbrid",dbrid);
                    bundle.putString("rid",rid);
                    bundle.putString("tid",tid);
                    Intent intent=new Intent();
                    intent.setClass(getActivity(),GiftActivity.class);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }

        },rid,dbrid,openId);

    }

    /**
     * Dismisses the loading dialog if a reply is still outstanding when the fragment is destroyed,
     * so the dialog is not left showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }

    }
    /**
     * Loads the entry and fills the page; it must be called after viewModel is set. The spinner is
     * shown first and dismissed in finally or in onFailure, so it clears however parsing ends.
     */
    private void getData() {
        this.mDialog.show();
        viewModel.getVoteUser(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody responseBody=response.body();
                    String body = responseBody.string().toString();
                    JSONObject jsonObject = new JSONObject(body);
                    String avatar = jsonObject.getString("avatar");
                    // notice1 drives the marquee through its own init and start calls, scrolling
                    // at a speed of 3.0.
                    marqueeTextView.initScrollTextView(getActivity().getWindowManager(), jsonObject.getString("notice1"),3.0f);
                    marqueeTextView.setText("");
                    marqueeTextView.starScroll();
                    posterImgUrl = jsonObject.getString("posterimg");
                    String img1 = jsonObject.getString("img1");
                    String img2 = jsonObject.getString("img2");
                    String img3 = jsonObject.getString("img3");
                    String img4 = jsonObject.getString("img4");
                    String img5 = jsonObject.getString("img5");
                    String video = jsonObject.getString("video");
                    // A status of 0 shows a toast and finishes the host activity; the rest of the
                    // reply is still applied to the views below.
                    status = jsonObject.getInt("status");
                    if (status == 0) {
                        Toast.makeText(getActivity(),"报名信息审核中，请稍后",Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                    // Three layouts are possible. A video containing "?vid=" plays in
                    // videoWebView. Any other non-empty value is treated as an object key,
                    // presigned and played in videoView. An empty value collapses both containers
                    // to zero height.
                    if (!BaseUtils.isEmpty(video)) {
                        if(video.contains("?vid=")){
                            // Hardware acceleration and the web settings are applied before the
                            // first load, so they take effect for it.
                            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                            WebSettings settings = videoWebView.getSettings();
                            settings.setJavaScriptEnabled(true);
                            settings.setDomStorageEnabled(true);
                            settings.setPluginState(WebSettings.PluginState.ON);
                            settings.setAllowFileAccess(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setUseWideViewPort(true);
                            settings.setDatabaseEnabled(true);
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            settings.setDefaultTextEncodingName("UTF-8");

                            videoWebView.setWebChromeClient (new WebChromeClient());
                            videoWebView.setWebViewClient(new MyWebViewClient());

                            // For an iframe snippet, BaseUtils.getImgStr extracts candidate
                            // addresses and the first one is loaded. An empty extraction leaves
                            // the web view blank and html null.
                            if(video.contains("<iframe")){
                                List<String> videoList= BaseUtils.getImgStr(video);
                                if(videoList.size()>0){
                                    html = videoList.get(0);
                                    videoWebView.loadUrl(html);
                                }
                            }
                            else {
                                html = video;
                                videoWebView.loadUrl(html);
                            }

                        }
                        else {
                            layout_webView.setVisibility(View.INVISIBLE);
                            // Setting the height to 0 on the existing params collapses the hidden
                            // web container; INVISIBLE alone would keep its space.
                            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)layout_webView.getLayoutParams();
                            layoutParams.height=0;
                            layout_video.setVisibility(View.VISIBLE);
                            String url = OssManager.getManager(getActivity()).presignPublicObjectURL(video);
                            Uri uri = Uri.parse(url);
                            videoView.setVideoURI(uri);
                            // mmediaController is assigned only here, and onConfigurationChanged
                            // relies on it. It wraps videoView inside playerParent, with
                            // contentView as the rest of the page.
                            mmediaController = new MmediaController(getActivity())
                                    .setPlayerParent(playerParent)
                                    .setPlayer(videoView)
                                    .setContentView(contentView).build();
                            videoView.requestFocus();
                            videoView.start();
                        }
                    }else{
                        layout_video.setVisibility(View.INVISIBLE);
                        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)layout_video.getLayoutParams();
                        layoutParams.height=0;
                        layout_webView.setVisibility(View.INVISIBLE);
                        LinearLayout.LayoutParams layoutParams1=(LinearLayout.LayoutParams)layout_webView.getLayoutParams();
                        layoutParams1.height=0;
                    }

                    // Only img1 sets the main image and the user icon. If avatar equals img1's
                    // key, it is replaced by img1's presigned address; for example, both being
                    // "a.jpg" gives the icon the presigned "a.jpg". Any other avatar string is
                    // used as given, and an empty avatar falls back to img1.
                    if(!BaseUtils.isEmpty(img1)){
                        mImageList.add(img1);
                        String ossImg1 = OssManager.getManager(getActivity()).presignPublicObjectURL(img1);
                        if(img1.equals(avatar)){
                            avatar = ossImg1;
                        }

                        mimage_url=ossImg1;
                        poster=jsonObject.getString("posterimg");
                        Uri user_detail_icon_uri = Uri.parse(avatar);
                        user_detail_icon.setImageURI(user_detail_icon_uri);
                        Uri uri = Uri.parse(ossImg1);
                        imageView.setImageURI(uri);

                        if(avatar == null || avatar.length() == 0){
                            user_detail_icon.setImageURI(uri);
                        }
                    }

                    // Non-empty images are appended in order and gaps are skipped, so the carousel
                    // index does not match the field number. With img1, img3 and img5 set, the
                    // list holds three keys at indexes 0 to 2. Only an empty img2 hides the
                    // arrows, regardless of the later fields.
                    if(!BaseUtils.isEmpty(img2)){
                        mImageList.add(img2);
                    }else{
                        iv_left.setVisibility(View.INVISIBLE);
                        iv_right.setVisibility(View.INVISIBLE);
                    }

                    if(!BaseUtils.isEmpty(img3)){
                        mImageList.add(img3);
                    }

                    if(!BaseUtils.isEmpty(img4)){
                        mImageList.add(img4);
                    }

                    if(!BaseUtils.isEmpty(img5)){
                        mImageList.add(img5);
                    }

                    // name is shown here and reused in share titles; title and guid feed the share
                    // text and link.
                    user_detail.setText(jsonObject.getString("name"));
                    mtitle = jsonObject.getString("title");
                    mgroup = jsonObject.getString("group");
                    mguid = jsonObject.getString("guid");
                    user_info.setText("给Ta送上一份礼物吧");
                    textview_paiming.setText(jsonObject.getString("ranking"));
                    // votenum becomes the on-screen base that a successful vote increments.
                    textview_zanshu.setText(jsonObject.getString("votenum"));
                    textview_bainhao.setText(jsonObject.getString("noid"));


                    String replyStatus=jsonObject.getString("replystatus");
                    Date startTime=DateUtils.GetDate(jsonObject.getString("starttime"),null);
                    Date endtime=DateUtils.GetDate(jsonObject.getString("endtime"),null);
                    Date votestarttime=DateUtils.GetDate(jsonObject.getString("votestarttime"),null);
                    Date voteendtime=DateUtils.GetDate(jsonObject.getString("voteendtime"),null);
                    Date now=new Date();
                    // The vote button is hidden when replystatus is "0". Otherwise it is hidden
                    // only once now is at or after both starttime and votestarttime and is also
                    // past voteendtime or endtime. Example: a time after voteendtime hides it,
                    // while a time before starttime leaves it visible.
                    if("0".equals(replyStatus)){
                         button_vote.setVisibility(View.INVISIBLE);
                    }else if (now.compareTo(startTime)>=0){
                        if (now.compareTo(votestarttime)>=0){
                            if (now.compareTo(voteendtime)>0){
                                button_vote.setVisibility(View.INVISIBLE);
                            }else if (now.compareTo(endtime)>0){
                                button_vote.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                } catch (Exception e) {
                }finally{
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mDialog.dismiss();
            }
        }, rid, tid, dbrid);
    }
    /**
     * Keeps every navigation on the video page: whatever address is requested, the view reloads
     * html and reports the load as handled.
     */
    public class MyWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(html);//网页链接替换为视频播放地址
            return true;
        }
    }
    //根据视频地址加载视频封面的类
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
        /**
         * Fetches on the background thread and applies the result on the UI thread in
         * onPostExecute; a null drawable clears videoView's background.
         */
        @Override
        protected Drawable doInBackground(String... params) {
            return loadImageFromNetwork(params[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            videoView.setBackgroundDrawable(result);
        }
    }
    /**
     * Returns a drawable decoded from the address, or null when the connection fails or the data
     * cannot be decoded; both cases are logged. It must run off the main thread, because it opens
     * a network stream.
     */
    public Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(
                    new URL(imageUrl).openStream(), null);
        } catch (IOException e) {
            Log.d( "skythinking", e.getMessage());
        }
        if (drawable == null) {
            Log.d( "skythinking", "null drawable");
        } else {
            Log.d( "skythinking", "not null drawable");
        }
        return drawable;
    }
    /**
     * Opens a share board with the platform entry plus three custom buttons whose keywords,
     * weixin_friends, saveposter and collect, are dispatched by shareBoardlistener. The image
     * shown is presigned from posterImgUrl, so the page must have loaded first.
     */
    public void shareMehtod(){
        String targetUrl="http://share.example/vote/view.html?guid="+mguid+"&id="+tid+"&openid="+BaseUtils.readLocalUser(getActivity()).getOpenid()+"uid="+uid+"type=app";
        String ossImg = OssManager.getManager(getActivity()).presignPublicObjectURL(posterImgUrl);
        UMImage image=new UMImage(getActivity(), ossImg);
        String title="我是"+user_detail.getText().toString()+"，正在参加"+mtitle;
        UMImage thumb=new UMImage(getActivity(), R.drawable.share_weixin_icon);
        UMImage weixin_friends=new UMImage(getActivity(), R.drawable.weixin_friends);

        final UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);//标题
        web.setDescription("快来为我投票吧");//描述
        web.setThumb(image) ;  //缩略图
        new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.WEIXIN)
                .withMedia(image)
                .withExtra(thumb)
                .addButton("微信朋友圈", "weixin_friends", "weixin_friends", "weixin_friends")
                .addButton("保存海报", "saveposter", "save_image", "save_image")
                .addButton("收藏","collect", "button_collect", "button_collect")
                .setShareboardclickCallback(shareBoardlistener)
                .open();
    }
    /**
     * A null share_media marks a custom button, told apart by snsPlatform.mKeyword; a built-in
     * platform goes straight to weixin.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if(share_media == null){//自定义

                if(snsPlatform.mKeyword.equals("collect")){
                    CollectBean collectBean = new CollectBean();
                    collectBean.setRid(rid);
                    collectBean.setUid(uid);
                    collectBean.setTid(tid);
                    collectBean.setDbrid(dbrid);
                    // The reply body is compared whole against the first column of
                    // ServiceApi.Collectapi. A match toasts that row's second column and stops; no
                    // match shows nothing.
                    viewModel.collect(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                ResponseBody responseBody=response.body();
                                String responseInfo=responseBody.string().toString();

                                for(int i=0;i<ServiceApi.Collectapi.length;i++)
                                {
                                    if(ServiceApi.Collectapi[i][0].equals(responseInfo))
                                    {
                                        Toast toast1 = Toast.makeText(getActivity(), ServiceApi.Collectapi[i][1], Toast.LENGTH_SHORT);
                                        toast1.show();
                                        ServiceApi.Collectapi[i][0].equals("0200");
                                        return;
                                    }
                                }
                            }
                            catch (Exception e){

                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    },collectBean);

                }else if(snsPlatform.mKeyword.equals("weixin_friends")){
                    weixin(SHARE_MEDIA.WEIXIN_CIRCLE);
                }else if(snsPlatform.mKeyword.equals("saveposter")) {
                    // Saving refetches the entry so the checks use current data. Saving is blocked
                    // when replystatus is "0", when now is past endtime, or when getHourSubToNow
                    // on the vote start is above 1. Only after those checks is write access
                    // tested; without it the permissions are requested and this tap ends.
                    viewModel.getVoteUser(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                ResponseBody responseBody=response.body();
                                String body = responseBody.string().toString();
                                JSONObject jsonObject = new JSONObject(body);

                                String replyStatus=jsonObject.getString("replystatus");
                                Date startTime=DateUtils.GetDate(jsonObject.getString("starttime"),null);
                                Date endtime=DateUtils.GetDate(jsonObject.getString("endtime"),null);
                                Date votestarttime=DateUtils.GetDate(jsonObject.getString("votestarttime"),null);
                                Date voteendtime=DateUtils.GetDate(jsonObject.getString("voteendtime"),null);
                                Date now=new Date();
                                if("0".equals(replyStatus)){
                                    Toast.makeText(getActivity(), "活动已关闭", Toast.LENGTH_SHORT).show();
                                    return;
                                }else if (now.compareTo(endtime)>0){
                                    Toast.makeText(getActivity(), "活动已结束", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (DateUtils.getHourSubToNow(jsonObject.getString("votestarttime"))>1)
                                {
                                    Toast.makeText(getActivity(), R.string.alert_share_outofvotestarttime, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // 验证是否许可权限
                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                                    // 申请权限; the user saves again once it is granted.
                                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS,1);
                                    return;
                                }
                                // returnBitMap starts the download and returns at once; the file
                                // is written when its thread posts to mHandler, not by this
                                // assignment.
                                posterImgBitmap=returnBitMap(posterImgUrl);

                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }

                    },rid,tid,dbrid);
                }
            }else{
                weixin(share_media);
            }
        }
    };
    /**
     * Shares the poster image to the given platform after the same refetch and checks as saving:
     * replystatus "0", past endtime, or getHourSubToNow above 1 stop it with a toast. A share
     * error shows a toast; start, result and cancel are ignored.
     */
    private void weixin(SHARE_MEDIA share_media){
        viewModel.getVoteUser(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody responseBody=response.body();
                    String body = responseBody.string().toString();
                    JSONObject jsonObject = new JSONObject(body);

                    String replyStatus=jsonObject.getString("replystatus");
                    Date startTime=DateUtils.GetDate(jsonObject.getString("starttime"),null);
                    Date endtime=DateUtils.GetDate(jsonObject.getString("endtime"),null);
                    Date votestarttime=DateUtils.GetDate(jsonObject.getString("votestarttime"),null);
                    Date voteendtime=DateUtils.GetDate(jsonObject.getString("voteendtime"),null);
                    Date now=new Date();
                    if("0".equals(replyStatus)){
                        Toast.makeText(getActivity(), "活动已结束", Toast.LENGTH_SHORT).show();
                        return;
                    }else if (now.compareTo(endtime)>0){
                        Toast.makeText(getActivity(), "活动已结束", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (DateUtils.getHourSubToNow(jsonObject.getString("votestarttime"))>1)
                    {
                        Toast.makeText(getActivity(), R.string.alert_share_outofvotestarttime, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The link carries guid, tid, uid and the local user's openid. mguid and
                    // mtitle come from getData, so sharing before that reply arrives puts null in
                    // their place.
                    String targetUrl="http://share.example/vote/view.html?guid="+mguid+"&id="+tid+"&uid="+uid+"&type=app&openid="+BaseUtils.readLocalUser(getActivity()).getOpenid();
                    String ossImg = OssManager.getManager(getActivity()).presignPublicObjectURL(posterImgUrl);
                    UMImage image=new UMImage(getActivity(), ossImg);
                    String title="我是"+user_detail.getText().toString()+"，正在参加"+mtitle;
                    UMImage thumb=new UMImage(getActivity(), R.drawable.share_weixin_icon);

                    final UMWeb web = new UMWeb(targetUrl);
                    web.setTitle(title);//标题
                    web.setDescription("快来为我投票吧");//描述
                    web.setThumb(image) ;  //缩略图

                    new ShareAction(getActivity()).setPlatform(share_media).withText("多平台分享")
                            .withMedia(image).setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {


                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {


                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();


                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {


                        }
                    }).share();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }

        },rid,tid,dbrid);
    }

    /**
     * Assigned in onCreateView, where a tap calls shareMehtod.
     */
    private Button btn_weixin;

    /**
     * Decodes the image through BitmapUtils.getBitmapPath on a fresh thread, then posts what 0 to
     * mHandler, which saves the result.
     */
    private void startSaveImg(String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                posterImgBitmap = BitmapUtils.getBitmapPath(url);
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }


    /**
     * Created on the thread that builds the fragment, so handleMessage runs there and may touch
     * views and show toasts. Any message, whatever its what, saves posterImgBitmap, unless the
     * download could not be decoded.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            // Names are 14 digits of local time plus ".JPEG". Two saves in the same second produce
            // one name, and saveBitmap deletes the earlier file first.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            if (posterImgBitmap == null || !saveBitmap(posterImgBitmap, sdf.format(new Date())+ ".JPEG")) {
                Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast toast2 = Toast.makeText(getActivity(), "海报已保存至相册", Toast.LENGTH_SHORT);
            toast2.show();
        }
    };

    /**
     * Presigns url, downloads it on a new thread, decodes it into posterImgBitmap and then posts
     * what 0 to mHandler, which saves it. The method returns the field's current value without
     * waiting for the thread. An IOException is printed and no message is posted, so no toast
     * appears.
     */
    public  Bitmap returnBitMap(final String url) {


        new Thread(new Runnable() {

            public void run() {
                String realUrl =OssManager.getManager(getActivity()).presignPublicObjectURL(url);
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(realUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode, and mHandler then shows
                    // the failure toast.
                    posterImgBitmap = BitmapFactory.decodeStream(is);
                    is.close();


                    mHandler.sendEmptyMessage(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return posterImgBitmap;
    }

    /**
     * Renders vObj into an ARGB_8888 bitmap at its current size, halves both sides and saves the
     * result. Example: a 1080x1920 view gives a 540x960 image. The view needs a nonzero size,
     * because createBitmap rejects 0.
     */
    public void SaveBitmapFromView(View vObj) {
        int width = vObj.getWidth();
        int height = vObj.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Lays the view out at the origin with its current size, so draw fills the canvas from its
        // top-left corner.
        vObj.layout(0, 0, width, height);
        vObj.draw(canvas);
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        saveBitmap(scaleBitmap, sdf.format(new Date())+ ".JPEG");

    }

    /**
     * Returns whether the image was written, so a failed write is not reported as saved.
     */
    public boolean saveBitmap(Bitmap bitmap, String name) {
        boolean saved = false;
        String filePath = "";
        // Phones of one brand keep photos under DCIM/Camera, and all others use DCIM directly;
        // both paths are under the primary external storage.
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + name;
        } else {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + name;
        }
        File file = new File(filePath);
        // Any existing file with that name is replaced.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // 格式为 JPEG
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                saved = true;
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), file.getAbsolutePath(), name, null);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
        // saved stays false after any exception or failed compress; the scan broadcast above is
        // sent in either case.
        return saved;
    }

    /**
     * Observes this entry's gift list under the view lifecycle, so updates stop when the view is
     * destroyed. Each non-empty update rebuilds the rows and creates a new adapter with this
     * fragment as its click listener.
     */
    private void observeViewModel(VoteUserViewModel viewModel)  {
        final VoteUserFragment fragment = this;

        viewModel.getListObservable(rid,tid,dbrid).observe(getViewLifecycleOwner(), new Observer<List<GiftBean>>() {
            @Override
            public void onChanged(List<GiftBean> dataBeanList) {
                if(dataBeanList == null)
                    return;
                // An empty update keeps the previous rows and adapter.
                if(dataBeanList.size() > 0){

                    lists = new ArrayList<>();
                    for(int i=0;i<dataBeanList.size();i++){
                        GiftBean giftBean=dataBeanList.get(i);
                        Map<String,Object> item=new HashMap<>();
                        item.put("id",giftBean.getId());
                        item.put("avatar",giftBean.getAvatar());
                        item.put("createtime",giftBean.getCreatetime());
                        item.put("nickname",giftBean.getNickname());
                        item.put("dbrid",giftBean.getDbrid());
                        lists.add(item);
                    }

                    adapter=new VoteDataViewAdapter(getActivity(), lists,fragment);
                    listView.setAdapter(adapter);

                }
                // Sizes the list to show every row without scrolling, at 210 pixels per row plus
                // dividers. Example: 4 rows with a divider height of 2 give 840 + 6 = 846 pixels,
                // with 10 pixel margins on all sides.
                if(lists != null){
                    int itemheight = 210;
                    int totalheight = lists.size() * itemheight ;
                    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                    layoutParams.height = totalheight + (listView.getDividerHeight() * (lists.size() -1));
                    ViewGroup.MarginLayoutParams mpParam = (ViewGroup.MarginLayoutParams) layoutParams;
                    mpParam.setMargins(10, 10, 10, 10);
                    listView.setLayoutParams(layoutParams);

                }


            }
        });
    }


    @Override
    public boolean onBackPressed() {
        // Returns BackHandlerHelper's verdict for this fragment.
        return BackHandlerHelper.handleBackPress(this);
    }

    /**
     * Gift rows report clicks here through the adapter; taps have no effect.
     */
    @Override
    public void itemClickListener(View view) {

    }

}
