/*
 * Shows an activity's detail screen: a header that becomes a poster image, an embedded web video
 * or a locally played video, and below it two tabs (introduction and ranking) that both get the
 * same id and dbrid. onCreateView reads the arguments, builds and binds the tab pages, and
 * registers a receiver that pauses playback when the screen turns off or system dialogs close.
 * onActivityCreated then creates the view model and calls getReply. getReply collapses all three
 * header areas, requests the header data and reopens one area in the callback. For the local
 * video, a background thread grabs a first frame and passes it to mHandler, and configuration
 * changes switch the controller and window between portrait and full screen.
 */
package com.garvatra.sais.ui.review;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.garvatra.sais.R;
import com.garvatra.sais.adapter.ReviewViewPagerAdapter;
import com.garvatra.sais.app.App;
import com.garvatra.sais.oss.OssManager;
import com.garvatra.sais.ui.index.IndexViewModel;
import com.garvatra.sais.utils.BackHandlerHelper;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.FragmentBackHandler;
import com.garvatra.sais.view.MmediaController;
import com.garvatra.sais.view.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <pre>
 *     desc   : 活动详情页界面
 * </pre>
 */
public class ReviewIndexFragment extends Fragment implements FragmentBackHandler {
    private ListView listView;
    private ImageView ib_title_back;// 返回按钮
    private ImageView iv_video_play;//视频播放按钮
    private SimpleDraweeView imageView;//顶部固定海报
    /**
     * Created only in getReply's local-video branch and stays null for poster or web headers, so
     * every use outside that branch checks for null first.
     */
    private MmediaController mmediaController;
    private VideoView videoView;
    private TextView tv_group,tv_title,tv_count;
    private ImageView ivFirstFrame;
    private LinearLayout layout_webView, layout_topimg,layout_video,layout_video_play,layout_titlebar;
    private WebView videoWebView;
    private Button button_join;
    private IndexViewModel viewModel;
    /**
     * Read from the fragment arguments in onCreateView and passed unchanged to both tab pages and
     * to the header request.
     */
    private String rid;
    private String dbrid;
    RelativeLayout playerParent;
    private View contentView;
    private ViewPager viewpager;
    private TabLayout bindingView;

    private int imageViews = R.mipmap.ic_launcher;
    /**
     * Web video address last chosen by getReply; MyWebViewClient reloads this address instead of
     * any link the page tries to open.
     */
    private String videoHtml;
    /**
     * Written by the background thread in setFirstFrameDrawable and read on the main thread by
     * mHandler only after that thread sends its message.
     */
    private Bitmap firstFrame;

    private ArrayList<String> mTitleList = new ArrayList<>(2);//页卡标题集合

