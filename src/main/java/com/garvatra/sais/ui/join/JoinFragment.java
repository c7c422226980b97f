/*
 * Collects a sign-up entry for a vote: text fields, spinners, and photos or a video that are
 * uploaded to object storage before the entry is sent through JoinViewModel. Settings loaded in
 * getReply (upvideotype, minupimg, maxupimg, ischecked) decide whether the picker offers images or
 * video, how many photos submit accepts and which status is sent. Every successful upload appends
 * its object key to ossPathImageList, and loadPhoto draws that list into five fixed image slots.
 * Because uploads finish asynchronously, a one-second timer and the view model observer redraw the
 * slots once the list grows. The submit button validates the form in a fixed order, builds a
 * VoteUserBean and maps the server's status code through ServiceApi.JoinApi to a toast.
 */
package com.garvatra.sais.ui.join;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.utils.JUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.garvatra.sais.R;
import com.garvatra.sais.adapter.IndexGridAdapter;
import com.garvatra.sais.api.ServiceApi;
import com.garvatra.sais.model.bean.LocalUserDataModel;
import com.garvatra.sais.model.bean.VoteUserBean;
import com.garvatra.sais.oss.OssManager;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.DocumentsUtils;
import com.garvatra.sais.utils.PermisionUtils;
import com.garvatra.sais.utils.UriToPathUtil;
import com.garvatra.sais.utils.UserIpUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.anumbrella.customedittext.FloatLabelView;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JoinFragment extends Fragment {

    /**
     * These request codes are matched in onActivityResult; the camera code is also reused as the
     * runtime permission request code when the dialog asks for CAMERA.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 裁剪
    private static final int VIDEO_REQUEST_CODE = 4;// 选择视频
    /**
     * Fixed name in the external storage root: fromCamera tells the camera to write here and
     * onActivityResult reads the same file back, so each capture overwrites the previous one.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Shared by the camera result, the video thumbnail written by saveFile and the upload
     * callbacks, which delete whatever file it points to when an upload ends.
     */
    private File tempFile;
    private ImageView ib_title_back;
    private JoinViewModel viewModel;
    //本地相册目录
    private String rootPath;
    private Uri uri;
    private Button button_photo;
    private Button button_qrbm;
    private ListView listView;
    private Bitmap bitmap;
    private FloatLabelView textView_name,textView_zdjs;
    private EditText editView_csxy;
    private Spinner spinner_grade,spinner_class;
    private FloatLabelView join_ages;
    private Spinner join_gender, join_team;
    /**
     * Object key of the video being uploaded; set before the upload starts and reset to "" by any
     * upload failure, and submit requires it to be non-empty in video mode.
     */
    private String ossPathVideo;
    private List<Map<String, Object>> lists;
    private IndexGridAdapter adapter;
    private RecyclerView mRvPu;
    private SimpleDraweeView imageView1, imageView2, imageView3, imageView4, imageView5;
    private ImageView img1_close, img2_close, img3_close, img4_close, img5_close;
    /**
     * Object keys of finished uploads in arrival order; index 0 feeds slot 1 and index 4 feeds
     * slot 5, and the close buttons remove entries by those fixed indexes.
     */
    private List<String> ossPathImageList;
    private int imageViews = R.mipmap.ic_launcher;
    // 投票ID
    private String rid;
    private String dbrid;
    /**
     * "1" switches the form to video mode; it starts as "0" in onCreateView and is replaced by the
     * getReply response.
     */
    private String upvideotype;
    private String ischecked;
    private int uid;
    /**
     * Both limits stay at 1 until getReply overwrites them, so before the settings arrive exactly
     * one photo is accepted.
     */
    private int minupimg=1;
    private int maxupimg=1;
    private Timer mTimer;
    /**
     * Number of slots filled by the last loadPhoto call; the timer handler compares it with the
     * list size to see whether new uploads still need drawing.
     */
    private int mImageloadCount=0;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Base folder for saved thumbnails; it is also the path whose write access is checked and
        // granted through the document tree picker.
        rootPath = BaseUtils.getSdcardPath()+"/sbbl";
        // Both ids come from the navigation arguments, so the fragment must be opened with a
        // bundle holding "rid" and "dbrid" or getArguments() returns null here.
        rid = getArguments().getString("rid");
        dbrid = getArguments().getString("dbrid");
        View view = inflater.inflate(R.layout.fragment_join, container, false);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        // The custom title is set on the activity's action bar view and the bar is then hidden;
        // the layout's own back image handles navigation instead.
        actionBar.setCustomView(R.layout.actionbar_title);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        final TextView title_name = (TextView) getActivity().findViewById(R.id.tv_bar_title);
        title_name.setText("报名");
        if (actionBar != null) {
            actionBar.hide();
        }
        // The view model is scoped to this fragment, so the image list observed below lives as
        // long as the fragment does.
        viewModel = new ViewModelProvider(this).get(JoinViewModel.class);
        ButterKnife.bind(getActivity());


        button_photo = view.findViewById(R.id.button_photo);
        button_qrbm = view.findViewById(R.id.button_qrbm);

        textView_name = view.findViewById(R.id.join_name);
        textView_zdjs = view.findViewById(R.id.join_zdjs);
        editView_csxy = view.findViewById(R.id.join_csxy);
        spinner_grade = view.findViewById(R.id.join_grade);
        spinner_class = view.findViewById(R.id.join_class);

        ib_title_back = (ImageView) view.findViewById(R.id.ib_title_back);
        ib_title_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Navigation.findNavController(getView()).popBackStack();
            }
        });
        join_ages = view.findViewById(R.id.join_ages);
        join_gender = view.findViewById(R.id.join_gender);
        join_team = view.findViewById(R.id.join_team);
        upvideotype = "0";
        ossPathImageList = new ArrayList<>();
        imageView1 = view.findViewById(R.id.img1);
        imageView2 = view.findViewById(R.id.img2);
        imageView3 = view.findViewById(R.id.img3);
        imageView4 = view.findViewById(R.id.img4);
        imageView5 = view.findViewById(R.id.img5);
        img1_close=view.findViewById(R.id.img1_close);
        img2_close=view.findViewById(R.id.img2_close);
        img3_close=view.findViewById(R.id.img3_close);
        img4_close=view.findViewById(R.id.img4_close);
        img5_close=view.findViewById(R.id.img5_close);
        // Each close button removes the entry at its own fixed index and redraws, so later entries
        // move up: with three images, closing slot 2 removes index 1 and the old third image is
        // then drawn in slot 2.
        img1_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ossPathImageList.remove(0);
                loadPhoto();
            }
        });
        img2_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ossPathImageList.remove(1);
                loadPhoto();
            }
        });
        img3_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ossPathImageList.remove(2);
                loadPhoto();
            }
        });
        img4_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ossPathImageList.remove(3);
                loadPhoto();
            }
        });
        img5_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ossPathImageList.remove(4);
                loadPhoto();
            }
        });
        // A fresh timer is made for each view because onDestroyView cancels it, and a cancelled
        // Timer cannot accept new tasks.
        mTimer = new Timer();

        button_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Redraws first so the slots match the list, then refuses another pick at the
                // limit: with maxupimg 1 and one image already uploaded, the toast shows and no
                // dialog opens.
                loadPhoto();
                //用户设置照片达到上限，提示
                if (ossPathImageList.size()>=maxupimg){
                    Toast.makeText(getActivity(), "最多只能上传"+maxupimg+"张照片！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The storage permission request and the tree access prompt run before the picker
                // dialog, which is created whether or not access to rootPath was confirmed.
                PermisionUtils.verifyStoragePermissions(getActivity());
                if (DocumentsUtils.checkWritableRootPath(getActivity(), rootPath)) {
                    showOpenDocumentTree();
                }
                createDialog();
            }
        });
        button_qrbm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks run in order and the first failure toasts and returns; the two text
                // fields use their own hint in the message.
                if (textView_name.getEditText().getText().toString().equals("")){
                    Toast.makeText(getActivity(), "请输入"+textView_name.getEditText().getHint().toString()+"！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (textView_zdjs.getEditText().getText().toString().equals("")){
                    Toast.makeText(getActivity(), "请输入"+textView_zdjs.getEditText().getHint().toString()+"！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Position 0 of each spinner counts as nothing chosen, and the toast shows that
                // placeholder item's text as the prompt.
                if (spinner_grade.getSelectedItemPosition()==0){
                    Toast.makeText(getActivity(), spinner_grade.getSelectedItem().toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (spinner_class.getSelectedItemPosition()==0){
                    Toast.makeText(getActivity(), spinner_class.getSelectedItem().toString(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // In video mode only the video key is required; otherwise the photo count must lie
                // within minupimg..maxupimg, e.g. with limits 1 and 3, zero photos fails the first
                // check and two photos pass.
                if ("1".equals(upvideotype)) {
                    if (BaseUtils.isEmpty(ossPathVideo)){
                        Toast.makeText(getActivity(), "请上传视频！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    //用户设置照片少于minupimg张，提示
                    if (ossPathImageList.size()<minupimg){
                        Toast.makeText(getActivity(), "请上传至少"+minupimg+"张照片！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //用户设置照片多于maxupimg张，提示
                    if (ossPathImageList.size()>maxupimg){
                        Toast.makeText(getActivity(), "最多只能上传"+maxupimg+"张照片！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                submit(v);
            }
        });
        // The activity is the lifecycle owner, so updates arrive while the activity is started;
        // each update simply redraws the slots from ossPathImageList.
        viewModel.getImageurllistObservable().observe(getActivity(), new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> strings) {
                loadPhoto();
                if (strings != null) {
                    strings.size();
                }
            }
        });
        // startRun begins the one-second polling that redraws the slots once uploads finish.
        setHasOptionsMenu(true);
        initView();
        startRun();
        return view;
    }
    /**
     * Sets up the back arrow on the action bar and then hides the bar again, keeping it consistent
     * with onCreateView.
     */
    private void initView() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.btn_back_normal);
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    //定义选项菜单响应事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow pops this fragment off the navigation stack; any other item goes to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                Navigation.findNavController(getView()).popBackStack();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    //提交
    private void submit(final View v) {
        // The stored local user supplies openid, avatar and nickname, so it must exist before the
        // entry can be submitted.
        LocalUserDataModel localUserDataModel=BaseUtils.readLocalUser(getActivity());
        // Holds whatever the IP handler last received; the field starts as null until its first
        // message arrives.
        String ip=this.ip;
        VoteUserBean voteUserBean = new VoteUserBean();
        voteUserBean.setDbrid(dbrid);
        voteUserBean.setRid(rid);
        voteUserBean.setOpenid(localUserDataModel.getOpenid());
        voteUserBean.setAvatar(localUserDataModel.getAvatar());
        voteUserBean.setNickname(localUserDataModel.getNickname());
        voteUserBean.setName(textView_name.getEditText().getText().toString());
        voteUserBean.setAge(join_ages.getEditText().getText().toString());
        // Gender, team, grade and class are sent as spinner positions turned into strings, e.g.
        // the third item becomes "2".
        voteUserBean.setGender(String.valueOf(join_gender.getSelectedItemPosition()));
        voteUserBean.setTeam(String.valueOf(join_team.getSelectedItemPosition()));

        // The phone value is taken from textView_zdjs, and the introduction from editView_csxy.
        voteUserBean.setPhone(textView_zdjs.getEditText().getText().toString());
        voteUserBean.setIntroduction(editView_csxy.getText().toString());
        voteUserBean.setGrade(String.valueOf(spinner_grade.getSelectedItemPosition()));
        voteUserBean.setMember_class(String.valueOf(spinner_class.getSelectedItemPosition()));
        voteUserBean.setVideo(ossPathVideo);
        // All five image fields start as "" so unused slots send an empty string rather than null.
        voteUserBean.setImg1("");
        voteUserBean.setImg2("");
        voteUserBean.setImg3("");
        voteUserBean.setImg4("");
        voteUserBean.setImg5("");
        // In video mode the finished video's key also lands in ossPathImageList, so the first slot
        // is left empty then; slots 2 to 5 copy entries 1 to 4 whenever the list is long enough.
        if (!"1".equals(upvideotype) && ossPathImageList.size() > 0) {
            voteUserBean.setImg1(ossPathImageList.get(0));
        }
        if (ossPathImageList.size() > 1) {
            voteUserBean.setImg2(ossPathImageList.get(1));
        }
        if (ossPathImageList.size() > 2) {
            voteUserBean.setImg3(ossPathImageList.get(2));
        }
        if (ossPathImageList.size() > 3) {
            voteUserBean.setImg4(ossPathImageList.get(3));
        }
        if (ossPathImageList.size() > 4) {
            voteUserBean.setImg5(ossPathImageList.get(4));
        }
        voteUserBean.setUser_ip(ip);
        // Only an explicit "1" from the settings gives status "1"; null or any other value gives
        // "0".
        if("1".equals(ischecked)){
            voteUserBean.setStatus("1");
        }else{
            voteUserBean.setStatus("0");
        }
        viewModel.join(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The status is looked up in the JoinApi table, where column 0 is the code and
                    // column 1 the message; the first matching row shows its message and stops,
                    // with "0200" and "0300" also leaving the form. An unmatched status shows
                    // nothing.
                    String res = response.body().string().toString();
                    JSONObject jsonObject = new JSONObject(res);
                    String status=jsonObject.getString("status");
                    for(int i = 0; i< ServiceApi.JoinApi.length; i++) {
                        if (ServiceApi.JoinApi[i][0].equals(status)) {
                            if(status.equals("0200")){
                                Toast.makeText(getActivity(), ServiceApi.JoinApi[i][1], Toast.LENGTH_SHORT).show();
                                Navigation.findNavController(getView()).popBackStack();
                            }else if(status.equals("0300")){
                                Toast.makeText(getActivity(), ServiceApi.JoinApi[i][1], Toast.LENGTH_SHORT).show();
                                Navigation.findNavController(getView()).popBackStack();
                            }else{
                                Toast.makeText(getActivity(), ServiceApi.JoinApi[i][1], Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                    }
                }catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        },voteUserBean);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The IP lookup reports back through handler, and the settings request runs at the same
        // time; neither is awaited before the form can be used.
        UserIpUtils.GetNetIp(handler);
        getReply();
    }
    //init
    private void getReply() {
        // Requests the form settings for this rid, dbrid and openid pair.
        LocalUserDataModel localUserDataModel=BaseUtils.readLocalUser(getActivity());
        String openid=localUserDataModel.getOpenid();
        viewModel.getreply(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String res = response.body().string().toString();
                    JSONObject jsonObject = new JSONObject(res);
                    // Fields are read in order and JSONObject throws on a missing key, so if
                    // "minupimg" is absent, upvideotype is already updated while both limits and
                    // ischecked keep their previous values.
                    upvideotype=jsonObject.getString("upvideotype");
                    minupimg=jsonObject.getInt("minupimg");
                    maxupimg=jsonObject.getInt("maxupimg");
                    ischecked=jsonObject.getString("ischecked");
                }catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        },rid,dbrid,openid);
    }

    //创建照片选择dialog
    private void createDialog() {
        // The album button opens a video or image picker depending on upvideotype. The camera
        // button first requests CAMERA when it is not yet granted and returns with the dialog
        // still open, so the user taps again after granting.
        ViewHolder holder = new ViewHolder(R.layout.user_icon_setting_dialog);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                switch (view.getId()) {
                    case R.id.user_setting_cancel:
                        dialog.dismiss();
                        view.setBackground(getResources().getDrawable(R.color.textColor_gray));
                        break;
                    case R.id.user_setting_album:
                        if ("1".equals(upvideotype)) {
                            fromVideo();
                        } else {
                            fromAlubm();
                        }
                        dialog.dismiss();
                        view.setBackground(getResources().getDrawable(R.color.textColor_gray));
                        break;
                    case R.id.user_setting_photo:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA}, PHOTO_REQUEST_CAMERA);
                                return;
                            }
                            fromCamera();
                        } else {
                            fromCamera();
                        }
                        dialog.dismiss();
                        view.setBackground(getResources().getDrawable(R.color.textColor_gray));
                        break;
                }
            }
        };
        //可以更换自己喜欢的布局，但是必须存在和照相、相册、取消相关的ID。
        DialogPlus dialog = DialogPlus.newDialog(getActivity())
                .setContentHolder(holder)
                .setHeader(R.layout.user_setting_header)
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setOnClickListener(clickListener)
                .create();
        // In video mode the camera row is made INVISIBLE, which keeps its space in the layout but
        // leaves it hidden and untappable.
        if ("1".equals(upvideotype)) {
            LinearLayout user_setting_photo=(LinearLayout) dialog.findViewById(R.id.user_setting_photo);
            user_setting_photo.setVisibility(View.INVISIBLE);
        }
        dialog.show();
    }

    //从图库中获取图片
    public void fromAlubm() {
        // ACTION_PICK over images returns a content uri in onActivityResult under
        // PHOTO_REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    //从视频获取
    public void fromVideo() {
        // The picked video's uri comes back under VIDEO_REQUEST_CODE and is handed to uploadVideo.
        Intent video = new Intent();
        video.setType("video/*");
        video.setAction(Intent.ACTION_PICK);
        startActivityForResult(video, VIDEO_REQUEST_CODE);
    }

    //调用照相机
    public void fromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an SD card no output file is set, and onActivityResult then shows the no-card
        // toast instead of uploading.
        if (BaseUtils.hasSdcard()) {
            // 指定调用相机拍照后照片的储存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * 接收返回的结果
     *
     * @param requestCode 发起时发送的请求代码
     * @param resultCode  结果代码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of showOpenDocumentTree, stored as the tree uri for rootPath; this check stands
        // apart from the chain below, so code 8000 never reaches it.
        if(requestCode==8000){//选择文件夹的回调
            if (data!=null && data.getData()!=null) {
                Uri treeUri = data.getData();
                DocumentsUtils.saveTreeUri(getActivity(), rootPath, treeUri);
            }
        }
        // 相册请求码
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // 获得图片的uri 这里是原始的没有压缩的图片
                uri = data.getData();
                uploadPricture(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // 判断存储卡是否可用，存储照片文件
                if (BaseUtils.hasSdcard()) {
                    tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                    if (tempFile.exists()) {
                        uri = Uri.fromFile(tempFile);
                        uploadPricture(uri);
                    } else {
                        JUtils.Toast("取消拍照");
                    }
                } else {
                    Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // 裁剪结果不做处理
        } else if (requestCode == VIDEO_REQUEST_CODE) {
            // The video uri needs a media store row for uploadVideo to find its path and
            // thumbnail.
            if (resultCode == Activity.RESULT_OK && data != null) {
                uri = data.getData();
                uploadVideo(uri);
            }
        }

    }

    /**
     * 剪切图片
     *
     * @param uri
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "false");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        int output_X = 250;
        int output_Y = 250;
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);// 人脸识别
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    //上传一张照片，完成后刷新图片列表
    private void uploadPricture(Uri uri) {
        // The object key is "images/2/" then year/month folders from the current date, then a
        // random UUID and ".jpg", so two uploads in the same month never share a key.
        String ossPath = "images/2/" +
                new SimpleDateFormat("yyyy/MM").format(Calendar.getInstance().getTime()) + "/" +
                UUID.randomUUID().toString() + ".jpg";
        // The uri is turned into a file path because the upload request reads from a local file.
        String filePath = UriToPathUtil.getImageAbsolutePath(getActivity(), uri);
        UploadFile(ossPath, filePath, uri);
        // The upload is still running here, so this redraw shows the old list; the timer or
        // observer draws the new image after the upload succeeds.
        loadPhoto();
    }

    //process counter
    private Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg .what==1){
                if (mImageloadCount<ossPathImageList.size()){
                    loadPhoto();
                }
            }
        }
    };

    //start counter
    private void startRun(){
        // TimerTask runs on the timer's own thread, so it only posts a message and leaves the view
        // work to timeHandler.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                timeHandler.sendMessage(msg);
            }
        };
        // First tick fires at once, then every 1000 ms until onDestroyView cancels the timer.
        mTimer.schedule(task,0,1*1000);
    }

    /**
     * Hides and clears all five slots before refilling them, so a shortened list leaves no stale
     * image; entries past the fifth are never shown.
     */
    private void loadPhoto() {
        mImageloadCount=0;
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);
        imageView4.setVisibility(View.GONE);
        imageView5.setVisibility(View.GONE);
        img1_close.setVisibility(View.GONE);
        img2_close.setVisibility(View.GONE);
        img3_close.setVisibility(View.GONE);
        img4_close.setVisibility(View.GONE);
        img5_close.setVisibility(View.GONE);
        imageView1.setImageURI((Uri) null);
        imageView2.setImageURI((Uri) null);
        imageView3.setImageURI((Uri) null);
        imageView4.setImageURI((Uri) null);
        imageView5.setImageURI((Uri) null);

        if (ossPathImageList.size() >= 1) {
            imageView1.setImageURI(getOssUri(ossPathImageList.get(0)));
            // Each filled slot adds one to the count that the timer handler compares against the
            // list size.
            mImageloadCount++;
            imageView1.setVisibility(View.VISIBLE);
            img1_close.setVisibility(View.VISIBLE);
        }
        if (ossPathImageList.size() >= 2) {
            imageView2.setImageURI(getOssUri(ossPathImageList.get(1)));
            mImageloadCount++;
            imageView2.setVisibility(View.VISIBLE);
            img2_close.setVisibility(View.VISIBLE);
        }
        if (ossPathImageList.size() >= 3) {
            imageView3.setImageURI(getOssUri(ossPathImageList.get(2)));
            mImageloadCount++;
            imageView3.setVisibility(View.VISIBLE);
            img3_close.setVisibility(View.VISIBLE);
        }
        if (ossPathImageList.size() >= 4) {
            imageView4.setImageURI(getOssUri(ossPathImageList.get(3)));
            mImageloadCount++;
            imageView4.setVisibility(View.VISIBLE);
            img4_close.setVisibility(View.VISIBLE);
        }
        if (ossPathImageList.size() >= 5) {
            imageView5.setImageURI(getOssUri(ossPathImageList.get(4)));
            mImageloadCount++;
            imageView5.setVisibility(View.VISIBLE);
            img5_close.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slots load images from the public object URL that the OSS manager builds for the key.
     */
    private Uri getOssUri(String path) {
        return Uri.parse(OssManager.getManager(getActivity()).presignPublicObjectURL(path));
    }

    //上传一个视频，完成后刷新图片列表
    private void uploadVideo(Uri uri) {
        // Without storage write permission the request goes out with code 101 and this pick
        // returns without uploading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] PERMISSIONS_STORAGE = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            for (String str : PERMISSIONS_STORAGE) {
                if (getActivity().checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(PERMISSIONS_STORAGE, 101);
                    return;
                }
            }
        }
        ContentResolver contentResolver = getActivity().getContentResolver();
        // The uri is queried through the media store to get the file path, title and size of the
        // chosen video.
        String[] projects = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media._ID
        };
        Cursor cursor = contentResolver.query(uri, projects, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String scrPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                long duration = cursor.getLong(2);
                // A micro-size thumbnail is read by the video's id; the upload happens only when a
                // thumbnail exists.
                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)), MediaStore.Video.Thumbnails.MICRO_KIND, null);
                if (bitmap != null) {
                    try {
                        // The thumbnail file becomes tempFile so the upload callbacks delete it
                        // once the upload ends.
                        tempFile = saveFile(bitmap);
                    } catch (IOException e) {
                        // No thumbnail this time, so no earlier file is deleted in its place.
                        tempFile = null;
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    // Same layout as image keys under "videos/2/", ending in the source file's
                    // extension, e.g. a .mp4 source gives a key ending ".mp4".
                    ossPathVideo = "videos/2/" +
                            new SimpleDateFormat("yyyy/MM").format(Calendar.getInstance().getTime()) + "/" +
                            UUID.randomUUID().toString() + "." + BaseUtils.ext(scrPath);
                    // The video itself is uploaded from scrPath under ossPathVideo; uri is only
                    // swapped to the thumbnail when one was saved.
                    if (tempFile != null) uri = Uri.fromFile(tempFile);
                    UploadFile(ossPathVideo, scrPath, uri);

                }
            }
            cursor.close();
        }
    }

    /**
     * On Android N and later the storage volume holding rootPath gives a volume access intent;
     * otherwise, or if no volume matches, the generic tree picker is used. Both answer with code
     * 8000.
     */
    private void showOpenDocumentTree() {
        Intent intent = null;
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            StorageManager sm = (StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE);
            StorageVolume volume = sm.getStorageVolume(new File(rootPath));
            if (volume != null) {
                intent = volume.createAccessIntent(null);
            }
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        }
        startActivityForResult(intent, 8000);
    }

    /**
     * Names the file by current time in milliseconds and writes it only when DocumentsUtils
     * reports it writable; the File is returned either way, so callers may get a path with nothing
     * written.
     */
    public File saveFile(Bitmap bitmap) throws IOException {
        PermisionUtils.verifyStoragePermissions(getActivity());
        String path = rootPath + "/";
        File d = new File(path);
        if (!d.exists()) {
            DocumentsUtils.mkdirs(getActivity(), d);
        }
        String fileName = new Date().getTime() + ".jpg";
        File file = new File(path + fileName);
        if (DocumentsUtils.canWrite(file)) {
            OutputStream outputStream = DocumentsUtils.getOutputStream(getActivity(), file);
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            // JPEG at quality 80; the buffered stream is flushed and closed before returning.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        }
        return file;
    }

    private void UploadFile(String ossPath, String filePath, Uri uri) {
        //注意存储空间下的目录不要用中文
        PutObjectRequest put = new PutObjectRequest("quma2019", ossPath, filePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize,
                                   long totalSize) {
            }
        });
        // The put runs asynchronously, so the list update and file cleanup happen in these
        // callbacks after this method has returned.
        OssManager.getManager(getActivity()).getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Images and videos alike append their key here, which is how a finished video
                // satisfies the list-driven slots and views.
                ossPathImageList.add(request.getObjectKey());
                viewModel.setImageurllist(ossPathImageList);
                // Only a non-empty temp file is removed after success, so an empty one stays on
                // disk.
                if (tempFile!=null && tempFile.length() > 0) {
                    tempFile.delete();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                ossPathVideo = "";
                if (tempFile!=null) {
                    tempFile.delete();
                }
            }
        });
    }

    /**
     * Receives the IP lookup result; only messages with what 1 set ip, others are ignored.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                ip = msg.obj.toString();
            }
        }
    };

    String ip;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView gives the next view its own timer.
        mTimer.cancel();
    }
}
