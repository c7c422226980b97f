/*
 * Groups member, school and group queries, plus member setting updates, over RetrofitHttp. List
 * queries return RxJava streams that are subscribed on a new thread and observed on the Android
 * main thread. Single lookups and updates enqueue Retrofit calls that hand the raw ResponseBody to
 * a callback. Every method builds a fresh default OkHttpClient, so no call shares connection state
 * or configuration with another.
 */
package com.garvatra.sais.model;

import com.garvatra.sais.http.RetrofitHttp;
import com.garvatra.sais.model.bean.GroupBean;
import com.garvatra.sais.model.bean.MemberBean;
import com.garvatra.sais.model.bean.SchoolBean;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberModel {
    public static void getDataListFromNet(Subscriber<List<MemberBean>> subscriber, String openid) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getMember(openid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Looks up by id and returns the body unmapped, so the callback has to parse the member data
     * itself.
     */
    public static void getMemberByUid(Callback<ResponseBody> callback, String id) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getMemberByUid(id).enqueue(callback);
    }


    /**
     * Returns a raw body for the openid; turning it into a number is left to the callback.
     */
    public static void getJoinCountByOpenid(Callback<ResponseBody> callback, String openid) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getjoincountbyopenid(openid).enqueue(callback);
    }

    public static void getSchoolListFromNet(Subscriber<List<SchoolBean>> subscriber, String provinceId, String cityId, String keyword) {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        RetrofitHttp.getRetrofit(client).getSchoolList(provinceId, cityId, keyword)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Issues the same getSchoolList request, with the same three arguments in the same order, as
     * the three-argument getSchoolListFromNet. Both therefore behave identically for identical
     * inputs.
     */
    public static void getReviewSchoolListFromNet(Subscriber<List<SchoolBean>> subscriber, String provinceId, String cityId, String keyword) {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        RetrofitHttp.getRetrofit(client).getSchoolList(provinceId, cityId, keyword)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * This overload of getSchoolListFromNet is told apart by its seven String parameters. It calls
     * getSchoolListByArea, forwarding searchType, keyword and id along with both the ids and the
     * names of the province and district.
     */
    public static void getSchoolListFromNet(Subscriber<List<SchoolBean>> subscriber, String searchType, String keyword, String id, String provinceId, String districtId, String provinceName, String districtName) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getSchoolListByArea(searchType, keyword, id, provinceId, districtId, provinceName, districtName)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Takes the same seven area parameters, in the same order, as the area overload of
     * getSchoolListFromNet. It calls getGroupListByArea instead and yields GroupBean items.
     */
    public static void getGroupListFromNet(Subscriber<List<GroupBean>> subscriber, String searchType, String keyword, String id, String provinceId, String districtId, String provinceName, String districtName) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getGroupListByArea(searchType, keyword, id, provinceId, districtId, provinceName, districtName)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts the whole MemberBean as the payload and reports the outcome only through the callback.
     */
    public static void setting(Callback<ResponseBody> callback, MemberBean data) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).setting(data).enqueue(callback);
    }

    /**
     * Posts a whole MemberBean, as setting does; only the request it calls differs.
     */
    public static void settingAddress(Callback<ResponseBody> callback, MemberBean data) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).settingAddress(data).enqueue(callback);
    }
}
