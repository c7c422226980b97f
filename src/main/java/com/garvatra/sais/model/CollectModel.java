/*
 * Fetches the collect list for an openid through RetrofitHttp on a newly built default
 * OkHttpClient. The request runs on a fresh background thread, and the items reach the caller's
 * RxJava subscriber on the Android main thread.
 */
package com.garvatra.sais.model;

import com.garvatra.sais.http.RetrofitHttp;
import com.garvatra.sais.model.bean.CollectBean;

import java.util.List;

import okhttp3.OkHttpClient;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CollectModel {
    public static void getDataListFromNet(Subscriber<List<CollectBean>> subscriber, String openid) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getCollects(openid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
