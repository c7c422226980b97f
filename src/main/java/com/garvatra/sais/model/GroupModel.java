/*
 * Loads group lists through RetrofitHttp as RxJava streams. Each method builds a default
 * OkHttpClient and subscribes on a new thread, which keeps the request off the UI thread. It
 * observes on the Android main thread, so the subscriber's onNext, onError and onCompleted can
 * touch views directly.
 */
package com.garvatra.sais.model;

import com.garvatra.sais.http.RetrofitHttp;
import com.garvatra.sais.model.bean.GroupBean;

import java.util.List;

import okhttp3.OkHttpClient;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupModel {
    public static void getGroupDataFromNet(Subscriber<List<GroupBean>> subscriber, String id, String area, String province, String city, String keyword, String openid, String voteId) {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        RetrofitHttp.getRetrofit(client).getGroups(id, area, province, city, keyword, openid, voteId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends a narrower query than getGroupDataFromNet: only keyword, openid, voteId and schoolId
     * are forwarded, in that order, with no area, province or city values.
     */
    public static void getGroupsBySchool(Subscriber<List<GroupBean>> subscriber, String keyword, String openid, String voteId, String schoolId) {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        RetrofitHttp.getRetrofit(client).getGroupsBySchool(keyword, openid, voteId, schoolId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
