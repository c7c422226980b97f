/*
 * Supplies data for the collect screen. The contest list arrives through a LiveData fed by
 * CollectModel, while vote-user details come from a static Retrofit call whose callback the
 * fragment passes in.
 */
package com.garvatra.sais.ui.collect;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.http.RetrofitHttp;
import com.garvatra.sais.model.CollectModel;
import com.garvatra.sais.model.bean.CollectBean;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;

public class CollectViewModel extends ViewModel {

    private MutableLiveData<List<CollectBean>> listObservable = new MutableLiveData<>();

    /**
     * Builds a fresh OkHttpClient on every call and enqueues the request, so the callback receives
     * the response asynchronously.
     */
    public static void getVoteUser(Callback<ResponseBody> back, String rid, String tid, String dbrid) {
        OkHttpClient client =new OkHttpClient.Builder()
                .build();
        RetrofitHttp.getRetrofit(client)
                .getvoteuser(rid, tid, dbrid)
                .enqueue(back);
    }

    /**
     * Each call starts a new request but returns the same LiveData. setValue must run on the main
     * thread, and an error or completion leaves the current value unchanged.
     */
    public LiveData<List<CollectBean>> getListObservable(String rid) {

        CollectModel.getDataListFromNet(new Subscriber<List<CollectBean>>() {
            @Override
            public void onNext(List<CollectBean> list) {
                listObservable.setValue(list);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

        }, rid);
        return listObservable;
    }
}
