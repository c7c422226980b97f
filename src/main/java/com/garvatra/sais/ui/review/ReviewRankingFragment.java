/*
 * Shows the ranking tab for the activity given by the "id" and "dbrid" arguments. It observes a
 * ranking list from ReviewViewModel, tied to the view's lifecycle, and turns each VoteUserBean
 * into a key/value map for ReviewRankingListViewAdapter. Tapping a row opens VoteUserActivity with
 * that entry's id. Back handling goes through onBackPressed and through a key listener set up in
 * onResume.
 */
package com.garvatra.sais.ui.review;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvatra.sais.R;
import com.garvatra.sais.adapter.ReviewRankingListViewAdapter;
import com.garvatra.sais.model.bean.VoteUserBean;
import com.garvatra.sais.ui.activity.VoteUserActivity;
import com.garvatra.sais.utils.BackHandlerHelper;
import com.garvatra.sais.utils.FragmentBackHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 排行榜页面界面
 * </pre>
 */
public class ReviewRankingFragment extends Fragment implements ReviewRankingListViewAdapter.OnItemClickListener, FragmentBackHandler {

    private ListView listView;
    private ReviewRankingListViewAdapter adapter;
    private int imageViews = R.mipmap.ic_launcher;
    private SimpleDraweeView imageView;
    private ReviewViewModel viewModel;
    /**
     * Rebuilt from scratch on every non-empty update, and a new adapter is built around it each
     * time.
     */
    private List<Map<String, Object>> lists;
    private String rid;
    private String dbrid;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rid = getArguments().getString("id");
        dbrid = getArguments().getString("dbrid");
        // Created in onCreateView so that viewModel already exists when onActivityCreated starts
        // observing it.
        viewModel = new ViewModelProvider(this).get(ReviewViewModel.class);
        View view = inflater.inflate(R.layout.fragment_reviewranking, container, false);
        listView = (ListView) view.findViewById(R.id.replylist);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        switch (id) {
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
        // Observing here uses getViewLifecycleOwner, which is available once onCreateView has
        // returned a view.
        observeViewModel(viewModel);
    }

    private void observeViewModel(ReviewViewModel reviewViewModel) {
        reviewViewModel.getRankingListObservable(rid, dbrid).observe(getViewLifecycleOwner(), new Observer<List<VoteUserBean>>() {
            @Override
            public void onChanged(List<VoteUserBean> voteUserBeans) {
                // A null or empty update leaves the current adapter and rows in place.
                if (voteUserBeans != null && voteUserBeans.size() > 0) {
                    // Update the list when the data changes
                    lists = new ArrayList<Map<String, Object>>();
                    Map<String, Object> map;
                    for (int i = 0; i < voteUserBeans.size(); i++) {
                        VoteUserBean uservote = voteUserBeans.get(i);
                        map = new HashMap<String, Object>();
                        map.put("id", uservote.getId());
                        map.put("img1", uservote.getImg1());
                        map.put("name", uservote.getName());
                        map.put("votenum", uservote.getVotenum());
                        map.put("noid", uservote.getNoid());
                        map.put("ranking", uservote.getRanking());
                        map.put("dbrid", uservote.getDbrid());
                        lists.add(map);
                    }
                    adapter = new ReviewRankingListViewAdapter(getActivity(), lists, ReviewRankingFragment.this);
                    listView.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void itemClickListener(View view) {
        // The row's tag must be the adapter's Zujian holder; its id is sent as "tid" together with
        // rid and dbrid.
        ReviewRankingListViewAdapter.Zujian zujian = (ReviewRankingListViewAdapter.Zujian) view.getTag();
        Bundle bundle = new Bundle();
        bundle.putString("tid", zujian.id);
        bundle.putString("rid", rid);
        bundle.putString("dbrid", dbrid);
        Intent intent = new Intent();
        intent.putExtra("flag", "reviewranking");
        intent.setClass(getActivity(), VoteUserActivity.class);
        intent.putExtras(bundle);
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
        if (view != null) {
            // The view must be focusable and focused for its key listener to receive the back key.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                // Only the release (ACTION_UP) of the back key navigates up; the press returns
                // false and is not consumed here.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Navigation.findNavController(v).navigateUp();
                    return true;
                }
                return false;
            });
        }
    }
}
