/*
 * Runs an event's home screen, showing its notice, top image or video, a countdown to the event's
 * end, a registration button and a paged two-column grid of participants. onCreateView builds the
 * view model, binds every view, creates the countdown Timer and attaches the list observer;
 * onActivityCreated then requests the event info (getReply) and the first page of participants
 * (updateViewModelAll). The event response decides the join button's label, picks image or video,
 * loads the marquee notice and seeds the day/hour/minute/second fields that startRun's Timer
 * counts down through timeHandler on the main thread. Participant pages arrive through the view
 * model's LiveData and are appended to the adapter, with data_offset tracking how many are already
 * shown so that load-more asks for the next slice. Screen-off and close-system-dialogs broadcasts
 * pause the video, and a landscape orientation switches the player to fullscreen.
 */
package com.garvatra.sais.ui.index;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.garvatra.sais.MainActivity;
import com.garvatra.sais.R;
import com.garvatra.sais.adapter.IndexGridAdapter;
import com.garvatra.sais.app.App;
import com.garvatra.sais.base.BaseFragment;
import com.garvatra.sais.model.bean.VoteUserBean;
import com.garvatra.sais.oss.OssManager;
import com.garvatra.sais.ui.activity.VoteUserActivity;
import com.garvatra.sais.utils.BackHandlerHelper;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.DateUtils;
import com.garvatra.sais.utils.FragmentBackHandler;
import com.garvatra.sais.view.MarqueeTextView;
import com.garvatra.sais.view.MmediaController;
import com.garvatra.sais.view.StaggeredDividerItemDecoration;
import com.garvatra.sais.view.VideoView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the grid adapter's click listener through itemClickListener and as a back-press
 * handler through onBackPressed.
 */
public class IndexFragment extends BaseFragment implements IndexGridAdapter.OnItemClickListener,FragmentBackHandler {
    private ImageView ib_title_back;
    private ListView listView;
    private IndexViewModel viewModel;
    private SimpleDraweeView imageView;
    private int imageViews = R.mipmap.ic_launcher;
    /**
     * Rebuilt on each non-empty list emission and holds only that latest page, as maps handed to
     * the adapter.
     */
    private List<Map<String, Object>> lists;
    /**
     * Both ids come from the hosting activity's intent extras and go into every request and into
     * the join and vote screens.
     */
    private String rid;
    private String dbrid;
    /**
     * Registration state from the server response: the code treats 1 as under review, 2 as
     * registered and any other value as not yet registered.
     */
    int ischecking;
    private RelativeLayout fragment_index;
    SearchView searchView;

    private MarqueeTextView marqueeTextView;
    //头像适配器
    private IndexGridAdapter adapter;
    private SmartRefreshLayout refreshlayout;
    private RecyclerView mRvPu;
    Button button_search;

    // 倒计时
    private TextView mDays_Tv;
    private TextView mHours_Tv;
    private TextView mMinutes_Tv;
    private TextView mSeconds_Tv;
    /**
     * Countdown parts; getReply seeds them from the time left until endtime, and computeTime then
     * lowers them by one second per tick.
     */
    private long mDay = 0L;
    private long mHour = 0L;
    private long mMin = 0L;
    private long mSecond = 0L;
    /**
     * Created once per view in onCreateView; cancelled when the countdown reaches zero or when the
     * view is destroyed.
     */
    private Timer mTimer;

    private Button button_join;

    // 网络异步提示
    private ProgressDialog mDialog;

    //视频播放器
    RelativeLayout playerParent;
    private VideoView videoView;
    private MmediaController mmediaController;

    //视频外层布局
    private LinearLayout layout_video;
    private LinearLayout layout_titlebar;

    //获取首页第一帧图片
    private SimpleDraweeView ivFirstFrame;
    private ImageView iv_video_play;
    private LinearLayout layout_video_play;

    //定义发送接收消息
    private Bitmap firstFrame;

    // 广播接收者
    private BroadcastReceiver mScreenReceiver;

    /**
     * 数据库的偏移倍数
     **/
    int data_offset = 0;
    /**
     * 请求数据的条数
     **/
    int data_rows = 10;

