/*
 * Shows the user's collected contests in a list and handles the buttons on each row. Once the
 * activity exists, a CollectViewModel is fetched and observed. Each list it delivers is copied
 * into string-keyed maps for a CollectListViewAdapter, which gets this fragment as its click
 * listener. A row can open GiftActivity or VoteUserActivity, or it can fetch vote-user data and
 * open a share board. That board shares the poster or saves it. Saving downloads the poster on a
 * worker thread into the shared posterImgBitmap field, then posts to mHandler, which writes the
 * JPEG on the main thread.
 */
package com.garvatra.sais.ui.collect;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvatra.sais.R;
import com.garvatra.sais.adapter.CollectListViewAdapter;
import com.garvatra.sais.base.BaseFragment;
import com.garvatra.sais.model.bean.CollectBean;
import com.garvatra.sais.oss.OssManager;
import com.garvatra.sais.ui.activity.GiftActivity;
import com.garvatra.sais.ui.activity.VoteUserActivity;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.DateUtils;
import com.garvatra.sais.utils.StatusBarUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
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
import java.text.DateFormat;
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
 * Implements the adapter's click interface so that clicks on row buttons come back to
 * itemClickListener along with the clicked view.
 */
public class CollectFragment extends BaseFragment  implements CollectListViewAdapter.OnItemClickListener{

    private CollectViewModel viewModel;
    /**
     * Replaced by a fresh list on every non-empty delivery from the view model, so rows never pile
     * up across updates.
     */
    private List<Map<String, Object>> lists;

    private CollectListViewAdapter adapter;
    private ListView listView;
    private ProgressDialog mDialog;

    private LinearLayout ib_title_back;

    /**
     * Written by the download thread started in returnBitMap and read by mHandler on the main
     * thread. Null means no poster has been decoded.
     */
    private Bitmap posterImgBitmap;
    /**
     * Set from the posterimg field of the vote-user response on every successful share tap. Both
     * the WEIXIN share and the poster save read it later, so they act on the poster of the row
     * shared last.
     */
    private String posterImgUrl;
    private SimpleDraweeView imageView;
    private int imageViews = R.mipmap.ic_launcher;

    String uid;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The result of readLocalUser is dereferenced directly, so a locally stored user must
        // exist before this screen is created.
        uid = BaseUtils.readLocalUser(getActivity()).getUid();

        View view =  inflater.inflate(R.layout.fragment_collect, container, false);


