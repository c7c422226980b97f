/*
 * Runs a points-shop screen: a two-column staggered grid of goods, loaded page by page, with a
 * search box, the user's point balance, a header image or video, and a full-screen video mode.
 * onCreateView binds the views and the list observer, and onActivityCreated then loads the balance
 * and the first page. Each emission of the view model's goods list is appended to the adapter, and
 * data_offset advances by the batch size. Load-more asks for the next page from that offset, while
 * a search resets the offset and clears the list before asking again. Tapping a card navigates to
 * the goods destination with the item and the balance.
 */
package com.garvatra.sais.ui.shop;

import android.Manifest;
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
import android.view.Window;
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
import com.garvatra.sais.adapter.ShopGridAdapter;
import com.garvatra.sais.app.App;
import com.garvatra.sais.base.BaseFragment;
import com.garvatra.sais.model.bean.GoodsBean;
import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.garvatra.sais.model.bean.ShopOrder;
import com.garvatra.sais.model.bean.ShopOrderDetailBean;
import com.garvatra.sais.oss.OssManager;
import com.garvatra.sais.ui.activity.ShopDetailActivity;
import com.garvatra.sais.utils.BackHandlerHelper;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.FragmentBackHandler;
import com.garvatra.sais.view.MmediaController;
import com.garvatra.sais.view.StaggeredDividerItemDecoration;
import com.garvatra.sais.view.VideoView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.lang.reflect.Field;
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
 * The adapter reports card taps through itemClickListener, and back presses reach this fragment
 * through the FragmentBackHandler contract.
 */
public class ShopGridFragment extends BaseFragment implements ShopGridAdapter.OnItemClickListener, FragmentBackHandler {
    private RelativeLayout fragment_index;
    private ShopGridViewModel viewModel;
    private SimpleDraweeView imageView;
    private RecyclerView mRvPu;
    private ShopGridAdapter adapter;
    private int imageViews = R.mipmap.ic_launcher;
    Button button_search;
    SearchView searchView;
    /**
     * Count of goods already appended, used as the offset of the next page request; with pages of
     * data_rows = 10, two full pages leave it at 20.
     */
    int data_offset = 0;
    int data_rows = 10;
    private SmartRefreshLayout refreshlayout;
    /**
     * rid and dbrid are passed as they stand to every list request and to getreply.
     */
    private String rid;
    private String dbrid;
    private ListView listView;
    /**
     * Rebuilt on each non-empty list emission, so it holds only the latest batch, not the whole
     * grid.
     */
    private List<Map<String, Object>> lists;
    private Button button_join;
    LocalUserDataModel user;
    private VideoView videoView;
    private SimpleDraweeView ivFirstFrame;
    private ImageView iv_video_play;
    private Bitmap firstFrame;
    private LinearLayout layout_video;
    private LinearLayout layout_video_play;
    RelativeLayout playerParent;
    private MmediaController mmediaController;
    private ProgressDialog mDialog;
    private TextView user_points;
    private LinearLayout ib_title_back;

