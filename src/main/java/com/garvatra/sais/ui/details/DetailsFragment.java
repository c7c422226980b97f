/*
 * Shows a detail screen for the record named by the host activity's "rid" and "dbrid" intent
 * extras. onCreateView reads those keys, hides the action bar and wires the in-layout back button
 * to pop the navigation stack. onActivityCreated then runs initView, which asks DetailsViewModel
 * for the details. The JSON reply fills a scrolling notice from "notice1" and renders the HTML
 * held in "eventrule" inside the WebView. The views looked up in onCreateView are ready before
 * initView runs, because onActivityCreated follows onCreateView in the fragment lifecycle.
 */
package com.garvatra.sais.ui.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.garvatra.sais.R;
import com.garvatra.sais.utils.BaseUtils;
import com.garvatra.sais.view.MarqueeTextView;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailsFragment extends Fragment {

    DetailsViewModel viewModel;

    WebView webView;
    private String dbrid;
    private String rid;
    private ImageView ib_title_back;
    private MarqueeTextView marqueeTextView;
    String uid;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // The keys come from the host activity's intent, not from fragment arguments, so that
        // activity must be started with an extras bundle holding "rid" and "dbrid".
        Bundle root = getActivity().getIntent().getExtras();
        rid = root.getString("rid");
        dbrid = root.getString("dbrid");

        viewModel =
                new ViewModelProvider(this).get(DetailsViewModel.class);

        uid = BaseUtils.readLocalUser(getActivity()).getUid();

        View root2 = inflater.inflate(R.layout.fragment_details, container, false);

        // The title TextView is looked up on the activity, not on root2, because it lives in the
        // custom action bar layout installed here.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_title);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView title=(TextView)getActivity().findViewById(R.id.tv_bar_title);
        title.setText("详情");
        title.setPadding(0,0,0,0);

        // The bar is hidden right after its title is set, so on this screen the ib_title_back
        // button inside fragment_details is what navigates back.
        if (actionBar != null) {
            actionBar.hide();
        }

        ib_title_back=root2.findViewById(R.id.ib_title_back);
        ib_title_back.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // getView() returns root2, from which the NavController is found.
                 Navigation.findNavController(getView()).popBackStack();
             }
        });

        marqueeTextView=root2.findViewById(R.id.tv_marquee);
        webView=root2.findViewById(R.id.wv_details);
        return root2;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // The keys go to the request in the order rid, then dbrid. The callback touches views set
        // up in onCreateView, which Retrofit on Android delivers on the main thread.
        viewModel.getDetails(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A failure to read or parse the body, or a missing "eventrule" or "notice1"
                    // key, ends in the catch below and leaves the views as they were.
                    String result=response.body().string().toString();
                    JSONObject jsonObject=new JSONObject(result);
                    String eventrule=jsonObject.getString("eventrule");
                    // The notice text is handed to initScrollTextView together with the window
                    // manager, and the plain text is cleared before scrolling starts.
                    marqueeTextView.initScrollTextView(getActivity().getWindowManager(), jsonObject.getString("notice1"),3);
                    marqueeTextView.setText("");
                    marqueeTextView.starScroll();
                    // A null base URL and a null history URL load eventrule as UTF-8 HTML.
                    webView.loadDataWithBaseURL(null,eventrule,"text/html","utf-8",null);
                }catch (Exception e){
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        },rid,dbrid);
    }

}