    /**
     * Kept in the same order as mTitleList, so index 0 is the details page and index 1 the ranking
     * page; the adapter is given both lists.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>(2);
    private RecyclerView mRvPu;
    // Registered for each view and unregistered in onDestroyView.
    private BroadcastReceiver mScreenReceiver;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The caller must supply an arguments bundle; its "id" and "dbrid" entries become rid and
        // dbrid.
        rid = getArguments().getString("id");
        dbrid = getArguments().getString("dbrid");
        // Must run after rid and dbrid are read, because initFragmentList copies them into the
        // child pages' bundle.
        initFragmentList();
        View view = inflater.inflate(R.layout.fragment_review_index, container, false);
        imageView = (SimpleDraweeView) view.findViewById(R.id.topimg);
        listView = (ListView) view.findViewById(R.id.replylist);
        layout_webView = (LinearLayout) view.findViewById(R.id.layout_webView);
        layout_topimg = (LinearLayout) view.findViewById(R.id.layout_topimg);
        videoWebView = (WebView) view.findViewById(R.id.videoWebView);
        button_join = (Button) view.findViewById(R.id.button_join);
        mRvPu = (RecyclerView) view.findViewById(R.id.layout_index_grid);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_group = (TextView) view.findViewById(R.id.tv_group);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        playerParent = (RelativeLayout) view.findViewById(R.id.player_parent);
        videoView = (VideoView) view.findViewById(R.id.video);
        layout_video = (LinearLayout) view.findViewById(R.id.layout_video);
        contentView = (View) view.findViewById(R.id.contentView);
        ivFirstFrame = (ImageView) view.findViewById(R.id.iv_first_frame);
        iv_video_play = (ImageView) view.findViewById(R.id.iv_video_play);
        layout_video_play = (LinearLayout) view.findViewById(R.id.layout_video_play);
        layout_titlebar = (LinearLayout) view.findViewById(R.id.layout_titlebar);
        bindingView = view.findViewById(R.id.tab_book);
        ib_title_back = (ImageView)view.findViewById(R.id.ib_title_back);
        viewpager = view.findViewById(R.id.vp_book);
        ib_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves this screen by popping the navigation back stack, the same as the action
                // bar home item.
                Navigation.findNavController(getView()).popBackStack();
            }
        });
        //设置适配器
        ReviewViewPagerAdapter adapter = new ReviewViewPagerAdapter(getChildFragmentManager(), mFragments, mTitleList);
        // The adapter works from the child fragment manager, so the two tab pages are owned by
        // this fragment rather than by the activity.
        viewpager.setAdapter(adapter);
        //setOffscreenPageLimit(2)的作用：切换页卡时，在此期间对应的预加载页卡数量。
        viewpager.setOffscreenPageLimit(2);
        //更新适配器
        adapter.notifyDataSetChanged();
        // Fixed mode spreads the two tabs across the full width instead of letting them scroll.
        bindingView.setTabMode(TabLayout.MODE_FIXED);
        //加载页卡
        bindingView.setupWithViewPager(viewpager);
        // Needed so onOptionsItemSelected receives the action bar's home item.
        setHasOptionsMenu(true);
        IntentFilter s_intentFilter = new IntentFilter();
        s_intentFilter.addAction(Intent.ACTION_SCREEN_OFF);//关屏广播
        s_intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        s_intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        s_intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);//关闭系统窗口

        // Screen off and closing system dialogs both pause the video and mark the controller as
        // stopped; screen on and user present are received but change nothing.
        mScreenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {//开屏

                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {//锁屏
                    videoView.pause();
                    if (mmediaController != null) {
                        mmediaController.setPlay(getView(), false);
                    }
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {//解锁

                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    //表示按了下Home健
                    videoView.pause();
                    if (mmediaController != null) {
                        mmediaController.setPlay(getView(), false);
                    }
                }
            }
        };
        getActivity().registerReceiver(mScreenReceiver, s_intentFilter);
        return view;
    }
    /**
     * 初始化页卡标题和页面
     */
    private void initFragmentList() {
        // initFragmentList runs on every onCreateView, so the lists are cleared first; without
        // this a second view creation would leave four titles and four pages.
        mTitleList.clear();
        mFragments.clear();
        mTitleList.add("活动介绍");
        mTitleList.add("排行榜");
        ReviewRankingFragment reviewRankingFragment = new ReviewRankingFragment();
        // A single bundle is shared by both child pages, so both receive the same "id" and
        // "dbrid".
        Bundle bundle = new Bundle();
        bundle.putString("id", rid);
        bundle.putString("dbrid", dbrid);
        reviewRankingFragment.setArguments(bundle);
        //活动详情页面
        ReviewDetailsFragment reviewDetailsFragment = new ReviewDetailsFragment();
        reviewDetailsFragment.setArguments(bundle);
        mFragments.add(reviewDetailsFragment);
        mFragments.add(reviewRankingFragment);
    }


