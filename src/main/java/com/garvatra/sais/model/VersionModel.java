/*
 * Requests version information with no arguments on a default OkHttpClient. The raw response body,
 * or the failure, reaches the callback asynchronously.
 */
package com.garvatra.sais.model;

import com.garvatra.sais.http.RetrofitHttp;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Callback;

public class VersionModel {
    public static void getVersion(Callback<ResponseBody> callback) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getVersion().enqueue(callback);
    }
}
