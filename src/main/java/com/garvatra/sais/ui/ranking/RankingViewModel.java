/*
 * Passes requests from the ranking screen to IndexModel and RankingModel. The notice response goes
 * straight to the caller's Retrofit callback. List results are pushed into one MutableLiveData
 * that every getListObservable call returns.
 */
package com.garvatra.sais.ui.ranking;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.IndexModel;
import com.garvatra.sais.model.RankingModel;
import com.garvatra.sais.model.bean.VoteUserBean;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;

public class RankingViewModel extends ViewModel {
    /**
     * The same instance is returned on every call, so existing observers also receive the results
     * of later fetches.
     */
    private MutableLiveData<List<VoteUserBean>> listObservable = new MutableLiveData<>();
    private String replyid;

    public void getnotice(Callback<ResponseBody> callback, String rid, String dbrid) {
        IndexModel.getnotice ( callback, rid, dbrid );
    }

    public LiveData<List<VoteUserBean>> getListObservable(String rid, String dbrid) {
        // Each call starts a new network request. onError and onCompleted do nothing, so a failed
        // fetch leaves the last value in place.
        RankingModel.getGroupDataFromNet(new Subscriber<List<VoteUserBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<VoteUserBean> mVoteUserBeans) {
                // LiveData.setValue must run on the main thread, so this relies on onNext being
                // delivered there.
                listObservable.setValue(mVoteUserBeans);
            }
        },rid,dbrid);
        return listObservable;
    }

    public String getReplyid() {
        return replyid;
    }
}
