/*
 * Holds school-list state for the profile screen and forwards member lookup and profile saves to
 * MemberModel with the caller's Retrofit callback. The school list is fetched through an Rx
 * subscriber: each emitted list is stored in listObservable, and on completion isCompleted is set
 * to "1". The fragment observes that flag and then reads the stored list.
 */
package com.garvatra.sais.ui.mine;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.MemberModel;
import com.garvatra.sais.model.bean.MemberBean;
import com.garvatra.sais.model.bean.SchoolBean;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;

public class MineViewModel extends ViewModel {
    /**
     * Set to "1" on each completed school fetch; setValue dispatches even when the value does not
     * change, so repeat fetches still notify the observer.
     */
    private MutableLiveData<String> isCompleted = new MutableLiveData<>();
    private MutableLiveData<List<SchoolBean>> listObservable = new MutableLiveData<>();

    public MutableLiveData<List<SchoolBean>> getListObservable() {

        return listObservable;
    }

    public void setListObservable(MutableLiveData<List<SchoolBean>> listObservable) {
        this.listObservable = listObservable;
    }

    public void getMemberByUid(Callback<ResponseBody> callback, String uid) {


        MemberModel.getMemberByUid(callback, uid);

    }

    public LiveData<String> getIsCompleted() {

        return isCompleted;

    }

    /**
     * Starts the fetch and returns listObservable at once, before any result arrives; "1" is
     * passed to the model call as a fixed argument between filter and region.
     */
    public LiveData<List<SchoolBean>> getListObservable(String filter,String region) {

        MemberModel.getSchoolListFromNet(new Subscriber<List<SchoolBean>>() {

            @Override
            public void onCompleted() {
                isCompleted.setValue("1");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<SchoolBean> ar) {
                listObservable.setValue(ar);


            }


        }, filter,"1",region);


        return listObservable;

    }

    public void setting(Callback<ResponseBody> callback, MemberBean memberBean) {
        MemberModel.setting(callback, memberBean);
    }
}
