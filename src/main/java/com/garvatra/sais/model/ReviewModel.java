/*
 * Provides two RxJava list queries over RetrofitHttp: one for group review entries and one for
 * addresses. Each builds its own default OkHttpClient and makes the request on a new thread.
 * onNext, onError and onCompleted are delivered to the subscriber on the Android main thread.
 */
package com.garvatra.sais.model;

import com.garvatra.sais.http.RetrofitHttp;
import com.garvatra.sais.model.bean.AddressBean;
import com.garvatra.sais.model.bean.GroupBean;

import java.util.List;

import okhttp3.OkHttpClient;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReviewModel {
    /**
     * All seven strings, including unuseable, are forwarded unchanged and in parameter order to
     * getReviewList.
     */
    public static void getGroupDataFromNet(Subscriber<List<GroupBean>> subscriber, String openid, String id, String unuseable, String schoolId, String provinceId, String cityId, String keyword) {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        RetrofitHttp.getRetrofit(client).getReviewList(openid, id, unuseable, schoolId, provinceId, cityId, keyword)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Only openid and keyword are sent; the result arrives typed as AddressBean items.
     */
    public static void getAddressListFromNet(Subscriber<List<AddressBean>> subscriber, String openid, String keyword) {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        RetrofitHttp.getRetrofit(client).getAddressList(openid, keyword)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