        ib_title_back = view.findViewById(R.id.layout_back);
        ib_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the navigation stack instead of finishing the activity, which returns
                // to whichever destination opened this screen.
                NavController controller = Navigation.findNavController(getView());
                controller.popBackStack();
            }
        });

        StatusBarUtil.getStatusBarHeightInDp(getActivity());
        ScrollView rootview = (ScrollView) view.findViewById(R.id.main_scroll);
        // Starts the page scrolled to the top each time the view is created.
        rootview.smoothScrollTo(0,0);

        //列表
        listView = view.findViewById(R.id.replylist);

        setHasOptionsMenu(true);
        // The spinner dialog is configured here with a wait message, and tapping outside it cannot
        // dismiss it.
        mDialog = new ProgressDialog(getActivity());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("请稍等");
        mDialog.setIndeterminate(false);
        //点击进度条外部是否关闭
        mDialog.setCancelable(false);

        setHasOptionsMenu(true);

        initStatusBar();

        initView();

        return view;
    }

    /**
     * Hides the support action bar and makes the status bar translucent so the layout draws under
     * it. The cast requires the host activity to be an AppCompatActivity.
     */
    private void initView() {

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // The flag is added to the whole activity window and is not cleared anywhere in this
        // class, so other screens in the same activity keep it.
        Window window = getActivity().getWindow();
        window.addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        );
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar home button pops the back stack, just like the layout's own back button.
        // Every other item goes to the default handling.
        switch(item.getItemId()){
            case android.R.id.home:
                NavController controller = Navigation.findNavController(getView());
                controller.popBackStack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The provider is scoped to this fragment, so the same CollectViewModel instance is
        // returned for this fragment across configuration changes.
        viewModel = new ViewModelProvider(this).get(CollectViewModel.class);

        observeViewModel(viewModel);
    }

    private void observeViewModel(final CollectViewModel viewModel) {
        // Requires an "id" string argument, which is passed on as rid. If getArguments() returned
        // null, this line would throw.
        Bundle bundle = getArguments();
        String getrid = bundle.getString("id");
        // Observing with the view lifecycle owner stops updates once the view is destroyed. Each
        // call to getListObservable also starts a new network request.
        viewModel.getListObservable(getrid).observe(getViewLifecycleOwner(), new Observer<List<CollectBean>>() {
            @Override
            public void onChanged(@Nullable List<CollectBean> itemBeans) {
                // A null list is ignored. An empty list only shows a toast saying nothing has been
                // collected, and any adapter set earlier stays in place.
                if (itemBeans != null) {
                    if (itemBeans.size() > 0) {
                        lists = new ArrayList<>();
                        for(int i = 0; i < itemBeans.size(); i++){
                            CollectBean bean = itemBeans.get(i);
                            // One key per bean field. Note that "tid" carries getId(), "image"
                            // carries getImg1() and "maxranking" carries getCount(), so any
                            // renamed key has to be matched wherever the maps are read.
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("tid", bean.getId());
                            map.put("dbrid", bean.getDbrid());
                            map.put("rid", bean.getRid());
                            map.put("image", bean.getImg1());
                            map.put("name", bean.getName());
                            map.put("title", bean.getTitle());
                            map.put("date", bean.getDate());
                            map.put("votedate", bean.getVotedate());
                            map.put("vote", bean.getVotenum());
                            map.put("group", bean.getGroup());
                            map.put("ranking", bean.getRanking());
                            map.put("status", bean.getStatus());
                            map.put("maxranking", bean.getCount());
                            map.put("apstarttime", bean.getApstarttime());
                            map.put("apendtime", bean.getApendtime());
                            map.put("starttime", bean.getStarttime());
                            map.put("endtime", bean.getEndtime());
                            map.put("votestarttime", bean.getVotestarttime());
                            map.put("voteendtime", bean.getVoteendtime());
                            map.put("guid", bean.getGuid());
                            map.put("votenum_first", bean.getVotenum_first());
                            map.put("votenum_last", bean.getVotenum_last());

                            lists.add(map);
                        }
                        // A new adapter is built for each delivery, with this fragment passed as
                        // its OnItemClickListener.
                        adapter = new CollectListViewAdapter(getActivity(), lists, CollectFragment.this);
                        listView.setAdapter(adapter);
                    } else {
                        Toast.makeText(getActivity(), "您还没有收藏任何比赛！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void itemClickListener(View view) {
        // Walks three parents up from the clicked view to the row's ConstraintLayout, whose tag
        // holds that row's Zujian. The cast fails if the clicked view sits at a different depth in
        // the row layout.
        ConstraintLayout constraintLayout = (ConstraintLayout) view.getParent().getParent().getParent();
        CollectListViewAdapter.Zujian zj = (CollectListViewAdapter.Zujian)constraintLayout.getTag();

        // Gaps from now to the vote start, the vote end and the overall end, computed by
        // DateUtils.getHourSubToNow from the row's strings. All three are computed even for the
        // title click, which never reads them.
        long votestime = DateUtils.getHourSubToNow(zj.votestarttime);
        long voteetime = DateUtils.getHourSubToNow(zj.voteendtime);
        long endTime = DateUtils.getHourSubToNow(zj.endtime);
        // A status of "0" blocks both gift and share with a closed-activity toast. Any other
        // value, null included, goes on to the time checks.
        String logic = zj.status;
        // Dispatches on the id of the clicked view. Ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.layout_wtzl:
                if("0".equals(logic)){
                    Toast.makeText(getActivity(), "活动已关闭", Toast.LENGTH_SHORT).show();
                }else {
                    // The checks run in order and stop at the first one that matches: a positive
                    // vote-start gap, then a negative vote-end gap, then a negative overall-end
                    // gap. GiftActivity starts only when none of them match.
                    if(votestime > 0){
                        Toast.makeText(getActivity(), R.string.alert_vote_outofvotestarttime, Toast.LENGTH_LONG).show();
                    }else if(voteetime < 0){
                        Toast.makeText(getActivity(), R.string.alert_vote_outofvoteendtime, Toast.LENGTH_LONG).show();
                    }else if(endTime < 0){
                        Toast.makeText(getActivity(), R.string.alert_vote_outofvoteendtime, Toast.LENGTH_LONG).show();
                    }else {
                        // The extras identify the row by rid, tid and dbrid. Request code 1 is
                        // also used for the VoteUserActivity launch.
                        Intent intent = new Intent();
                        intent.putExtra("startUp","gift");
                        intent.putExtra("rid",zj.rid);
                        intent.putExtra("tid",zj.tid);
                        intent.putExtra("dbrid",zj.dbrid);
                        intent.setClass(getActivity(), GiftActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            case R.id.layout_yjfx:
                if("0".equals(logic)){
                    Toast.makeText(getActivity(), "活动已关闭", Toast.LENGTH_SHORT).show();
                }else {
                    // Sharing allows a vote-start gap of up to 1, whereas gifting requires 0 or
                    // less. For example, a gap of exactly 1 lets a share through but blocks a
                    // gift.
                    if(votestime > Long.valueOf(1)){
                        Toast.makeText(getActivity(), R.string.alert_share_outofvotestarttime, Toast.LENGTH_LONG).show();
                    }else if(voteetime < 0){
                        Toast.makeText(getActivity(), R.string.alert_share_outofvoteendtime, Toast.LENGTH_LONG).show();
                    }else if(endTime < 0){
                        Toast.makeText(getActivity(), R.string.alert_share_outofvoteendtime, Toast.LENGTH_LONG).show();
                    }else {
                        // Fetches the contest's vote-user data asynchronously. Retrofit on Android
                        // delivers onResponse on the main thread, which is why the share board can
                        // be opened from inside it.
                        CollectViewModel.getVoteUser(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    // A null body, a missing JSON key (getString throws) or an
                                    // unparsable value all throw into the catch below, which ends
                                    // the tap without showing a share board.
                                    String str = response.body().string().toString();
                                    JSONObject initdata = new JSONObject(str);

                                    String replystatus =  initdata.getString("replystatus");
                                    Date starttimedate = DateUtils.GetDate(initdata.getString("starttime"), null);
                                    Date endtimedate = DateUtils.GetDate(initdata.getString("endtime"), null);
                                    Date votestarttimedate = DateUtils.GetDate(initdata.getString("votestarttime"), null);
                                    Date voteendtimedate = DateUtils.GetDate(initdata.getString("voteendtime"), null);

                                    Date d = new Date();

                                    if(!"0".equals(replystatus)
                                            && d.compareTo(starttimedate) >= 0
                                            && d.compareTo(votestarttimedate) >= 0
                                            && d.compareTo(voteendtimedate) <= 0
                                    ){
                                        d.compareTo(endtimedate);
                                    }


                                    DateUtils.getHourSubToNow(initdata.getString("voteendtime"));
                                    DateUtils.getHourSubToNow(initdata.getString("endtime"));

                                    String initposterimg = initdata.getString("posterimg");
                                    // Stored for the share-board buttons, which run after this
                                    // callback has already returned.
                                    posterImgUrl = initdata.getString("posterimg");

                                    String posterurl = initdata.getString("posterurl");
                                    String guid = zj.guid;
                                    String vote = zj.tid;
                                    // Replaces each "|" in the row's title text with a phrase.
                                    String title = zj.title.getText().toString().replace("|", "，正在参加");

                                    //海报
                                    String ossgetimg = OssManager.getManager(getActivity()).presignPublicObjectURL(initposterimg);
                                    UMImage image = new UMImage(getActivity(), ossgetimg);//网络图片

                                    // A bundled drawable, passed as an extra alongside the remote
                                    // poster image.
                                    UMImage thumb =  new UMImage(getActivity(), R.drawable.share_weixin_icon);

                                    // The board lists the WEIXIN platform plus the custom buttons
                                    // added below.
                                    ShareAction shareAction =  new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.WEIXIN)
                                            .withMedia(image)
                                            .withExtra(thumb);

                                    // The second argument of each button is the keyword that
                                    // shareBoardlistener switches on: "weixin_friends" and
                                    // "saveposter".
                                    shareAction.addButton("微信朋友圈", "weixin_friends", "weixin_friends", "weixin_friends")
                                            .addButton("保存海报", "saveposter", "save_image", "save_image")
                                            .setShareboardclickCallback(shareBoardlistener)
                                            .open();

                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                            }
                        },zj.rid,zj.tid, zj.dbrid);
                    }
                }
                break;
            // The title area opens VoteUserActivity with flag "collect", whatever the status or
            // the times.
            case R.id.linearlayout_title:
                Intent intent = new Intent();
                intent.putExtra("flag","collect");
                intent.putExtra("startUp","voteuser");
                intent.putExtra("rid",zj.rid);
                intent.putExtra("tid",zj.tid);
                intent.putExtra("dbrid", zj.dbrid);
                intent.setClass(getActivity(), VoteUserActivity.class);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Both storage permissions are requested together, under request code 1.
     */
    String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Routes share-board clicks. A non-null SHARE_MEDIA goes straight to weixin. A null one means
     * a custom button, and its keyword picks either the WEIXIN_CIRCLE share or the poster save.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == null) {
                switch (snsPlatform.mKeyword) {
                    case "weixin_friends":
                        weixin(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case "saveposter":
                        // requestPermissions does not wait for the user's answer, so the user
                        // saves again once it is granted.
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    PERMISSIONS,
                                    1);
                            break;
                        }

                        // Only starts the background download. The JPEG is written later from
                        // mHandler, not from this return value.
                        posterImgBitmap = returnBitMap(posterImgUrl);
                        break;

                }

            }else{
                // For a real platform button, the platform chosen on the board is shared directly.
                weixin(share_media);
            }
        }
    };

    /**
     * Shares the most recently fetched poster to the given platform, turning posterImgUrl into a
     * URL through OssManager on every call. Only onError reacts, with a failure toast; start,
     * success and cancel do nothing.
     */
    private void weixin(SHARE_MEDIA share_media){

        String ossgetimg = OssManager.getManager(getActivity()).presignPublicObjectURL(posterImgUrl);
        UMImage image = new UMImage(getActivity(), ossgetimg);//网络图片

        new ShareAction(getActivity()).setPlatform(share_media)
                .withText("多平台分享")
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    /**
                     * @descrption 分享开始的回调
                     * @param platform 平台类型
                     */
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    /**
                     * @descrption 分享成功的回调
                     * @param platform 平台类型
                     */
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                    }

                    /**
                     * @param platform
                     * @descrption 分享失败的回调
                     * @param t     错误原因
                     */
                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    /**
                     * @param platform
                     * @descrption 分享取消的回调
                     */
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                })
                .share();

    }

    //获取bitmap
    public Bitmap returnBitMap(final String ossurl) {
        // Downloads on a new thread because network I/O on the main thread throws on Android. The
        // decoded bitmap goes into posterImgBitmap, and message 0 tells mHandler to save it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ossgetimg = OssManager.getManager(getActivity()).presignPublicObjectURL(ossurl);
                URL url;
                try {
                    url = new URL(ossgetimg);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    url = null;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode, and mHandler then
                    // reports a failed save.
                    posterImgBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // Sent only when the download finishes without an IOException. Otherwise no
                    // message is posted and the user sees no toast.
                    mHandler.sendEmptyMessage(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // This value is read while the download thread may still be running. The downloaded bitmap
        // reaches the save step through the field and mHandler.
        return posterImgBitmap;
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread constructing the
     * fragment, here the main thread, so handleMessage can show toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The fragment may be detached by the time the download ends. Without an activity
            // there is no content resolver, no toast and no broadcast.
            if (getActivity() == null) {
                return;
            }
            //提取时间
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            String str = df.format(new Date());

            if (posterImgBitmap == null || !saveBitmap(posterImgBitmap, str + ".JPEG")) {
                Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getActivity(),"海报已保存至相册", Toast.LENGTH_SHORT).show();
        }
    };

    //保存在本机; returns whether the image was written
    public boolean saveBitmap(Bitmap bitmap, String fileName) {
        // Returns true only when compress succeeded and the stream was flushed and closed. The
        // scanner broadcast at the end is sent either way.
        boolean saved = false;
        String path;
        // One device brand saves under DCIM/Camera and every other brand under DCIM directly, both
        // below the primary external storage root.
        if (android.os.Build.BRAND.equals("Xiaomi")) { // 小米手机
            path = Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/" + fileName;
        } else {
            path = Environment.getExternalStorageDirectory().getPath()+"/DCIM/" + fileName;
        }
        File file = new File(path);
        // An existing file with the same name is removed so the write starts from an empty file.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90 out of 100.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                // Set before the MediaStore insert, so the method still reports a save if that
                // insert then throws.
                saved = true;

                // 通知图库更新
                String url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), file.getAbsolutePath(), fileName, null);

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Asks the media scanner to index the file path so the gallery shows the image. This is
        // sent even when the write failed.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.parse("file://" + path);
        intent.setData(uri);
        // Relies on the activity that mHandler checked just before calling this method.
        getActivity().sendBroadcast(intent);
        return saved;
    }

}