    /**
     * 倒计时的handler
     **/
    private Handler timeHandler = new Handler() {
        // Built with the no-argument Handler constructor, so it runs on the looper of the thread
        // that created the fragment; Timer ticks post what=1 here, so the countdown TextViews are
        // only changed on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 重新计算时间
                computeTime();
                // 跟新时间
                mDays_Tv.setText("" + mDay);
                mHours_Tv.setText(getTv(mHour));
                mMinutes_Tv.setText(getTv(mMin));
                mSeconds_Tv.setText(getTv(mSecond));
                // 倒计时为0时，停止循环
                if (mSecond == 0 && mDay == 0 && mHour == 0 && mMin == 0) {
                    mTimer.cancel();
                }
            }
        }
    };

    /**
     * Receives the empty message from setFirstFrameDrawable's worker thread and shows the poster
     * and play overlay with the frame it stored in firstFrame.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ivFirstFrame.setVisibility(View.VISIBLE);
            layout_video_play.setVisibility(View.VISIBLE);
            ivFirstFrame.setImageBitmap(firstFrame);
        }
    };


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment, so the view model and its isBinding flag survive view
        // recreation while the fragment instance lives.
        viewModel = new ViewModelProvider(this).get(IndexViewModel.class);
        mDialog = new ProgressDialog(getActivity());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条风格，风格为圆形，旋转的
        mDialog.setMessage("请稍等");
        mDialog.setIndeterminate(false);// 是否模糊
        mDialog.setCancelable(false);
        View rootView = inflater.inflate(R.layout.fragment_index, container, false);

        //获取上一页传递过来的rid
        Bundle bundle = getActivity().getIntent().getExtras();
        // The hosting activity must be started with extras; getExtras returns null when there are
        // none, and then this call throws.
        rid = bundle.getString("rid");
        dbrid = bundle.getString("dbrid");

        // 隐藏ActionBar
        ActionBar actionBar =
                ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) actionBar.hide();

        //透明状态栏
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Starts the page at its top whenever a new view is built.
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.main_scroll);
        scrollView.smoothScrollTo(0, 0);

        fragment_index = rootView.findViewById(R.id.fragment_index);

        marqueeTextView = (MarqueeTextView) rootView.findViewById(R.id.tv_marquee);

        imageView = (SimpleDraweeView) rootView.findViewById(R.id.topimg);

        listView = (ListView) rootView.findViewById(R.id.replylist);

        button_join = (Button) rootView.findViewById(R.id.button_join);

        mRvPu = rootView.findViewById(R.id.layout_index_grid);

        searchView = (SearchView) rootView.findViewById(R.id.searchView);
        button_search = (Button) rootView.findViewById(R.id.button_search);

        // 需要设置成false 默认为：true
        searchView.setIconifiedByDefault(false);

        //视频view部分
        playerParent = rootView.findViewById(R.id.player_parent);
        videoView = rootView.findViewById(R.id.video);
        layout_video = rootView.findViewById(R.id.layout_video);
        ivFirstFrame = rootView.findViewById(R.id.iv_first_frame);
        iv_video_play = rootView.findViewById(R.id.iv_video_play);
        layout_video_play = rootView.findViewById(R.id.layout_video_play);

        //返回按钮
        ib_title_back = rootView.findViewById(R.id.ib_title_back);
        //titlebar
        layout_titlebar = (LinearLayout) rootView.findViewById(R.id.layout_titlebar);

        ib_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toBack();
            }
        });

        // 获取搜索图标控件
        int searchMagIconId = getResources().getIdentifier("android:id/search_mag_icon", null, null);
        // The magnifier icon is looked up by its framework id and given zero width and height,
        // which hides it while leaving it in the layout.
        ImageView searchIcon = (ImageView) searchView.findViewById(searchMagIconId);

        // 设置图片的宽度为 0
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        searchIcon.setLayoutParams(params);

        refreshlayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshlayout);
        //设置为禁用动画，解决刷新时数据闪烁
        mRvPu.setItemAnimator(null);
        //多列表的装饰类
        mRvPu.addItemDecoration(new StaggeredDividerItemDecoration(getActivity(), 10, 2));
        // 创建适配器
        adapter = new IndexGridAdapter(getActivity(), this);
        // 创建布局管理
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // 设置布局管理器
        mRvPu.setLayoutManager(mLayoutManager);
        // 设置适配器
        mRvPu.setAdapter(adapter);
        ((StaggeredGridLayoutManager) mLayoutManager).setAutoMeasureEnabled(true);
        mRvPu.setHasFixedSize(true);


        mRvPu.setNestedScrollingEnabled(false);

        //刷新
        refreshlayout.setEnableRefresh(false);
        // Pull-to-refresh is turned off, so load-more at the bottom is the only way to page.
        refreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // After 2000 ms it asks for the next page from data_offset and then ends the
                // load-more animation right away, without waiting for the data to arrive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateViewModel();
                        refreshLayout.finishLoadMore();
                    }
                }, 2000);
            }
        });

        // The query text field is found by its framework id because SearchView exposes no getter
        // for it.
        int searchSrcTextId = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView searchEditText = (TextView) searchView.findViewById(searchSrcTextId);

        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) searchEditText.getLayoutParams();
        params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        searchEditText.setLayoutParams(params1);
        // The unit-less setTextSize also uses scaled pixels, so both calls leave the text at 14sp.
        searchEditText.setTextSize(14);

        //去掉SearchView边框的样式
        if (searchView != null) {
            // Reads SearchView's private mSearchPlate field by reflection and clears its
            // background; if the field is absent the exception is only printed, and the id lookups
            // below make a second attempt.
            try {    Field field = searchView.getClass().getDeclaredField("mSearchPlate");
                field.setAccessible(true);
                View mView = (View) field.get(searchView);
                mView.setBackgroundColor(Color.TRANSPARENT);

            }catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Each lookup is null-checked, so a missing plate or submit area leaves that part
        // unchanged.
        View v = searchView.findViewById(R.id.search_plate);
        if (v!=null) {
            v.setBackgroundColor(Color.TRANSPARENT);
        }

        if (searchView.findViewById(R.id.search_plate)!=null)
            searchView.findViewById(R.id.search_plate).setBackgroundResource(R.color.transparent);//输入框背景颜色
        if (searchView.findViewById(R.id.submit_area)!=null)
            searchView.findViewById(R.id.submit_area).setBackgroundResource(R.color.transparent);//搜索区域背景颜色, 当使用图标展示搜索按钮时，图标背景颜色

        searchView.setOnQueryTextListener(new  SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // searchView提交后调用的内容
                updateViewModelAll();
                // Returning false lets SearchView keep its default submit handling after the
                // search restarts from offset 0.
                return false;
            }

            /*
             * 搜索框内容改变
             *
             */
            @Override
            public boolean onQueryTextChange(String newText) {
                //输入一个文字，响应一次！搜索框内容改变
                Log.e("sss", newText);
                return false;
            }
        });

        button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateViewModelAll();
            }
        });

        // On each tap the event info is requested again, so the decision below uses current server
        // data rather than what getReply saw.
        button_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the locally stored user; the openid is sent with the request so the server
                // can report this user's ischecking state.
                String openid = BaseUtils.readLocalUser(getActivity()).getOpenid();

                //查询用户是否报过名
                viewModel.getreply(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Any missing key, parse error or null body ends up in the empty catch,
                        // and a network failure reaches the empty onFailure, so in either case the
                        // tap does nothing.
                        try {
                            String ss = response.body().string().toString();
                            JSONObject jsonObject = new JSONObject(ss);
                            String status = jsonObject.getString("status");
                            Date starttime = DateUtils.GetDate(jsonObject.getString("starttime"), null);
                            Date endtime = DateUtils.GetDate(jsonObject.getString("endtime"), null);
                            Date apstarttime = DateUtils.GetDate(jsonObject.getString("apstarttime"), null);
                            Date apendtime = DateUtils.GetDate(jsonObject.getString("apendtime"), null);
                            ischecking = jsonObject.getInt("ischecking");

                            //获取当前系统日期
                            Date date = new Date();
                            // Checks run in a fixed order: status "0", before the event starts,
                            // before registration opens, after registration closes, then after the
                            // event ends. The first match shows its toast, and only when none
                            // match is ischecking considered; for example, a time between
                            // apstarttime and apendtime with ischecking 0 opens the join screen.
                            if ("0".equals(status)) {
                                Toast.makeText(getActivity(), "活动已结束", Toast.LENGTH_SHORT).show();
                            } else if (date.compareTo(starttime) < 0) {
                                Toast.makeText(getActivity(), "活动未开始", Toast.LENGTH_SHORT).show();
                            } else if (date.compareTo(apstarttime) < 0) {
                                Toast.makeText(getActivity(), "未开始报名", Toast.LENGTH_SHORT).show();
                            } else if (date.compareTo(apendtime) > 0) {
                                Toast.makeText(getActivity(), "报名已结束", Toast.LENGTH_SHORT).show();
                            }else if (date.compareTo(endtime) > 0) {
                                Toast.makeText(getActivity(), "活动已结束", Toast.LENGTH_SHORT).show();
                            } else {
                                // Even inside the allowed window, 1 only relabels the button and 2
                                // only toasts; neither opens the join screen.
                                if (ischecking == 1) {
                                    button_join.setText("报名审核中");
                                    Toast.makeText(getActivity(), "报名信息审核中，请稍后", Toast.LENGTH_SHORT).show();
                                } else if (ischecking == 2) {
                                    Toast.makeText(getActivity(), "已报名", Toast.LENGTH_SHORT).show();
                                } else {
                                    button_join.setText("立即报名");
                                    Bundle intentBundle = new Bundle();
                                    intentBundle.putString("rid", rid);
                                    intentBundle.putString("dbrid", dbrid);
                                    // The nav controller is found from the clicked button, and rid
                                    // and dbrid go along so the join screen reads the same event.
                                    Navigation.findNavController(v).navigate(R.id.navigation_join, intentBundle);
                                }
                            }

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                }, rid, dbrid, openid);

            }
        });


        // Registers the screen broadcast receiver, which needs videoView to be bound already.
        initVideo();
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);

        // 倒计时控件
        mTimer = new Timer();
        // These TextViews must be bound before getReply's response starts the Timer, because the
        // first tick writes to them at once.
        mDays_Tv = rootView.findViewById(R.id.tv_days);
        mHours_Tv = rootView.findViewById(R.id.tv_hours);
        mMinutes_Tv = rootView.findViewById(R.id.tv_minutes);
        mSeconds_Tv = rootView.findViewById(R.id.tv_seconds);

        // Attaches the list observer before onActivityCreated sends the first page request.
        BindViewModel();

        return rootView;
    }

    private void initVideo() {
        // Only these four actions reach the receiver; screen on and user present are accepted but
        // ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // 初始化广播
        mScreenReceiver = new BroadcastReceiver() {

            // videoView is paused even when no video was set up; mmediaController stays null in
            // that case, which the guards below allow for.
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // Screen off and the close-system-dialogs broadcast both pause playback and
                    // set the controller to its paused state, when a video has one. Screen on and
                    // user present change nothing.
                    videoView.pause();
                    if (mmediaController != null) mmediaController.setPlay(getView(), false);
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {

                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    videoView.pause();
                    if (mmediaController != null) mmediaController.setPlay(getView(), false);
                }
            }
        };
        // Registered on the activity for each view, so it must be unregistered in onDestroyView.
        // Otherwise it would outlive this view.
        getActivity().registerReceiver(mScreenReceiver, filter);
    }

    /**
     * Also dismisses the progress dialog, so it cannot outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // onDestroyView already unregisters and nulls the receiver, so this check keeps it from
        // being unregistered twice.
        if (mScreenReceiver != null) {
            getActivity().unregisterReceiver(mScreenReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling also drops pending ticks, so timeHandler never writes to the old view's
        // TextViews. A cancelled Timer cannot schedule again, which is why onCreateView creates a
        // new one.
        super.onDestroyView();
        // The next view registers its own receiver and starts its own timer.
        mTimer.cancel();
        getActivity().unregisterReceiver(mScreenReceiver);
        mScreenReceiver = null;
    }

    /**
     * Inflates actionbar_layout and makes its back button start MainActivity with an explicit
     * intent; the layout params are built for a full-size, centred custom view.
     */
    private void setCustomActionBar(ActionBar bar) {
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View customActionBarView = inflater.inflate(R.layout.actionbar_layout, null);
        ImageButton backbutton = customActionBarView.findViewById(R.id.ib_title_back);
        //添加点击事件
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 判断时钟显示内容，如果时间为单数，则前面补零
     */
    private String getTv(long t) {
        // Pads to two digits: 7 becomes "07" and 12 stays "12".
        String tet = "" + t;
        if (t >= 10) {
            tet = "" + t;
        } else {
            tet = "0" + t;
        }
        return tet;
    }

    /**
     * 开始循环
     */
    private void startRun() {
        // Each run posts a what=1 message rather than touching views, because TimerTask runs on
        // the Timer's own thread.
        TimerTask mTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        // A zero delay makes the first tick fire at once, so the first value shown is already one
        // second lower than the seeded one; with 90 s left the display starts at 00:01:29.
        mTimer.schedule(mTask, 0, 1000);
    }

    /**
     * 倒计时计算
     */
    private void computeTime() {
        // Borrows down the chain: 1 day 00:00:00 becomes 0 days 23:59:59. If every part would drop
        // below zero, as from 0 days 00:00:00, all four are clamped to zero instead.
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    mHour = 23;
                    mDay--;
                    if (mDay < 0) {
                        // 倒计时结束
                        mDay = 0;
                        mHour = 0;
                        mMin = 0;
                        mSecond = 0;
                    }
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the settings item whenever the inflated menu contains it.
        menu.setGroupVisible(R.menu.bar, false);
        getActivity().getMenuInflater().inflate(R.menu.bar, menu);
        MenuItem setting = menu.findItem(R.id.action_settings);
        if (setting != null) {
            setting.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //响应返回按钮的点击事件
        switch (item.getItemId()) {
            // Handles the action bar's home button the same way as the title bar's back icon.
            case android.R.id.home:
                toBack();
                return true;
            default:

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 返回首页
     */
    public void toBack() {
        // Goes back to the home screen by starting MainActivity rather than popping this fragment.
        Intent intent = new Intent();
        intent.setClass(getActivity(), MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the view model, views, Timer and list observer all exist
        // before either request is sent.
        getReply();
        //加载成员样式
        updateViewModelAll();
    }

    /**
     * Adds nothing beyond the superclass; playback is paused only by the broadcasts and the
     * player's own controls.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /***
     * 获取活动拉取信息
     **/
    private void getReply() {
        // Loads the event info once when the view opens and uses it to set the join button,
        // marquee, top media and countdown.
        String openid = BaseUtils.readLocalUser(getActivity()).getOpenid();
        viewModel.getreply(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String ss = response.body().string().toString();
                    JSONObject jsonObject = new JSONObject(ss);
                    // getString and getInt throw when a key is missing, so one absent field skips
                    // all the setup after it, including the countdown.
                    ischecking = jsonObject.getInt("ischecking");
                    String topimg = jsonObject.getString("topimg");
                    String topvideo = jsonObject.getString("topvideo");
                    String endtime = jsonObject.getString("endtime");
                    String status = jsonObject.getString("status");
                    // starttime, apstarttime and apendtime are read as Dates for comparison, while
                    // endtime is kept as a string for the countdown further down.
                    Date starttime = DateUtils.GetDate(jsonObject.getString("starttime"), null);
                    Date enddate = DateUtils.GetDate(jsonObject.getString("endtime"), null);
                    Date apstarttime = DateUtils.GetDate(jsonObject.getString("apstarttime"), null);
                    Date apendtime = DateUtils.GetDate(jsonObject.getString("apendtime"), null);
                    //获取当前系统日期
                    Date date = new Date();
                    // This order differs from the join tap's order because event end is checked
                    // before registration end: after both have passed, the button reads that the
                    // event ended, not that registration ended.
                    if ("0".equals(status)) {
                        Toast.makeText(getActivity(), "活动已结束", Toast.LENGTH_SHORT).show();
                        button_join.setText("活动已结束");
                        button_join.setBackgroundResource(R.drawable.button_rectangle2);
                    } else if (date.compareTo(starttime) < 0) {
                        Toast.makeText(getActivity(), "活动未开始", Toast.LENGTH_SHORT).show();
                    } else if (date.compareTo(apstarttime) < 0) {
                        Toast.makeText(getActivity(), "未开始报名", Toast.LENGTH_SHORT).show();
                    } else if (date.compareTo(enddate) > 0) {
                        Toast.makeText(getActivity(), "活动已结束", Toast.LENGTH_SHORT).show();
                        button_join.setText("活动已结束");
                        button_join.setBackgroundResource(R.drawable.button_rectangle2);
                    }else if (date.compareTo(apendtime) > 0) {
                        Toast.makeText(getActivity(), "报名已结束", Toast.LENGTH_SHORT).show();
                        button_join.setText("报名已结束");
                        button_join.setBackgroundResource(R.drawable.button_rectangle2);
                    }else {
                        // Values other than 1 or 2 leave the button with its layout text.
                        if (ischecking == 1) {
                            button_join.setText("报名审核中");
                        } else if (ischecking == 2) {
                            button_join.setText("已报名");
                            button_join.setBackgroundResource(R.drawable.button_rectangle2);
                        }
                    }

                    // The notice text is handed to the marquee's own scroller, and the view's
                    // regular text is cleared so only the scrolled copy shows.
                    marqueeTextView.initScrollTextView(getActivity().getWindowManager(), jsonObject.getString("notice1"), 3);
                    marqueeTextView.setText("");
                    marqueeTextView.starScroll();

                    // The top image is loaded through a presigned URL from OssManager and serves
                    // either as the video's poster or as the page's top picture.
                    Uri uri = Uri.parse(OssManager.getManager(getActivity()).presignPublicObjectURL(topimg));
                    //判断视频地址是否为空
                    if (!BaseUtils.isEmpty(topvideo)) {

                        //6.0动态处理读写
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The request goes out once, for the first missing permission, using
                            // request code 101.
                            String[] PERMISSIONS_STORAGE = {
                                    "android.permission.WRITE_EXTERNAL_STORAGE",
                            };
                            for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
                                if (getActivity().checkSelfPermission(PERMISSIONS_STORAGE[i]) != PackageManager.PERMISSION_GRANTED) {
                                    // 没有写的权限，去申请写的权，会弹出对话框
                                    // The video streams without it, so the setup below goes on.
                                    getActivity().requestPermissions(PERMISSIONS_STORAGE, 101);
                                    break;
                                }
                            }
                        }

                        imageView.setVisibility(View.GONE);
                        layout_video.setVisibility(View.VISIBLE);
                        // The player reads the video through the URL that App's proxy returns for
                        // topvideo instead of through topvideo directly.
                        String proxyUrl = App.getProxy(getActivity()).getProxyUrl(topvideo);
                        // The built controller is kept in a field so the broadcast receiver, the
                        // completion listener and orientation changes can update its play state.
                        videoView.setVideoPath(proxyUrl);

                        // 视频播放器
                        mmediaController = new MmediaController(getActivity())
                                .setPlayerParent(playerParent)
                                .setPlayer(videoView)
                                .build();

                        // The start and pause listeners only switch overlays: starting hides the
                        // poster and play button, and pausing shows the play button again.
                        videoView.requestFocus();
                        //监听视频播开始事件
                        videoView.setOnStartListener(new VideoView.OnStartListener() {
                            @Override
                            public void startClickListener(View view) {
                                //图片设置不可见
                                ivFirstFrame.setVisibility(View.GONE);
                                layout_video_play.setVisibility(View.GONE);
                            }
                        });
                        //监听视频播放停止事件
                        videoView.setOnPauseListener(new VideoView.OnPauseListener() {
                            @Override
                            public void pauseClickListener(View view) {
                                //播放按钮设置可见
                                layout_video_play.setVisibility(View.VISIBLE);
                            }
                        });

                        // On completion the poster and play button come back and the controller is
                        // set to paused, so the next tap starts a new playback.
                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                ivFirstFrame.setVisibility(View.VISIBLE);
                                layout_video_play.setVisibility(View.VISIBLE);
                                mmediaController.setPlay(getView(), false);
                            }
                        });

                        //播放按钮的监听事件
                        iv_video_play.setOnClickListener(new View.OnClickListener() {
                            // The controller gets the tapped view, which is the play icon, not the
                            // fragment root that the receiver passes.
                            @Override
                            public void onClick(View view) {
                                //设置播放视频
                                videoView.start();
                                mmediaController.setPlay(view, true);
                            }
                        });
                        //设置图片可见
                        ivFirstFrame.setVisibility(View.VISIBLE);
                        // The poster shows until the first start, and the top image view stays
                        // hidden in this branch.
                        layout_video_play.setVisibility(View.VISIBLE);
                        ivFirstFrame.setImageURI(uri);

                    } else {
                        // With no video, the layout_video block keeps its layout visibility and
                        // only the top image is shown.
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageURI(uri);
                    }

                    //日期比较
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Formatting now and parsing it back drops the milliseconds, so the difference
                    // is a whole number of seconds.
                    String nowtime = simpleDateFormat.format(date);
                    Date d = simpleDateFormat.parse(endtime);
                    long enddatelong = d.getTime();
                    d= simpleDateFormat.parse(nowtime);
                    long nowlong = d.getTime();
                    // The difference splits as 93,784,000 ms into 1 day, 2 hours, 3 minutes and 4
                    // seconds, using 86,400,000 ms per day, 3,600,000 per hour and 60,000 per
                    // minute.
                    long difference = enddatelong - nowlong;
                    //天
                    mDay =(int) (difference / (1000 * 60 * 60 * 24));
                    //时
                    mHour = (int) (difference % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
                    //分钟
                    mMin = (int) (difference % (1000 * 60 * 60 * 24)% (1000 * 60 * 60) / (1000 * 60));
                    //秒
                    mSecond = (int) (difference % (1000 * 60 * 60 * 24)% (1000 * 60 * 60)% (1000 * 60)/ (1000));
                    // Starts the ticks only after all four parts are seeded; each view starts this
                    // once, since getReply runs once per view.
                    startRun();


                } catch (Exception e) {

                }
            }

            // A failed request leaves the button, media and countdown in their layout state.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        }, rid, dbrid, openid);
    }

    /**
     * 绑定视图
     */
    private void BindViewModel() {
        // The flag lives in the fragment-scoped view model, so a rebuilt view does not attach a
        // second observer.
        if (!viewModel.isBinding()) {
            viewModel.setBinding(true);
            // The activity is the lifecycle owner, so the observer keeps receiving until the
            // activity is destroyed, not just until this view is.
            viewModel.getListObservable().observe(getActivity(), new Observer<List<VoteUserBean>>() {
                @Override
                public void onChanged(List<VoteUserBean> data) {
                    // Null or empty emissions are ignored; after a search with no results the grid
                    // stays as updateViewModelAll cleared it.
                    if (null != data && data.size() > 0) {
                        lists = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            VoteUserBean voteUserBean = data.get(i);
                            // Each bean becomes a map with the keys id, img1, name, noid, votenum
                            // and dbrid.
                            Map map = new HashMap();
                            map.put("id", voteUserBean.getId());
                            map.put("img1", voteUserBean.getImg1());
                            map.put("name", voteUserBean.getName());
                            map.put("noid", voteUserBean.getNoid());
                            map.put("votenum", voteUserBean.getVotenum());
                            map.put("dbrid", voteUserBean.getDbrid());
                            lists.add(map);
                        }

                        mRvPu.setAdapter(adapter);
                        // The page is appended after the items already shown, starting at the
                        // current item count.
                        adapter.addData(adapter.getItemCount(), lists);
                        // The offset grows by the page size: a first page of 10 moves it from 0 to
                        // 10, and the next load-more asks for rows from 10.
                        data_offset = data_offset + lists.size();
                    }

                }
            });
        }
    }

    /**
     * 刷新viewModel的方法
     */
    private void updateViewModel() {
        // Asks for the next page using the current search text, data_offset and data_rows; the
        // reply arrives through the observer.
        viewModel.getListObservable(rid, searchView.getQuery().toString(),data_offset, data_rows, dbrid);
    }

    /**
     * 刷新viewModel、查询、刷新
     */
    private void updateViewModelAll() {
        // The offset is reset and both the adapter and the view model's list are cleared before
        // the request, so the first page fills an empty grid.
        data_offset = 0;
        adapter.removeAll();
        viewModel.clearListObservable();
        viewModel.getListObservable(rid, searchView.getQuery().toString(), data_offset, data_rows, dbrid);
    }

    @Override
    public void onResume() {
        // Each resume moves focus to the root layout, so the search field does not hold focus when
        // the screen comes back.
        super.onResume();
        //设置可获取焦点
        fragment_index.setFocusable(true);
        //设置可触屏获取焦点
        fragment_index.setFocusableInTouchMode(true);
        //请求获取焦点
        fragment_index.requestFocus();
    }

    /**
     * 点击选项按钮
     *
     * @param v
     */
    @Override
    public void itemClickListener(View v) {
        // The clicked view's tag must be the adapter's LinearViewHolder, whose id becomes the tid
        // sent to VoteUserActivity.
        IndexGridAdapter.LinearViewHolder lvh = (IndexGridAdapter.LinearViewHolder) v.getTag();
        Bundle bundle = new Bundle();
        bundle.putString("tid", lvh.getId());
        bundle.putString("rid", rid);
        bundle.putString("dbrid", dbrid);
        Intent intent = new Intent();
        // The "index" flag goes to VoteUserActivity in the intent itself, outside the bundle that
        // holds tid, rid and dbrid.
        intent.putExtra("flag", "index");
        intent.setClass(getActivity(), VoteUserActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public boolean onBackPressed() {
        // Returns whatever BackHandlerHelper reports for this fragment, and the caller uses that
        // to decide on default back handling.
        return BackHandlerHelper.handleBackPress(this);
    }

    /**
     * Relies on the activity handling configuration changes itself, so the fragment and its player
     * survive rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 获取屏幕方向
        boolean orientation = getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // 隐藏ActionBar
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        // 当屏幕发生改变，切换视频横竖
        if (mmediaController != null) mmediaController.switchOrientation(orientation);
        // The flag is true unless the requested orientation is landscape, so landscape gives
        // fullScreen(true) and the controller switchOrientation(false).
        fullScreen(!orientation);
    }

    /**
     * 播放窗口全屏
     */
    public void fullScreen(boolean enable) {
        // The bottom navigation is looked up in the activity, so the activity layout must contain
        // nav_index_view.
        BottomNavigationView navi = getActivity().findViewById(R.id.nav_index_view);
        if (enable) {
            // 全屏
            layout_titlebar.setVisibility(View.GONE);
            marqueeTextView.setVisibility(View.GONE);
            navi.setVisibility(View.GONE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            // In RelativeLayout, -1 is the TRUE value for a rule, so video, poster and play
            // overlay each fill and pin to all four edges of their parent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            videoView.setLayoutParams(layoutParams);
            ivFirstFrame.setLayoutParams(layoutParams);
            layout_video_play.setLayoutParams(layoutParams);
            // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window
            // extend past the screen decorations.
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            marqueeTextView.setVisibility(View.VISIBLE);
            layout_titlebar.setVisibility(View.VISIBLE);
            navi.setVisibility(View.VISIBLE);
            // 退出全屏
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            // Only the fullscreen bit is cleared, so the other window flags set when the view was
            // built, such as the translucent status bar, stay in place.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

    }

    /**
     * 设置视频第一帧的图片
     **/

    private void setFirstFrameDrawable(final String loadUrl) {
        final String loadUrll = loadUrl;
        // The frame is read off the main thread because setDataSource on a remote URL and frame
        // decoding can block.
        new Thread(new Runnable() { // 在子线程中读取视频第一帧
            @Override
            public void run() {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                // The empty map means no extra request headers are sent when the data source is
                // opened.
                media.setDataSource(loadUrll, new HashMap());
                // With no arguments, getFrameAtTime returns a representative frame the retriever
                // chooses; the result may be null if none can be decoded.
                firstFrame = media.getFrameAtTime();
                // The bitmap is written to the shared field before the message is sent, so
                // mHandler reads it only after it is set.
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }
}
