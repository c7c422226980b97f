/*
 * Shows a ranking list of vote entries under a banner image and a scrolling notice, using the rid
 * and dbrid extras from the host activity's launching intent. onCreateView reads those ids and
 * sets up the views. onActivityCreated then makes two requests through RankingViewModel with the
 * same ids: the notice goes to the marquee, and the list is flattened into maps for
 * RankingListViewAdapter. Tapping a row opens VoteUserActivity with that row's id plus the same
 * rid and dbrid. The layout's back button, the home item and the hardware back key each leave
 * through the Navigation controller.
 */
package com.garvatra.sais.ui.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvatra.sais.R;
import com.garvatra.sais.adapter.RankingListViewAdapter;
import com.garvatra.sais.model.bean.VoteUserBean;
import com.garvatra.sais.ui.activity.VoteUserActivity;
import com.garvatra.sais.utils.BackHandlerHelper;
import com.garvatra.sais.utils.FragmentBackHandler;
import com.garvatra.sais.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RankingFragment extends Fragment implements RankingListViewAdapter.OnItemClickListener, FragmentBackHandler  {

    /**
     * Scoped to this fragment by ViewModelProvider(this), so it lives as long as the fragment
     * does.
     */
    private RankingViewModel groupViewModel;
    /**
     * Rebuilt from scratch on each non-empty list emission and handed to a new adapter.
     */
    private List<Map<String, Object>> lists ;
    private ListView listView;
    private SimpleDraweeView imageView;
    private  int imageViews=R.mipmap.ic_launcher;
    private RankingListViewAdapter adapter;
    private ImageView ib_title_back;
    private MarqueeTextView marqueeTextView;
    /**
     * Both ids are sent with every request here and passed on to VoteUserActivity when a row is
     * tapped.
     */
    private String rid;
    private String dbrid;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The ids come from the activity's intent, not from fragment arguments, so any fragment in
        // the same activity reads the same values.
        Bundle bundle = getActivity().getIntent().getExtras();
        dbrid = bundle.getString("dbrid");
        rid = bundle.getString("rid");
        groupViewModel = new ViewModelProvider(this).get(RankingViewModel.class);
        View root = inflater.inflate(R.layout.fragment_ranking, container, false);
        ScrollView scrollView= (ScrollView) root.findViewById(R.id.main_scroll) ;
        scrollView.smoothScrollTo(0, 0);//当进入页面的时候，滚动到顶部
        imageView= (SimpleDraweeView) root.findViewById(R.id.topimg);
        listView= (ListView) root.findViewById(R.id.replylist);
        marqueeTextView = root.findViewById(R.id.tv_marquee);
        //设置actionbar
        ActionBar actionBar =((AppCompatActivity)getActivity()).getSupportActionBar();
        // With DISPLAY_SHOW_CUSTOM as the only display option, the custom title layout replaces
        // the default title and home icon.
        actionBar.setCustomView(R.layout.actionbar_title);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Looked up through the activity because the custom action bar view belongs to the
        // activity window, not to this fragment's root view.
        TextView tv_title = (TextView) getActivity().findViewById(R.id.tv_bar_title);
        tv_title.setText("排行榜");
        tv_title.setPadding(0,0,0,0);
        if(actionBar!=null){
            // The bar is then hidden, and the layout's own ib_title_back acts as the back control.
            actionBar.hide();
        }
        ib_title_back = root.findViewById(R.id.ib_title_back);
        ib_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(getView()).popBackStack();
            }
        });
        imageView.setImageResource(R.mipmap.banner_ranking);
        // Needed so that onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The up/home item behaves the same as the layout's back button.
                Navigation.findNavController(getView()).popBackStack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both requests start here, once the view exists, so getViewLifecycleOwner in
        // observeViewModel has a view lifecycle to attach to.
        getReply();
        observeViewModel(groupViewModel);

    }

    /**
     * 公告
     */
    private void getReply() {
        groupViewModel.getnotice(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody responseBody = response.body ();
                    // The body is read and parsed as a JSON object. A missing "notice1" key makes
                    // getString throw, and the catch below then leaves the marquee untouched.
                    String string = responseBody.string ().toString ();
                    JSONObject jsonObject = new JSONObject (string);
                    marqueeTextView.initScrollTextView(getActivity ().getWindowManager (),jsonObject.getString ("notice1"),3);
                    /**
                     * 公告
                     */
                    marqueeTextView.setText ("");
                    // Scrolling starts only after initScrollTextView has been given the window
                    // manager and the text.
                    marqueeTextView.starScroll ();

                }catch (Exception e){

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        }, rid, dbrid);
    }

    private void observeViewModel(RankingViewModel viewModel) {
        // Each call to getListObservable starts a new fetch. Observing with the view lifecycle
        // owner stops updates once the view is destroyed.
        viewModel.getListObservable(rid, dbrid).observe(getViewLifecycleOwner(), new Observer<List<VoteUserBean>>() {

            @Override
            public void onChanged(List<VoteUserBean> userBeans) {
                // A null or empty result keeps whatever adapter the list already shows.
                if(userBeans!=null&&userBeans.size()>0){
                    lists =new ArrayList<Map<String, Object>>();
                    for (int i = 0; i< userBeans.size(); i++){
                        VoteUserBean mBean= userBeans.get(i);
                        // Each bean becomes a map with seven keys that the adapter reads. For
                        // example, a bean with id "5" and votenum 12 yields
                        // {"id":"5","votenum":12,...}.
                        Map<String, Object> map =new HashMap<String, Object>();
                        map.put("id", mBean.getId());
                        map.put("img1", mBean.getImg1());
                        map.put("name", mBean.getName());
                        map.put("votenum", mBean.getVotenum());
                        map.put("noid", mBean.getNoid());
                        map.put("ranking", mBean.getRanking());
                        map.put("dbrid", mBean.getDbrid());
                        lists.add(map);
                    }
                    // A new adapter is created on each emission instead of updating the existing
                    // one. This fragment receives its row clicks.
                    adapter =new RankingListViewAdapter(getActivity(),lists,RankingFragment.this);
                    listView.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void itemClickListener(View view) {
        // The clicked row carries the adapter's Zujian holder as its tag, and the holder's id is
        // sent as "tid".
        RankingListViewAdapter.Zujian zujian=(RankingListViewAdapter.Zujian)view.getTag();
        Bundle bundles =new Bundle ();
        bundles.putString("tid",zujian.id);
        bundles.putString ("rid",rid);
        bundles.putString("dbrid", dbrid);
        Intent intent =new Intent();
        intent.putExtra("flag","ranking");
        intent.setClass(getActivity(), VoteUserActivity.class);
        // putExtras merges the bundle into the intent, so the "flag" extra set above stays
        // alongside tid, rid and dbrid.
        intent.putExtras(bundles);
        getActivity().startActivity(intent);
    }

    @Override
    public boolean onBackPressed() {
        return BackHandlerHelper.handleBackPress(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if(view!=null){
            // The root view has to be focusable in touch mode and hold focus, or the key listener
            // below never gets the back key.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v,keyCode,event)->{
                // Only ACTION_UP navigates, so one press moves up once instead of on both down and
                // up. Other keys return false and keep their default handling.
                if(keyCode== KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
                    Navigation.findNavController(v).navigateUp();
                    return true;
                }else {
                    return false;
                }
            });
        }
    }
}
