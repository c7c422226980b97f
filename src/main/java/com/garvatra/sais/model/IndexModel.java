/*
 * Uses two request styles over RetrofitHttp. getreply and getnotice enqueue Retrofit calls whose
 * raw body goes to a Callback. getDataListFromNet returns a typed VoteUserBean list through an
 * RxJava subscriber observed on the Android main thread. Each method builds its own default
 * OkHttpClient, so no client state is shared between calls.
 */
package com.garvatra.sais.model;

import com.garvatra.sais.http.RetrofitHttp;
import com.garvatra.sais.model.bean.VoteUserBean;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IndexModel {
    public static void getreply(Callback<ResponseBody> callback, String id, String voteId, String openid) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getreply(id, voteId, openid).enqueue(callback);
    }
    public static void getnotice(Callback<ResponseBody> callback, String id, String openid) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getnotice(id, openid).enqueue(callback);
    }
    /**
     * typeId and orderBy are passed through as ints, unchanged, in the position getVoteUserList
     * takes them: after keyWord and openid and before voteId.
     */
    public static void getDataListFromNet(Subscriber<List<VoteUserBean>> subscriber, String keyWord, String openid, int typeId, int orderBy, String voteId) {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        RetrofitHttp.getRetrofit(client).getVoteUserList(keyWord, openid, typeId, orderBy, voteId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
