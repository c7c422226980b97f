/*
 * Requests details for an id and type through RetrofitHttp and returns at once. The raw response
 * body, or the failure, reaches the caller's Retrofit callback asynchronously.
 */
package com.garvatra.sais.model;

import com.garvatra.sais.http.RetrofitHttp;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Callback;

public class DetailsModel {
    public static void getDetails(Callback<ResponseBody> callback, String id, String type) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getDetails(id, type).enqueue(callback);
    }
}
