/*
 * Drives a paged list of vote users and a few pass-through requests. getListObservable hands an
 * RxJava subscriber to IndexModel with the name, area code, page and page size. Every emitted page
 * replaces the value of one shared LiveData, which the same call returns. Reply lookups and join
 * counts go straight to the models and answer through Retrofit callbacks. isOver and isBinding are
 * plain flags with no logic in this class.
 */
package com.garvatra.sais.ui.index;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.IndexModel;
import com.garvatra.sais.model.MemberModel;
import com.garvatra.sais.model.bean.VoteUserBean;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;

public class IndexViewModel extends ViewModel {



    public boolean isOver;
    private MutableLiveData<List<VoteUserBean>> listObservable = new MutableLiveData<>();
    private boolean isBinding = false;

    public MutableLiveData<List<VoteUserBean>> getListObservable() {
        return listObservable;
    }

    public void clearListObservable(){
        // Empties the held list in place without calling setValue. Observers get no change event,
        // and any screen holding that same list object now sees it empty.
        if(listObservable!=null&&listObservable.getValue()!=null&&listObservable.getValue().size()>0){
            listObservable.getValue().clear();
        }
    }

    public void setListObservable(MutableLiveData<List<VoteUserBean>> listObservable) {
        this.listObservable = listObservable;
    }

    public void getreply(Callback<ResponseBody> callback, String voteusername, String openid, String postjson) {
        IndexModel.getreply(callback,voteusername,openid,postjson);
    }

    public LiveData<List<VoteUserBean>> getListObservable(String name,String areacode,int currentPage,int limit,String postjson) {
        Subscriber<List<VoteUserBean>> onNextListener = new Subscriber<List<VoteUserBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed load is told apart from one still running by a null page.
                listObservable.setValue(null);
            }

            @Override
            public void onNext(List<VoteUserBean> list) {
                // Each page replaces the previous value rather than appending to it, so a caller
                // that shows a growing list has to merge pages itself.
                listObservable.setValue(list);
            }
        };
        IndexModel.getDataListFromNet(onNextListener,name,areacode,currentPage,limit,postjson);
        return listObservable;
    }

    public boolean isBinding() {
        return isBinding;
    }

    public void setBinding(boolean binding) {
        isBinding = binding;
    }

    public void getJoinCountByOpenid(Callback<ResponseBody> callback,String openid){
        MemberModel.getJoinCountByOpenid(callback,openid);
    }
}
