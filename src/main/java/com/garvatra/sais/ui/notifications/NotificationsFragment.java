/*
 * Builds a profile screen showing the locally stored user's avatar, nickname, usage day count and
 * points, plus a set of tappable menu rows. onCreateView reads the user's uid, binds the views,
 * wires two text links to WebActivity, makes the status bar translucent, hides the action bar and
 * fills the card containers with LineItemView rows. onActivityCreated then fetches the member
 * record through NotificationsViewModel and writes the JSON fields into the bound views. Row taps
 * come back through onRootClick, which switches on an integer code to navigate within the nav
 * graph, open a web page or shop screen, or look up the user's contest entry by openid before
 * opening VoteUserActivity.
 */
package com.garvatra.sais.ui.notifications;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvatra.sais.R;
import com.garvatra.sais.ui.activity.ShopActivity;
import com.garvatra.sais.ui.activity.ShopDetailActivity;
import com.garvatra.sais.ui.activity.VoteUserActivity;
import com.garvatra.sais.ui.activity.WebActivity;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.utils.StatusBarUtil;
import com.garvatra.sais.view.LineItemView;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsFragment extends Fragment implements LineItemView.OnRootClickListener {

    /**
     * Assigned only in onCreateView, so a change to the stored user is not picked up until the
     * view is created again; it is sent as the "id" argument to nav destinations and to the member
     * lookup.
     */
    String uid;
    private LinearLayout lineItemLayout;

    SimpleDraweeView user_detail_icon;
    TextView user_detail;
    TextView user_info;

    private List<Map<String,Object>> lists;
    private TextView tv_xieyi;
    private TextView tv_yinsi;

    TextView user_vote;
    TextView user_gift;

    /**
     * Containers that initView fills with LineItemView rows; rows appear in the order they are
     * added.
     */
    LinearLayout cardview1;
    LinearLayout cardview2;
    LinearLayout cardview3;
    LinearLayout cardview4;

    private TextView user_points;


    /**
     * Set in onCreateView and used by the case 4 lookup in onRootClick.
     */
    NotificationsViewModel viewModel ;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Scoped to this fragment, so the provider lookup in onActivityCreated returns this same
        // instance.
        viewModel = new ViewModelProvider(this).get(NotificationsViewModel.class);

        // The openid is not cached here; case 4 reads it again from local storage when the row is
        // tapped.
        uid = BaseUtils.readLocalUser(getActivity()).getUid();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_notifications, container, false);

        lineItemLayout = (LinearLayout) root.findViewById(R.id.lineItemLayout_mine);
        user_detail_icon = (SimpleDraweeView) root.findViewById(R.id.user_detail_icon);
        user_detail = (TextView) root.findViewById(R.id.user_detail);
        user_info = (TextView) root.findViewById(R.id.user_info);
        cardview1 = (LinearLayout) root.findViewById(R.id.cardview1);
        cardview2 = (LinearLayout) root.findViewById(R.id.cardview2);
        cardview3 = (LinearLayout) root.findViewById(R.id.cardview3);
        cardview4 = (LinearLayout) root.findViewById(R.id.cardview4);
        user_points = (TextView) root.findViewById(R.id.user_points);
        tv_xieyi = (TextView) root.findViewById(R.id.tv_xieyi);
        tv_yinsi = (TextView) root.findViewById(R.id.tv_yinsi);

        // Passes the page address and title in a Bundle under the keys "url" and "title".
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url","http://portal.example/app/xieyi.html");
                bundle.putString("title","用户协议");
                Intent intent = new Intent();
                intent.setClass(getActivity(),WebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Same pattern as the link above, with a different page and title.
        tv_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url","http://portal.example/app/yisizhengce.html");
                bundle.putString("title","隐私政策");
                Intent intent = new Intent();
                intent.setClass(getActivity(),WebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //实现沉浸式状态栏
        StatusBarUtil.setFitSystemWindow(false,getActivity(),container);
        StatusBarUtil.fullScreen(getActivity());

        // The cast throws ClassCastException unless the host activity is an AppCompatActivity; the
        // action bar is hidden only when one exists.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // The flag goes on the host activity's window, so it stays in effect for the whole
        // activity; nothing in this fragment clears it.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Must run after the card containers are bound above, because initView adds rows to them.
        initView();
        return root;
    }

    /**
     * Each row gets an icon, a label and a click code through chained setters; the code given to
     * setOnRootClickListener is the value onRootClick switches on.
     */
    private void initView(){
        // Code 4 makes a tap on this row run the contest-entry lookup in onRootClick.
        cardview1.addView(new LineItemView(getContext()).initMine(R.mipmap.mine_reply,"我的比赛","",true).showDivider(false,false).setDividerTopHigiht(10).setOnRootClickListener(this,4));
        cardview1.addView(new LineItemView(getContext()).initMine(R.mipmap.mine_collect,"我的收藏","",true).showDivider(false,false).setOnRootClickListener(this,2));

        cardview2.addView(new LineItemView(getContext()).initMine(R.mipmap.icon_jifen,"积分商城","",true).showDivider(false,false).setOnRootClickListener(this,7));
        cardview2.addView(new LineItemView(getContext()).initMine(R.mipmap.mine_refer,"帮助中心","",true).showDivider(false,false).setOnRootClickListener(this,5));

        // Like the first row of cardview1, this first row gets a top divider height of 10.
        cardview3.addView(new LineItemView(getContext()).initMine(R.mipmap.mine_edit,"编辑资料","",true).showDivider(false,false).showDivider(false,false).setDividerTopHigiht(10).setOnRootClickListener(this,6));
        cardview3.addView(new LineItemView(getContext()).initMine(R.mipmap.mine_setting,"设置","",true).showDivider(false,false).setOnRootClickListener(this,1));
    }

    /**
     * The member request starts here, after onCreateView has bound the views that the callback
     * writes into.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NotificationsViewModel model = new ViewModelProvider(this).get(NotificationsViewModel.class);
        observeViewModel(model);
    }

    /**
     * The parameter is the same instance as the viewModel field, because both come from a provider
     * scoped to this fragment.
     */
    private void observeViewModel(NotificationsViewModel viewModel) {

        viewModel.getMemberByUid(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The body must be a JSON object with "avatar", "nickname", "day" and "points"; a
                // missing key throws into the catch, leaving views set before it updated. For
                // example, if "day" is missing, the avatar and nickname are shown but the info and
                // points text keep their layout values.
                try{
                    String str = response.body().string().toString();
                    JSONObject json = new JSONObject(str);
                    Uri url = Uri.parse(json.getString("avatar"));
                    user_detail_icon.setImageURI(url);
                    user_detail.setText(json.getString("nickname"));
                    // With "day" equal to "12", the text is built by substituting the app name and
                    // 12 into the two %s slots of the template.
                    user_info.setText(String.format("这是你使用%s的第%s天","示例应用",json.getString("day")));
                    user_points.setText("可用积分 "+json.getString("points"));
                } catch (Exception e){
                }
            }

            // On a network failure nothing changes, so the views keep their layout defaults.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        },uid);

    }

    /**
     * The view's tag must be an Integer: the (int) cast unboxes it, so a null tag throws
     * NullPointerException. A code with no matching case does nothing. One Bundle serves every
     * case, so cases 7 and 8 pass it empty.
     */
    @Override
    public void onRootClick(View v) {
        Bundle bundle = new Bundle();
        switch ((int) v.getTag()){
            case 1:
                bundle.putString("id",uid);
                // The NavController is found from the tapped view's place in the hierarchy, with
                // uid as the "id" argument.
                Navigation.findNavController(v).navigate(R.id.navigation_setting,bundle);
                break;
            case 2:
                bundle.putString("id",uid);
                Navigation.findNavController(v).navigate(R.id.navigation_collect,bundle);
                break;
            case 3:
                // Opens WebActivity the same way as the text links, using the "url" and "title"
                // keys.
                bundle.putString("url","http://portal.example/app/cooperate.html");
                bundle.putString("title","商务合作");
                Intent intent = new Intent();
                intent.setClass(getActivity(),WebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 4:

                // Read at tap time, so the current stored value is used.
                String openid = BaseUtils.readLocalUser(getActivity()).getOpenid();

                // An empty openid shows a toast and sends no request.
                if(BaseUtils.isEmpty(openid)){
                    Toast.makeText(getActivity(),"您还没有参加任何比赛！",Toast.LENGTH_SHORT).show();
                    break;
                }
                // The third argument is passed as an empty string.
                viewModel.getVoteUserByOpenid(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try{
                            String json = response.body().string();

                            // The literal text "null" or an empty body is treated as having no
                            // entry; any other body must be a JSON object with "rid", "id",
                            // "dbrid" and "status", or the catch ends handling silently.
                            if(json == null || "null".equals(json) || "".equals(json)){
                                Toast.makeText(getActivity(),"您还没有正在进行的活动哦～",Toast.LENGTH_SHORT).show();
                            }else{
                                JSONObject jsonObject = new JSONObject(json);
                                String rid = jsonObject.getString("rid");
                                String id = jsonObject.getString("id");
                                String dbrid = jsonObject.getString("dbrid");
                                int status = jsonObject.getInt("status");
                                // Status 0 only shows a waiting toast; any other status opens
                                // VoteUserActivity.
                                if(status == 0){
                                    Toast.makeText(getActivity(),"报名信息审核中，请稍后",Toast.LENGTH_SHORT).show();
                                }else{
                                    // The entry's "id" is passed under the extra name "tid"; the
                                    // activity is started with request code 1.
                                    Intent i1 = new Intent();
                                    i1.putExtra("flag","mine");
                                    i1.putExtra("startUp","voteuser");
                                    i1.putExtra("rid",rid);//比赛id
                                    i1.putExtra("tid",id);//选手id
                                    i1.putExtra("dbrid",dbrid);
                                    i1.setClass(getActivity(), VoteUserActivity.class);
                                    startActivityForResult(i1,1);
                                }

                            }

                        } catch (Exception e){

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                },openid,"");
                break;
            case 5:
                bundle.putString("url","http://portal.example/app/helper.html");
                bundle.putString("title","帮助中心");
                Intent it = new Intent();
                it.setClass(getActivity(),WebActivity.class);
                it.putExtras(bundle);
                startActivity(it);
                break;
            case 6:
                bundle.putString("id",uid);
                Navigation.findNavController(v).navigate(R.id.navigation_mine,bundle);
                break;
            case 7://进入到积分商城
                // Bundle is empty here because this case adds nothing to it.
                Intent start2 = new Intent();
                start2.setClass(getActivity(),ShopActivity.class);
                start2.putExtras(bundle);
                startActivity(start2);
                break;
            case 8:
                // Like case 7, this passes the empty shared bundle.
                Intent i = new Intent();
                i.setClass(getActivity(),ShopDetailActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                break;
        }
    }
}
