/*
 * Fetches ranking entries as a VoteUserBean list for orderTypeId and voteId on a default
 * OkHttpClient. The request runs on a new thread, and the list reaches the subscriber on the
 * Android main thread.
 */
package com.garvatra.sais.model;

import com.garvatra.sais.http.RetrofitHttp;
import com.garvatra.sais.model.bean.VoteUserBean;

import java.util.List;

import okhttp3.OkHttpClient;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RankingModel {
    public static void getGroupDataFromNet(Subscriber<List<VoteUserBean>> subscriber, String orderTypeId, String voteId) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getRankingList(orderTypeId, voteId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
