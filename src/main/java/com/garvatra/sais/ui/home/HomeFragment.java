/*
 * Shows the home screen: a banner image on top and a list of replies loaded through HomeViewModel.
 * The view is built in onCreateView, then the ViewModel is obtained and observed in
 * onActivityCreated. Each non-empty reply list is turned into a list of maps and given to a new
 * adapter. Tapping an item navigates to the group screen with that item's id, and back presses are
 * delegated to BackHandlerHelper.
 */
package com.garvatra.sais.ui.home;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvatra.sais.R;
import com.garvatra.sais.adapter.HomeListViewAdapter;
import com.garvatra.sais.model.bean.ReplyBean;
import com.garvatra.sais.utils.BackHandlerHelper;
import com.garvatra.sais.utils.FragmentBackHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment implements HomeListViewAdapter.OnItemClickListener, FragmentBackHandler {
    private HomeViewModel homeViewModel;
    private ListView listView;
    private List<Map<String,Object>> lists;
    private HomeListViewAdapter adapter ;
    private int imageViews = R.mipmap.ic_launcher;
    private SimpleDraweeView imageView;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        ScrollView main_scroll = root.findViewById(R.id.main_scroll);
        // Starts the page at the top each time the view is created.
        main_scroll.smoothScrollTo(0,0);

        imageView = root.findViewById(R.id.topimg);
        listView = root.findViewById(R.id.replylist);
        Uri uri = Uri.parse("http://app.example/app/images/banner_review.png");
        imageView.setImageURI(uri);

        return root;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoping to this fragment keeps one HomeViewModel across configuration changes.
        // getReplyListObservable still starts a new request on every call, including each
        // recreation.
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        observeViewModel(homeViewModel);

    }
    private void observeViewModel(HomeViewModel viewModel) {

        // The adapter needs the fragment as its click listener, and inside the Observer this
        // refers to the anonymous class.
        HomeFragment hf = this;
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed and
        // never updates a stale listView.
        viewModel.getReplyListObservable().observe(getViewLifecycleOwner(), new Observer<List<ReplyBean>>() {
            @Override
            public void onChanged(List<ReplyBean> items) {
                // A null list from a failed load, or an empty one, keeps whatever adapter is
                // already shown.
                if (items != null && items.size() > 0) {
                    ReplyBean replyBean = items.get(0);
                    lists = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        replyBean = items.get(i);
                        // Each reply becomes a map under six fixed string keys. For three replies,
                        // lists holds three maps in the same order as items.
                        Map map = new HashMap<String,Object>();
                        map.put("id",replyBean.getId());
                        map.put("image",replyBean.getTopimg());
                        map.put("title",replyBean.getTitle());
                        map.put("name",replyBean.getName());
                        map.put("groupcount",replyBean.getGroupcount());
                        map.put("usercount",replyBean.getUsercount());
                        lists.add(map);
                    }

                    adapter = new HomeListViewAdapter(getActivity(),lists,hf);
                    listView.setAdapter(adapter);
                }

            }
        });
    }

    @Override
    public void itemClickListener(View v) {
        // The clicked view's tag is cast to the adapter's Zujian holder. Its id goes to the group
        // destination under the key "id".
        HomeListViewAdapter.Zujian zujian = (HomeListViewAdapter.Zujian)v.getTag();
        Bundle bundle = new Bundle();
        bundle.putString("id",zujian.id);
        Navigation.findNavController(v).navigate(R.id.navigation_group,bundle);
    }

    @Override
    public boolean onBackPressed() {
        return BackHandlerHelper.handleBackPress(this);
    }
}