    /**
     * Sign-up state read in getReply: 1 relabels the join button, 2 hides it, and other values
     * leave it unchanged.
     */
    int ischecking;
    /**
     * Filled from the member's "points" in initData; it is compared against an item's unit points
     * in submit and passed along in each item's bundle.
     */
    private int userPoints;
    private int total;
    private TextView tv_bar_right;
    /**
     * Registered in initVideo and unregistered in onDestroy only when it was created.
     */
    private BroadcastReceiver mScreenReceiver;
    private LinearLayout layout_titlebar;
    /**
     * A Handler built without a Looper is tied to the creating thread's looper, so handleMessage
     * runs on the UI thread; setFirstFrameDrawable stores firstFrame on a worker thread and then
     * sends a message here to show it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ivFirstFrame.setVisibility(View.VISIBLE);
            layout_video_play.setVisibility(View.VISIBLE);
            ivFirstFrame.setImageBitmap(firstFrame);

        }
    };

    /**
     * The view model is fetched first because BindViewModel, called last, observes its list, and
     * the first page is requested only later, in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        viewModel =
                new ViewModelProvider(this).get(ShopGridViewModel.class);
        // The spinner dialog cannot be cancelled by the user; onDestroy dismisses it so it does
        // not outlive the fragment.
        mDialog = new ProgressDialog(getActivity());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("请稍等");
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(false);
        View root = layoutInflater.inflate(R.layout.fragment_shop, viewGroup, false);
        // Read once here; initData, submit and getReply rely on the uid and openid of this stored
        // user.
        user = BaseUtils.readLocalUser(getActivity());
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        Window window = getActivity().getWindow();
        // The translucent-status flag is set on the activity's window, so it stays in effect for
        // the whole activity, not just this fragment.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ScrollView scrollView = root.findViewById(R.id.main_scroll);
        scrollView.smoothScrollTo(0, 0);


        fragment_index = root.findViewById(R.id.fragment_shop);
        imageView = root.findViewById(R.id.topimg);
        listView = root.findViewById(R.id.replylist);
        button_join = root.findViewById(R.id.button_join);
        mRvPu = root.findViewById(R.id.layout_index_grid);
        searchView = root.findViewById(R.id.searchView);
        button_search = root.findViewById(R.id.button_search);
        searchView.setIconifiedByDefault(false);
        playerParent = root.findViewById(R.id.player_parent);
        videoView = root.findViewById(R.id.video);
        layout_video = root.findViewById(R.id.layout_video);
        ivFirstFrame = root.findViewById(R.id.iv_first_frame);
        iv_video_play = root.findViewById(R.id.iv_video_play);
        layout_video_play = root.findViewById(R.id.layout_video_play);
        ib_title_back = root.findViewById(R.id.layout_back);
        user_points = root.findViewById(R.id.user_points);
        layout_titlebar = root.findViewById(R.id.layout_titlebar);

        tv_bar_right = root.findViewById(R.id.tv_bar_right);
        // Opens ShopDetailActivity with an empty bundle, so no item is passed to it.
        tv_bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShopDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        layout_titlebar = root.findViewById(R.id.layout_titlebar);
        // The back area starts MainActivity through toBack instead of popping this fragment.
        ib_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toBack();
            }
        });

        refreshlayout = root.findViewById(R.id.refreshlayout);
        // With no item animator, appended batches appear at once, without add or change
        // animations.
        mRvPu.setItemAnimator(null);
        mRvPu.addItemDecoration(new StaggeredDividerItemDecoration(getActivity(), 10, 2));
        adapter = new ShopGridAdapter(getActivity(), this);
        // Vertical scrolling is turned off in the grid so the outer ScrollView does the scrolling;
        // RecyclerViewForScrollView, the grid in the layout, measures it to its full content height.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvPu.setLayoutManager(layoutManager);
        mRvPu.setAdapter(adapter);
        // Auto-measure, a fixed size and disabled nested scrolling let the outer scroll view own
        // all scrolling, which matches the locked layout manager above.
        layoutManager.setAutoMeasureEnabled(true);
        mRvPu.setHasFixedSize(true);
        mRvPu.setNestedScrollingEnabled(false);
        // Load-more waits 2000 ms on the UI thread, then requests the page starting at
        // data_offset; the footer is closed as soon as updateViewModel returns, not when the new
        // batch reaches the observer.
        refreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateViewModel();
                        refreshLayout.finishLoadMore();
                    }
                }, 2000);
            }
        });
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        // The observer must exist before onActivityCreated triggers the first load, or that first
        // emission would not be appended.
        BindViewModel();
        return root;

    }


    /**
     * Fetches the member by the stored uid and shows its "points" value. A null body, bad JSON or
     * a missing key throws inside the try and is ignored, and a network failure does nothing, so
     * in both cases the label and userPoints keep their previous values.
     */
    private void initData() {
        viewModel.getMemberByUid(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String jsonstring = response.body().string().toString();
                    JSONObject jsonObject = new JSONObject(jsonstring);
                    // userPoints is set before the label, so the balance passed in item bundles
                    // matches what is shown.
                    userPoints = jsonObject.getInt("points");
                    user_points.setText(userPoints + "");

                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        }, user.getUid());
    }

    /**
     * Restyles the platform SearchView: it collapses the magnifier icon, sizes the query text at
     * 14sp, and clears the plate backgrounds. Pressing submit or the separate search button both
     * restart the list through updateViewModelAll.
     */
    private void initSearch() {
        //注意，此处使用getIdentifier()而不要用findviewbyID()来获取view.
        int id = getResources().getIdentifier("android:id/search_mag_icon", null, null);
        //获取到搜索按钮的view.
        ImageView searchButton = searchView.findViewById(id);
        // Zero-by-zero layout params keep the icon view but let it take no space.
        searchButton.setLayoutParams(new LinearLayout.LayoutParams(0, 0));


        //提示字体大小
        int subRslt = searchView.getContext().getResources().
                getIdentifier("android:id/search_src_text", null, null);
        TextView testSearchText = searchView.findViewById(subRslt);
        testSearchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);//字体大小
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) testSearchText.getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        testSearchText.setLayoutParams(layoutParams);
        testSearchText.setTextSize(14);
        //利用反射进行去除getSearchView()黑框。
        if (searchView != null) {
            try {
                Field mSearchPlate = searchView.getClass().getDeclaredField("mSearchPlate");
                mSearchPlate.setAccessible(true);
                View mSearchPlateView = (View) mSearchPlate.get(searchView);
                mSearchPlateView.setBackgroundColor(Color.TRANSPARENT);//去除黑框
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        View mSearchPlate = searchView.findViewById(R.id.search_plate);
        if (mSearchPlate != null) {
            mSearchPlate.setBackgroundColor(Color.TRANSPARENT);
        }
        if (searchView.findViewById(R.id.search_plate) != null) {
            searchView.findViewById(R.id.search_plate).setBackgroundResource(R.color.transparent);

        }
        if (searchView.findViewById(R.id.submit_area) != null) {
            searchView.findViewById(R.id.submit_area).setBackgroundResource(R.color.transparent);
        }

        // Both callbacks return false, so SearchView keeps its default handling; typing only logs,
        // and the list changes only on submit.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            //当点击搜索按钮时触发该方法
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Restarts paging at offset 0 with the current query text.
                updateViewModelAll();
                return false;
            }

            //当搜索内容改变时触发该方法
            @Override
            public boolean onQueryTextChange(String newText) {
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

    }

    /**
     * Pauses the header video when the screen turns off or system dialogs are closed, for example
     * by the power-key dialog or the lock screen. Screen on/off broadcasts reach only receivers
     * registered at runtime, so this one is registered in code. Both handled branches use
     * mmediaController, so this needs the video to have been set up in getReply first.
     */
    private void initVideo() {
        IntentFilter filter = new IntentFilter();
        //屏幕灭屏广播
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        //屏幕亮屏广播
        filter.addAction(Intent.ACTION_SCREEN_ON);
        //屏幕解锁广播
        filter.addAction(Intent.ACTION_USER_PRESENT);
        //当长按电源键弹出“关机”对话或者锁屏时系统会发出这个广播
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mScreenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                // Screen-on and user-present are received but take no action; playback resumes
                // only through the play button.
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    videoView.pause();
                    mmediaController.setPlay(getView(), false);
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {

                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    videoView.pause();
                    mmediaController.setPlay(getView(), false);
                }
            }
        };
        getActivity().registerReceiver(mScreenReceiver, filter);
    }

    /**
     * The receiver was registered on the activity, so it is unregistered there, and the list
     * observer is removed as the existing comment explains.
     */
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();

        }
        if (mScreenReceiver != null)
            getActivity().unregisterReceiver(mScreenReceiver);
        // The list observer is bound to the activity, so it goes with this fragment.
        viewModel.getListObservable().removeObservers(getActivity());
    }

    /**
     * Inflates actionbar_layout and wires its back button to start MainActivity; the inflated view
     * and the centred layout params stay local to this method.
     */
    private void setCustomActionBar(ActionBar actionBar) {
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER // 位置
        );
        LayoutInflater Inflater;
        Inflater = LayoutInflater.from(getActivity());
        View v = Inflater.inflate(R.layout.actionbar_layout, null);
        ImageButton ib_title_back = (ImageButton) v.findViewById(R.id.ib_title_back);
        ib_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Pads to two characters with a leading zero: 5 gives "05" and 12 gives "12"; a negative value
     * such as -3 is also below 10 and gives "0-3".
     */
    private String getTv(long data) {
        if (data < 10) {
            return "0" + data;
        } else {
            return "" + data;
        }
    }

    /**
     * Inflates the bar menu into the fragment's menu, then hides action_settings if it exists.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.setGroupVisible(R.menu.bar, false);
        getActivity().getMenuInflater().inflate(R.menu.bar, menu);
        MenuItem menuItem = menu.findItem(R.id.action_settings);
        if (menuItem != null)
            menuItem.setVisible(false);
    }

    /**
     * 点击返回按钮时回到主页。
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is consumed here, by going to MainActivity; any other item goes to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                toBack();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * A plain intent with no flags, so whether a new MainActivity is stacked or an existing one is
     * reused depends on how that activity is declared.
     */
    public void toBack(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Runs after onCreateView, so the adapter, the search view and the list observer all exist
     * when the balance and the first page are requested.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        updateViewModelAll();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Loads the header for rid, dbrid and the stored openid. Each getString or getInt throws on a
     * missing key, so if any of the six fields is absent, nothing after that point is applied and
     * the header stays as it was. When a video is present, it builds the player and its overlay;
     * otherwise it shows the image.
     */
    private void getReply() {
        LocalUserDataModel userLocal = BaseUtils.readLocalUser(getActivity());
        String openid = userLocal.getOpenid();
        viewModel.getreply(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String jsonstring = response.body().string().toString();
                    JSONObject jsonObject = new JSONObject(jsonstring);
                    String topimg = jsonObject.getString("topimg");
                    String topvideo = jsonObject.getString("topvideo");
                    String endtime = jsonObject.getString("endtime");
                    String apstarttime = jsonObject.getString("apstarttime");
                    String apendtime = jsonObject.getString("apendtime");
                    ischecking = jsonObject.getInt("ischecking");
                    if (ischecking == 1) {
                        button_join.setText("报名审核中");
                    }
                    if (ischecking == 2) {
                        button_join.setVisibility(View.GONE);

                    }

                    String headimg = topimg;

                    OssManager ossManager = OssManager.getManager(getActivity());
                    // The presigned URL of topimg serves as both the plain header image and the
                    // poster over the video.
                    String signedObjectURL = ossManager.presignPublicObjectURL(headimg);

                    Uri uri = Uri.parse(signedObjectURL);

                    if (!BaseUtils.isEmpty(topvideo)) {
                        // From Android M on, a missing storage permission triggers a request with
                        // code 101 and a return, so the video is not set up on this response and
                        // the header stays unchanged.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] permissions = {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            };
                            for (String str : permissions) {
                                if (getActivity().checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                                    getActivity().requestPermissions(permissions, 101);
                                    return;
                                }
                            }
                        }
                        imageView.setVisibility(View.GONE);
                        layout_video.setVisibility(View.VISIBLE);
                        // Plays through the app's proxy URL instead of the raw topvideo address.
                        String proxyUrl = App.getProxy(getActivity()).getProxyUrl(topvideo);
                        videoView.setVideoPath(proxyUrl);
                        // The controller is built after the path is set, and the listeners below
                        // and the screen receiver all call it, so it must exist before any
                        // playback.
                        mmediaController = new MmediaController(getActivity()).setPlayerParent(playerParent).setPlayer(videoView).build();
                        videoView.requestFocus();
                        // On start, the poster and the play overlay are hidden so the video
                        // surface shows.
                        videoView.setOnStartListener(new VideoView.OnStartListener() {
                            @Override
                            public void startClickListener(View view) {
                                ivFirstFrame.setVisibility(View.GONE);
                                layout_video_play.setVisibility(View.GONE);
                            }
                        });
                        // On pause, only the play overlay returns; the poster stays hidden over
                        // the paused frame.
                        videoView.setOnPauseListener(new VideoView.OnPauseListener() {
                            @Override
                            public void pauseClickListener(View view) {
                                layout_video_play.setVisibility(View.VISIBLE);
                            }
                        });
                        // On completion, the poster and overlay come back and the controller is
                        // set to not playing, matching the initial state.
                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                ivFirstFrame.setVisibility(View.VISIBLE);
                                layout_video_play.setVisibility(View.VISIBLE);
                                mmediaController.setPlay(getView(), false);

                            }
                        });
                        // The play button starts the video and flips the controller to playing;
                        // the start listener above then hides the overlay.
                        iv_video_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                videoView.start();
                                mmediaController.setPlay(view, true);
                            }
                        });
                        // Initial state before any playback: poster and play button visible.
                        ivFirstFrame.setVisibility(View.VISIBLE);
                        layout_video_play.setVisibility(View.VISIBLE);
                        ivFirstFrame.setImageURI(uri);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageURI(uri);
                    }


                } catch (Exception e) {
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        }, rid, dbrid, openid);
    }

    /**
     * The view model is scoped to this fragment, so the binding flag stops a second observer from
     * being added if onCreateView runs again for the same fragment, which would append every batch
     * twice. The observer is tied to the activity's lifecycle, so onDestroy removes it.
     */
    private void BindViewModel() {
        if (viewModel.isBinding()) {

        } else {
            viewModel.setBinding(true);

            // 绑定商品列表UI
            viewModel.getListObservable().observe(getActivity(), new Observer<List<GoodsBean>>() {
                @Override
                public void onChanged(@Nullable List<GoodsBean> goodsBeanList) {
                    // A null or empty emission changes nothing, so data_offset stays put and the
                    // next load-more asks for the same offset again.
                    if (goodsBeanList != null && goodsBeanList.size() > 0) {
                        // Each map carries the bean itself plus id, img1, name and points, the
                        // keys the adapter reads.
                        lists = new ArrayList<>();
                        for (int i = 0; i < goodsBeanList.size(); i++) {
                            GoodsBean goodsBean = goodsBeanList.get(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("goodsBean", goodsBean);
                            map.put("id", goodsBean.getId());
                            map.put("img1", goodsBean.getImg());
                            map.put("name", goodsBean.getName());
                            map.put("points", goodsBean.getUnitpoints());
                            lists.add(map);
                        }
                        mRvPu.setAdapter(adapter);
                        // Inserting at the current item count appends the batch after the existing
                        // cards.
                        adapter.addData(adapter.getItemCount(), lists);
                        // Example: offset 10 and a batch of 10 gives 20, the offset of the next
                        // page request.
                        data_offset = data_offset + lists.size();

                    }

                }
            });
        }
    }

    /**
     * Requests the next page from the current offset with the current query, without clearing
     * anything.
     */
    private void updateViewModel() {
        viewModel.getListObservable(rid, searchView.getQuery().toString(), data_offset, data_rows, dbrid);
    }

    /**
     * Resets paging for a new query or the first load; the adapter and the view model list are
     * cleared first so the first batch starts an empty grid.
     */
    private void updateViewModelAll() {
        data_offset = 0;
        adapter.removeAll();
        viewModel.clearListObservable();
        viewModel.getListObservable(rid, searchView.getQuery().toString(), data_offset, data_rows, dbrid);
    }


    /**
     * 获取焦点
     */
    @Override
    public void onResume() {
        super.onResume();
        // The root layout takes focus on resume, so the expanded search field does not hold it.
        fragment_index.setFocusable(true);
        fragment_index.setFocusableInTouchMode(true);
        fragment_index.requestFocus();
    }


    /**
     * The tapped view's tag must be the adapter's LinearViewHolder, or the cast fails.
     */
    @Override
    public void itemClickListener(View v) {
        ShopGridAdapter.LinearViewHolder linearViewHolder = (ShopGridAdapter.LinearViewHolder) v.getTag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("goodsBean", linearViewHolder.getGoodsBean());
        bundle.putInt("userPoints", userPoints);
        // The vote button and any other tapped view lead to the same destination with the same
        // bundle.
        switch (v.getId()) {
            case R.id.button_vote:
                Navigation.findNavController(v).navigate(R.id.navigation_goods, bundle);
                break;
            default:
                Navigation.findNavController(v).navigate(R.id.navigation_goods, bundle);
                break;
        }

    }

    /**
     * Places a one-item order if the balance covers the price: with 80 points and a unit price of
     * 100 it shows a toast; at 100 or more it sends the order. On a reply with an id, it navigates
     * to the order screen with the saved order.
     */
    private void submit(View v, ShopGridAdapter.LinearViewHolder linearViewHolder) {
        GoodsBean goodsBean = linearViewHolder.getGoodsBean();
        total = goodsBean.getUnitpoints();
        if (userPoints < total) {
            Toast.makeText(getActivity(), "您的积分不足以兑换该商品！", Toast.LENGTH_SHORT).show();
        } else {
            final ShopOrder shopOrder = new ShopOrder();
            shopOrder.setStatus("10");
            shopOrder.setAddress("");
            shopOrder.setConsignee("");
            shopOrder.setPhone("");

            // The uid has its quote characters stripped before parsing, so a stored "\"42\""
            // becomes 42; a non-numeric uid throws here, outside any try, before anything is sent.
            shopOrder.setCreateuser(Integer.valueOf(user.getUid().replace("\"", "")));
            shopOrder.setUpdateuser(Integer.valueOf(user.getUid().replace("\"", "")));
            shopOrder.setTotalpoints(total);
            shopOrder.setUserid(Integer.valueOf(user.getUid().replace("\"", "")));

            List<ShopOrderDetailBean> list = new ArrayList<>();
            ShopOrderDetailBean shopOrderDetailBean = new ShopOrderDetailBean();
            shopOrderDetailBean.setCount(1);
            shopOrderDetailBean.setCreateuser(Integer.valueOf(user.getUid().replace("\"", "")));
            shopOrderDetailBean.setGoodsid(linearViewHolder.getId());
            shopOrderDetailBean.setUnitpoints(goodsBean.getUnitpoints());
            shopOrderDetailBean.setUpdateuser(Integer.valueOf(user.getUid().replace("\"", "")));
            // With a count of 1, the line total equals the unit points, the same as the order's
            // totalpoints.
            shopOrderDetailBean.setTotalpoints(shopOrderDetailBean.getCount() * goodsBean.getUnitpoints());
            list.add(shopOrderDetailBean);
            shopOrder.setShopOrderDetailBeanList(list);
            viewModel.saveShopOrder(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String jsonstring = response.body().string().toString();
                        JSONObject jsonObject = new JSONObject(jsonstring);
                        // status is read but not used, yet a missing status key still throws and
                        // skips the navigation.
                        String status = jsonObject.getString("status");
                        String id = jsonObject.getString("id");
                        // Only a non-empty id stores the server id on the order and moves to the
                        // order screen.
                        if (id != null && id.length() > 0) {
                            shopOrder.setId(Integer.valueOf(id));
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("shopOrder", shopOrder);
                            Navigation.findNavController(v).navigate(R.id.navigation_shop_order, bundle);
                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            }, shopOrder);
        }
    }

    //返回键事件
    @Override
    public boolean onBackPressed() {
        // Returns whether the helper consumed the back press.
        return BackHandlerHelper.handleBackPress(this);
    }

    /**
     * Chooses the layout from the activity's requested orientation, not from newConfig. It needs
     * mmediaController from getReply and a support action bar, since both are used without null
     * checks.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // Landscape switches the controller with false and enters full screen; anything else
        // switches with true and leaves it.
        if (isLandscape) {
            mmediaController.switchOrientation(false);
            fullScreen(true);
        } else {
            mmediaController.switchOrientation(true);
            fullScreen(false);
        }
    }

    /**
     * Full screen hides the title bar, the bottom navigation and the action bar, stretches the
     * video, the poster and the overlay over their parent, and sets the full-screen and no-limits
     * window flags. Leaving it reverts only the two bars and the window flags.
     */
    public void fullScreen(boolean enable) {
        BottomNavigationView bottomView = (BottomNavigationView) getActivity().findViewById(R.id.nav_index_view);
        if (enable) {
            layout_titlebar.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            // One params object, aligned to all four parent edges, is shared by the three views so
            // they fill the same area.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(layoutParams);
            ivFirstFrame.setLayoutParams(layoutParams);
            layout_video_play.setLayoutParams(layoutParams);
            // Attributes are read, changed and written back, so other window flags are kept.
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            layout_titlebar.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Grabs a frame of the video at loadUrl on a new thread so the UI thread is not blocked,
     * stores it in firstFrame, and then signals mHandler, which shows it with the play overlay on
     * the UI thread.
     */
    private void setFirstFrameDrawable(final String loadUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The retriever is given an empty header map for the URL source.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                //根据url获取缩略图
                mmr.setDataSource(loadUrl, new HashMap());
                //获得第一帧图片
                firstFrame = mmr.getFrameAtTime();
                // The message carries nothing; the handler reads firstFrame, which was written
                // just before this call.
                mHandler.sendEmptyMessage(0);


            }
        }).start();
    }
}
