/*
 * Serves the contestant screen. Four methods pass a Retrofit callback straight to VoteUserModel or
 * IndexModel, so their results go to the caller. The supporters list is loaded through an Rx
 * subscriber into one LiveData that the screen observes.
 */
package com.garvatra.sais.ui.voteuser;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.IndexModel;
import com.garvatra.sais.model.VoteUserModel;
import com.garvatra.sais.model.bean.CollectBean;
import com.garvatra.sais.model.bean.GiftBean;
import com.garvatra.sais.model.bean.VoteDataBean;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;

public class VoteUserViewModel extends ViewModel {
    /**
     * One LiveData for the whole ViewModel. Each load writes into it, so observers see the latest
     * list.
     */
    private MutableLiveData<List<GiftBean>> listObservable = new MutableLiveData<>();

    public void getVoteUser(Callback<ResponseBody> callback, String rid, String tid, String dbrid) {
        VoteUserModel.getVoteUser(callback, rid, tid, dbrid);
    }

    public void getreply(Callback<ResponseBody> callback, String rid, String dbrid, String openid) {
        IndexModel.getreply(callback, rid, dbrid, openid);
    }

    public void vote(Callback<ResponseBody> callback, VoteDataBean voteDataBean) {
        VoteUserModel.vote(callback, voteDataBean);
    }

    public void collect(Callback<ResponseBody> callback, CollectBean collectBean) {
        VoteUserModel.collect(callback, collectBean);
    }

    /**
     * The supporters of a contestant.
     */
    public LiveData<List<GiftBean>> getListObservable(String rid, String tid, String dbrid) {
        VoteUserModel.getDataListFromNet(new Subscriber<List<GiftBean>>() {
            @Override
            public void onCompleted() {
            }

            // A failed load sets nothing, so observers keep the previous list, or get no value at
            // all on a first load.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<GiftBean> giftBeans) {
                // setValue must run on the main thread, so this needs the subscriber to be called
                // there.
                listObservable.setValue(giftBeans);
            }
        }, rid, tid, dbrid);
        // Returned before the network answers; the list arrives later through onNext.
        return listObservable;
    }
}
