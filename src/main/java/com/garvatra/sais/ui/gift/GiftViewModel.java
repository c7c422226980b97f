/*
 * Wraps the gift-screen requests as calls into VoteUserModel and GiftModel, passing callbacks and
 * keys through unchanged. getListObservable is the only call that keeps state. It starts a network
 * load whose Subscriber writes into one shared MutableLiveData, and it returns that same instance
 * every time, so repeated calls feed the same observers.
 */
package com.garvatra.sais.ui.gift;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.GiftModel;
import com.garvatra.sais.model.VoteUserModel;
import com.garvatra.sais.model.bean.GiftBean;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;

public class GiftViewModel extends ViewModel {

    private MutableLiveData<List<GiftBean>> listObservable;
    private String result;
    public GiftViewModel() {
        listObservable = new MutableLiveData<>();
    }

    /**
     * Each call starts a new subscription. Because the callbacks use setValue, they must arrive on
     * the main thread.
     */
    public LiveData<List<GiftBean>> getListObservable(String rid,String dbrid,String pid)
    {
        Subscriber<List<GiftBean>> newsListSubscriber = new Subscriber<List<GiftBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed load is told apart from one still running by a null list.
                listObservable.setValue(null);
            }

            @Override
            public void onNext(List<GiftBean> newsChannelTable) {
                // Each onNext replaces the whole list rather than appending to it.
                listObservable.setValue(newsChannelTable);
            }
        };

        VoteUserModel.getDataListFromNet(newsListSubscriber,rid,dbrid,pid);
        return listObservable;
    }

    public void getVoteUser(Callback<ResponseBody> callback,String rid,String dbrid,String pid){
        VoteUserModel.getVoteUser(callback,rid,dbrid,pid);
    }

    public void gift(Callback<ResponseBody> callback,GiftBean giftBean){
        GiftModel.gift(callback,giftBean);
    }

    public void payResult(Callback<ResponseBody> callback,String orderid,String result){
        GiftModel.payResult(callback,orderid,result);
    }

}
