/*
 * Forwards member and contest-entry requests to static methods on MemberModel and VoteUserModel
 * and hands the caller's Retrofit callback straight through, so parsing the raw body is left to
 * the caller. It also holds two LiveData values: a fixed text and a member list loaded on request.
 */
package com.garvatra.sais.ui.notifications;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.MemberModel;
import com.garvatra.sais.model.VoteUserModel;
import com.garvatra.sais.model.bean.MemberBean;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;

public class NotificationsViewModel extends ViewModel {

    /**
     * Set once in the constructor to a fixed string.
     */
    private MutableLiveData<String> mText;

    /**
     * One instance is shared across calls: each getListObservable call starts a new load and
     * returns this same LiveData.
     */
    private MutableLiveData<List<MemberBean>> listObservable = new MutableLiveData<>();

    public NotificationsViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is notifications fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }


    /**
     * onNext replaces the list with each emitted batch; onCompleted changes nothing.
     */
    public LiveData<List<MemberBean>> getListObservable(String modelType){
        MemberModel.getDataListFromNet(new Subscriber<List<MemberBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed load is told apart from one still running by a null list.
                listObservable.setValue(null);
            }

            @Override
            public void onNext(List<MemberBean> cityBeans) {
                listObservable.setValue(cityBeans);
            }
        },modelType);
        return listObservable;
    }

    /**
     * The response body arrives unparsed; the callback decides how to read it.
     */
    public void getMemberByUid(Callback<ResponseBody> callback,String uid){
        MemberModel.getMemberByUid(callback,uid);
    }

    /**
     * The data argument is forwarded unchanged; the fragment passes an empty string.
     */
    public void getVoteUserByOpenid(Callback<ResponseBody> callback, String openid, String data){
        VoteUserModel.getVoteUserByOpenid(callback,openid,data);
    }
}