    /**
     * Shows the title bar and sets up the action bar with a custom title layout, the text "活动详情"
     * and a back-arrow indicator.
     */
    private void initView() {
        if (layout_titlebar != null) {
            layout_titlebar.setVisibility(View.VISIBLE);
        }
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_title);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView title = (TextView) getActivity().findViewById(R.id.tv_bar_title);
        title.setText("活动详情");
        actionBar.setHomeAsUpIndicator(R.mipmap.btn_back_normal);
        if (actionBar != null) {
            actionBar.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home/up arrow pops the navigation back stack; every other item goes to the
            // default handling.
            case android.R.id.home: {
                Navigation.findNavController(getView()).popBackStack();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProvider(this) scopes IndexViewModel to this fragment; getReply needs
        // viewModel, so it has to be created first.
        viewModel = new ViewModelProvider(this).get(IndexViewModel.class);
        getReply();
    }

    /**
     * Hides all three header areas and saves their heights, then requests the header with rid,
     * dbrid and the stored user's openid; the callback reads topimg, topvideo, title, group and
     * count and reopens one area.
     */
    private void getReply() {
        layout_topimg.setVisibility(View.GONE);
        LinearLayout.LayoutParams params_topimg = (LinearLayout.LayoutParams) layout_topimg.getLayoutParams();
        int topimgparames = params_topimg.height;
        layout_video.setVisibility(View.GONE);
        LinearLayout.LayoutParams params_video = (LinearLayout.LayoutParams) layout_video.getLayoutParams();
        int videoparames = params_video.height;
        // The height is set to 0 as well as GONE; the original height stays in videoparames so the
        // local-video branch can put it back.
        params_video.height = 0;
        layout_webView.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout_webView.getLayoutParams();
        int parames = params.height;
        // Same as the video area: parames keeps the web area's height for the web-video branch to
        // restore.
        params.height = 0;
        // The openid of the locally stored user is the third request parameter, after rid and
        // dbrid.
        String openid = BaseUtils.readLocalUser(getActivity()).getOpenid();
        viewModel.getreply(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String res = response.body().string().toString();
                    JSONObject jsonObject = new JSONObject(res);
                    String topimg = jsonObject.getString("topimg");
                    String topvideo = jsonObject.getString("topvideo");
                    String title = jsonObject.getString("title");
                    String group = jsonObject.getString("group");
                    String count = jsonObject.getString("count");
                    // A non-empty topvideo selects a video header; an empty one falls through to
                    // the poster branch.
                    if (!BaseUtils.isEmpty(topvideo)) {
                        layout_topimg.setVisibility(View.GONE);
                        LinearLayout.LayoutParams params_topimg = (LinearLayout.LayoutParams) layout_topimg.getLayoutParams();
                        params_topimg.height = 0;
                        // A "?vid=" marker selects the embedded web player; any other non-empty
                        // topvideo is treated as a direct media address for videoView. For
                        // example, an address ending in "?vid=42" goes to the WebView, while one
                        // ending in ".mp4" is played locally.
                        if (topvideo.contains("?vid=")) {
                            // Restores the web area's height saved before the request, since it
                            // was set to 0 there.
                            params.height = parames;
                            layout_webView.setVisibility(View.VISIBLE);
                            videoHtml = topvideo;
                            getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                            WebSettings webSettings = videoWebView.getSettings();
                            webSettings.setJavaScriptEnabled(true);
                            webSettings.setDomStorageEnabled(true);
                            webSettings.setPluginState(WebSettings.PluginState.ON);
                            webSettings.setAllowFileAccess(false);
                            webSettings.setLoadWithOverviewMode(true);
                            webSettings.setUseWideViewPort(true);
                            webSettings.setDatabaseEnabled(true);
                            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            webSettings.setDefaultTextEncodingName("UTF-8");
                            videoWebView.setWebChromeClient(new WebChromeClient());
                            // The client class is set before loading so that every later
                            // navigation inside the page goes through MyWebViewClient.
                            videoWebView.setWebViewClient(new ReviewIndexFragment.MyWebViewClient());

                            // For iframe markup, the first entry returned by BaseUtils.getImgStr
                            // replaces videoHtml and is loaded; for anything else topvideo itself
                            // is loaded. In both cases isWebUrl admits only http or https
                            // addresses to loadUrl, and nothing is loaded otherwise.
                            if(topvideo.contains("<iframe")){
                                List vedioList = BaseUtils.getImgStr(topvideo);
                                if(vedioList.size()>0){
                                    videoHtml = (String) vedioList.get(0);
                                    if (isWebUrl(videoHtml)) {
                                        videoWebView.loadUrl(videoHtml);
                                    }
                                }
                            }else if (isWebUrl(topvideo)) {
                                videoWebView.loadUrl(topvideo);
                            }

                        } else {
                            layout_webView.setVisibility(View.GONE);
                            LinearLayout.LayoutParams params_webView = (LinearLayout.LayoutParams) layout_webView.getLayoutParams();
                            params_webView.height = 0;
                            // Restores the video area's height saved before the request.
                            params_video.height = videoparames;
                            layout_video.setVisibility(View.VISIBLE);
                            // The address is passed through the app's proxy, and it is proxyUrl,
                            // not topvideo, that videoView plays.
                            String proxyUrl = App.getProxy(getActivity()).getProxyUrl(topvideo);
                            videoView.setVideoPath(proxyUrl);
                            // The controller is built around playerParent and videoView and stored
                            // in the field so the receiver, rotation handling and the listeners
                            // below can reach it.
                            mmediaController = new MmediaController(getActivity()).setPlayerParent(playerParent).setPlayer(videoView).build();
                            videoView.requestFocus();
                            // Starting playback hides both the first frame and the play overlay;
                            // pausing shows only the overlay.
                            videoView.setOnStartListener(new VideoView.OnStartListener() {
                                @Override
                                public void startClickListener(View v) {
                                    ivFirstFrame.setVisibility(View.GONE);
                                    layout_video_play.setVisibility(View.GONE);
                                }
                            });
                            videoView.setOnPauseListener(new VideoView.OnPauseListener() {
                                @Override
                                public void pauseClickListener(View v) {
                                    layout_video_play.setVisibility(View.VISIBLE);
                                }
                            });
                            // On completion the first frame and overlay come back and the
                            // controller is marked as stopped, so the header looks as it did
                            // before the first play.
                            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    ivFirstFrame.setVisibility(View.VISIBLE);
                                    layout_video_play.setVisibility(View.VISIBLE);
                                    mmediaController.setPlay(getView(), false);
                                }
                            });

                            // The overlay's play button starts the video and switches the
                            // controller to its playing state.
                            iv_video_play.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    videoView.start();
                                    mmediaController.setPlay(view, true);
                                }
                            });
                            // The first frame is taken from the original topvideo address, not
                            // from proxyUrl.
                            setFirstFrameDrawable(topvideo);
                        }
                    } else {
                        layout_webView.setVisibility(View.GONE);
                        LinearLayout.LayoutParams params_webView = (LinearLayout.LayoutParams) layout_webView.getLayoutParams();
                        params_webView.height = 0;
                        layout_topimg.setVisibility(View.VISIBLE);
                        // The topimg value is signed through OssManager's presignPublicObjectURL,
                        // and the result is parsed into a Uri for the drawee view.
                        Uri uri = Uri.parse(OssManager.getManager(getActivity()).presignPublicObjectURL(topimg));
                        imageView.setImageURI(uri);
                    }
                    // JSONObject.getString throws when a key is missing, so an absent field skips
                    // everything after it, including these three texts.
                    tv_title.setText(title);
                    tv_group.setText(group);
                    tv_count.setText(count);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        }, rid, dbrid, openid);

    }

    @Override
    public boolean onBackPressed() {
        // Back presses are passed to BackHandlerHelper, which receives this fragment.
        return BackHandlerHelper.handleBackPress(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; each view registers once and unregisters
        // once.
        getActivity().unregisterReceiver(mScreenReceiver);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isPortrait is true unless the requested orientation is exactly
        // SCREEN_ORIENTATION_LANDSCAPE; for example SCREEN_ORIENTATION_SENSOR_LANDSCAPE gives true
        // here. The action bar is hidden on every change, in either orientation.
        boolean isPortrait = getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? false : true;
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // Only the local video has a controller; a poster or web video header has none.
        if (mmediaController != null) mmediaController.switchOrientation(isPortrait);
        // Landscape (isPortrait false) turns full screen on; anything else turns it off.
        fullScreen(!isPortrait);
    }

    /**
     * Entering full screen hides the title bar, bottom navigation and action bar, stretches the
     * video, first frame and play overlay to fill their parent, and sets FLAG_FULLSCREEN and
     * FLAG_LAYOUT_NO_LIMITS. Leaving it changes only the bars and the window flags, so the child
     * layout params set on entry stay in place.
     */
    public void fullScreen(boolean enable) {
        BottomNavigationView bnv = getActivity().findViewById(R.id.nav_view);
        if (enable) {
            layout_titlebar.setVisibility(View.GONE);
            bnv.setVisibility(View.GONE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            // Aligning all four parent edges with MATCH_PARENT makes each view cover its whole
            // parent; the same params instance goes to all three views.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(params);
            ivFirstFrame.setLayoutParams(params);
            layout_video_play.setLayoutParams(params);

            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            layout_titlebar.setVisibility(View.VISIBLE);
            bnv.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            // AND with the inverted mask clears only the FLAG_FULLSCREEN bit and leaves the other
            // window flags as they are.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Reads the stream on a new thread so the main thread is not held while the retriever opens
     * the URL; the empty map means no extra request headers.
     */
    private void setFirstFrameDrawable(final String videoUrl){
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(videoUrl, new HashMap<String, String>());
                    // getFrameAtTime() with no time argument returns a frame picked by the
                    // retriever, which becomes the header's still image.
                    firstFrame  = mmr.getFrameAtTime();
                    // The message content is ignored; the handler only needs to run on the main
                    // thread after firstFrame is set.
                    mHandler.sendEmptyMessage(0);
                } catch (RuntimeException e) {
                    // An unreachable or unplayable link leaves the header without a first frame.
                }
            }
        }).start();
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment. It shows the first frame and the play overlay.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ivFirstFrame.setVisibility(View.VISIBLE);
            layout_video_play.setVisibility(View.VISIBLE);
            ivFirstFrame.setImageBitmap(firstFrame);
        }
    };

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    /**
     * Returning true stops the WebView from following a link itself; instead videoHtml is reloaded
     * when it is an http or https address, so the view stays on the video page.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isWebUrl(videoHtml)) {
                view.loadUrl(videoHtml);
            }
            return true;
        }
    }
}
