/*
 * Builds the ServiceApi client over the OkHttpClient it is given, with Gson converting bodies and
 * RxJava adapting Observable returns. The base URL comes from a system property, with a default.
 */
package com.garvatra.sais.http;

import com.garvatra.sais.api.ServiceApi;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHttp {
    /**
     * The server's address is the setting "sais.api"; runs and tests point it at the stub server.
     */
    public static String getBaseUrl() {
        // Retrofit rejects a base URL that does not end in '/', and relative paths such as login
        // resolve under app/ only because of it. Any value set for sais.api must keep that slash.
        return System.getProperty("sais.api", "http://app.example/app/");
    }

    public static ServiceApi getRetrofit(OkHttpClient client) {
        // Each call builds a new Retrofit and a new proxy.
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ServiceApi.class);
    }
}
