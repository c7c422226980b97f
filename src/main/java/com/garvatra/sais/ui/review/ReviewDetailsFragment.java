/*
 * Shows an event's rule text as HTML in a WebView. The event is identified by the "id" and "dbrid"
 * fragment arguments. onCreateView reads the arguments and inflates the view, and
 * onActivityCreated then asks DetailsViewModel for the details. The response's "eventrule" field
 * is loaded into the WebView.
 */
package com.garvatra.sais.ui.review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.garvatra.sais.R;
import com.garvatra.sais.ui.details.DetailsViewModel;
import com.garvatra.sais.utils.BaseUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewDetailsFragment extends Fragment {

    WebView webView;
    private String rid;
    String uid;
    private String dbrid;
    DetailsViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The "id" argument is stored as rid, which is passed with dbrid to getDetails.
        // getArguments must be non-null here.
        rid = getArguments().getString("id");
        dbrid = getArguments().getString("dbrid");
        viewModel = new ViewModelProvider(this).get(DetailsViewModel.class);
        uid= BaseUtils.readLocalUser(getActivity()).getUid();
        View root = inflater.inflate(R.layout.fragment_review_details, container, false);
        webView = root.findViewById(R.id.wv_details);
        return  root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so webView is already assigned when the callback loads content
        // into it.
        initView();
    }

    private void initView(){
        viewModel.getDetails(new Callback<ResponseBody>(){
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    ResponseBody body=response.body();
                    // The body is read and parsed as a JSON object. Parse errors and a missing
                    // "eventrule" key are both caught below, leaving the WebView empty.
                    String strbody= body.string().toString();
                    JSONObject jsonObject=new JSONObject(strbody);
                    strbody=jsonObject.getString("eventrule");
                    // The field holds an HTML string. With a null base URL, WebView uses
                    // about:blank as the base for relative links, and the text is decoded as
                    // UTF-8.
                    webView.loadDataWithBaseURL(null,strbody,"text/html","utf-8",null);
                }catch (Exception e){

                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        },rid,dbrid);
    }

}
