/*
 * Supplies the home screen's reply list by subscribing to HomeModel's network load and mirroring
 * each emitted list into a LiveData. Each call to getReplyListObservable starts a new load but
 * returns the same LiveData. isCompleted turns true once a load finishes.
 */
package com.garvatra.sais.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.HomeModel;
import com.garvatra.sais.model.bean.ReplyBean;

import java.util.List;

import rx.Subscriber;

public class HomeViewModel extends ViewModel {
    /**
     * Holds a fixed placeholder string set in the constructor.
     */
    private MutableLiveData<String> mText;

    private boolean isCompleted  = false;
    private MutableLiveData<List<ReplyBean>> replyListObservable = new MutableLiveData<>();

    public HomeViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is home fragment");
        isCompleted = false;
    }

    public LiveData<String> getText() {
        return mText;
    }

    public LiveData<List<ReplyBean>> getReplyListObservable() {
        Subscriber<List<ReplyBean>> onNextListener = new Subscriber<List<ReplyBean>>() {
            @Override
            public void onCompleted() {
                // Only ever set to true, never reset, so after the first finished load it stays
                // true for every later one.
                isCompleted = true;
            }

            @Override
            public void onError(Throwable e) {
                // A failed load is told apart from one still running by a null list.
                replyListObservable.setValue(null);
            }

            @Override
            public void onNext(List<ReplyBean> list) {
                replyListObservable.setValue(list);
            }
        };
        HomeModel.getReplysDataFromNet(onNextListener);
        return replyListObservable;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

}
