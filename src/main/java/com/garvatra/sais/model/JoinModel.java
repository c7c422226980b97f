/*
 * Submits a VoteUserBean through RetrofitHttp's join request without blocking. The call returns at
 * once, and the raw response body or failure arrives at the caller's callback.
 */
package com.garvatra.sais.model;

import com.garvatra.sais.http.RetrofitHttp;
import com.garvatra.sais.model.bean.VoteUserBean;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Callback;

public class JoinModel {
    public static void join(Callback<ResponseBody> callback, VoteUserBean data) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).join(data).enqueue(callback);
    }
}
