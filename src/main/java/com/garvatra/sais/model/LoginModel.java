/*
 * Sends the local user data to RetrofitHttp's login request without blocking. The caller's
 * Retrofit callback receives the unparsed response body or the failure.
 */
package com.garvatra.sais.model;

import com.garvatra.sais.http.RetrofitHttp;
import com.garvatra.sais.model.bean.LocalUserDataModel;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Callback;

public class LoginModel {
    public static void login(Callback<ResponseBody> callback, LocalUserDataModel data) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).login(data).enqueue(callback);
    }
}
