/*
 * Wraps three RetrofitHttp calls: a vote user lookup, a gift submission and a payment result
 * report. Each call builds its own default OkHttpClient and is enqueued asynchronously, so the
 * method returns before the response arrives. The caller's callback receives the unparsed response
 * body.
 */
package com.garvatra.sais.model;

import com.garvatra.sais.http.RetrofitHttp;
import com.garvatra.sais.model.bean.GiftBean;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Callback;

public class GiftModel {
    public static void getVoteUser(Callback<ResponseBody> callback, String voteId, String openid, String userId) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getvoteuser(voteId, openid, userId).enqueue(callback);
    }
    /**
     * The GiftBean is passed whole as the request payload; nothing in it is checked or changed
     * here.
     */
    public static void gift(Callback<ResponseBody> callback, GiftBean data) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).gift(data).enqueue(callback);
    }

    /**
     * Both strings are forwarded unchanged, and no check is made on the value of result before
     * sending.
     */
    public static void payResult(Callback<ResponseBody> callback, String id, String result) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).payresult(id, result).enqueue(callback);
    }
}
