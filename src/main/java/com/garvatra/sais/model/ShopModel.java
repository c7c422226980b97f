/*
 * Covers shop traffic over RetrofitHttp. Goods lookups, single-order lookups and order save and
 * submit go through enqueued Retrofit calls that return a raw ResponseBody to a callback. Goods
 * and order lists arrive as RxJava streams run on a new thread and observed on the Android main
 * thread. Each call builds its own default OkHttpClient.
 */
package com.garvatra.sais.model;

import com.garvatra.sais.http.RetrofitHttp;
import com.garvatra.sais.model.bean.GoodsBean;
import com.garvatra.sais.model.bean.ShopOrder;

import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShopModel {
    /**
     * searchlist is sent as an int unchanged, and the callback must parse the goods data from the
     * raw body.
     */
    public static void getGoods(Callback<ResponseBody> callback, int searchlist) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getGoods(searchlist).enqueue(callback);
    }

    public static void getOrder(Callback<ResponseBody> callback, String id, String openid) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).getOrder(id, openid).enqueue(callback);
    }

    /**
     * saveShopOrder and submitShopOrder take the same ShopOrder and differ only in the request
     * they call. Nothing here enforces the order in which callers invoke them.
     */
    public static void saveShopOrder(Callback<ResponseBody> callback, ShopOrder data) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).saveShopOrder(data).enqueue(callback);
    }

    public static void submitShopOrder(Callback<ResponseBody> callback, ShopOrder data) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        RetrofitHttp.getRetrofit(client).submitShopOrder(data).enqueue(callback);
    }

    public static void getDataListFromNet(Subscriber<List<GoodsBean>> subscriber, String keyWord, String openid, int typeId, int orderBy, String voteId) {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        RetrofitHttp.getRetrofit(client).getGoodList(keyWord, openid, typeId, orderBy, voteId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Items are raw Map objects rather than beans, so subscribers have to read fields by key and
     * cast the values themselves.
     */
    public static void getOrderList(Subscriber<List<Map>> subscriber, String openid, String id, int typeId, int orderBy, String keyWord) {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        RetrofitHttp.getRetrofit(client).getOrderList(openid, id, typeId, orderBy, keyWord)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
