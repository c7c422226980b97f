/*
 * Handles vote user lookups, name searches, voting, collecting and gift lists over RetrofitHttp.
 * Single lookups and the vote and collect posts enqueue Retrofit calls whose raw ResponseBody goes
 * to a callback. The name list and the gift list come back as RxJava streams, subscribed on a new
 * thread and observed on the Android main thread. Each method creates its own default
 * OkHttpClient.
 */
package com.garvatra.sais.model;

import com.garvatra.sais.http.RetrofitHttp;
import com.garvatra.sais.model.bean.CollectBean;
import com.garvatra.sais.model.bean.GiftBean;
import com.garvatra.sais.model.bean.VoteDataBean;
import com.garvatra.sais.model.bean.VoteUserBean;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VoteUserModel {
    public static void getVoteUser(Callback<ResponseBody> callback, String id, String openid, String voteId) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getvoteuser(id, openid, voteId).enqueue(callback);
    }
    public static void getVoteUserByOpenid(Callback<ResponseBody> callback, String openid, String voteId) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getvoteuserbyopenid(openid, voteId).enqueue(callback);
    }

    /**
     * Forwards all six strings by position to getvoteuserbyname and leaves parsing of the raw
     * result to the callback.
     */
    public static void getVoteUserByName(Callback<ResponseBody> callback, String keyword, String openid, String voteId, String schoolId, String searchType, String groupId) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getvoteuserbyname(keyword, openid, voteId, schoolId, searchType, groupId).enqueue(callback);
    }

    /**
     * Differs from IndexModel.getDataListFromNet: typeId and orderBy are Strings here, and groupId
     * and schoolId are added. The values are sent in the order keyWord, openid, typeId, groupId,
     * schoolId, orderBy, voteId.
     */
    public static void getUserNameList(Subscriber<List<VoteUserBean>> subscriber, String keyWord, String openid, String typeId, String groupId, String schoolId, String orderBy, String voteId) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getusernamelist(keyWord, openid, typeId, groupId, schoolId, orderBy, voteId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * vote and collect each post their bean as the whole request payload and report only through
     * the callback. A failed post therefore shows up solely in onFailure or in the response
     * status.
     */
    public static void vote(Callback<ResponseBody> callback, VoteDataBean data) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).vote(data).enqueue(callback);
    }
    public static void collect(Callback<ResponseBody> callback, CollectBean data) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).collect(data).enqueue(callback);
    }

    /**
     * Yields GiftBean items from getGiftDataList for id, openid and uid, delivered on the Android
     * main thread.
     */
    public static void getDataListFromNet(Subscriber<List<GiftBean>> subscriber, String id, String openid, String uid) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getGiftDataList(id, openid, uid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
