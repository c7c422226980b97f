/*
 * Fetches a reply list through RetrofitHttp as an RxJava stream. The request runs on a new thread
 * on a default OkHttpClient, and the list is delivered to the subscriber on the Android main
 * thread.
 */
package com.garvatra.sais.model;

import com.garvatra.sais.http.RetrofitHttp;
import com.garvatra.sais.model.bean.ReplyBean;

import java.util.List;

import okhttp3.OkHttpClient;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeModel {
    public static void getReplysDataFromNet(Subscriber<List<ReplyBean>> subscriber) {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        // The argument is a fixed literal, so every call sends the same value and callers have no
        // way to choose it.
        RetrofitHttp.getRetrofit(client).getReplys("05ba1852681011eab73700163e021a2c")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
