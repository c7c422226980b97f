package com.garvatra.sais.ui.review;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.MemberModel;
import com.garvatra.sais.model.RankingModel;
import com.garvatra.sais.model.ReviewModel;
import com.garvatra.sais.model.bean.GroupBean;
import com.garvatra.sais.model.bean.VoteUserBean;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Callback;
import rx.Subscriber;

/**
 * Holds what the review screens observe: the past contests, the schools and groups of an area,
 * and a past contest's ranking. Each loader fills the LiveData its getter returns.
 */
public class ReviewViewModel extends ViewModel {

    private boolean isBind = false;
    private MutableLiveData<List<GroupBean>> listObservable = new MutableLiveData<>();
    private MutableLiveData<List<GroupBean>> grouplistObservableByArea = new MutableLiveData<>();
    private MutableLiveData<String> isGetGroupCompleted = new MutableLiveData<>();
    private MutableLiveData<List<VoteUserBean>> rankingListObservable = new MutableLiveData<>();

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public MutableLiveData<List<GroupBean>> getListObservable() {
        return listObservable;
    }

    public MutableLiveData<String> getIsGetGroupCompleted() {
        return isGetGroupCompleted;
    }

    public MutableLiveData<List<GroupBean>> getGrouplistObservableByArea() {
        return grouplistObservableByArea;
    }

    /**
     * The past contests (getReviewList), its filters in the order the server reads them.
     */
    public LiveData<List<GroupBean>> getListObservable(String province, String city, String district, String schoolname, String group, String openid, String keyword) {
        ReviewModel.getGroupDataFromNet(new Subscriber<List<GroupBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<GroupBean> groupBeans) {
                listObservable.setValue(groupBeans);
            }
        }, province, city, district, schoolname, group, openid, keyword);
        return listObservable;
    }

    /**
     * The schools and groups of an area (getGroupListByArea); isGetGroupCompleted turns "1" when
     * they have come.
     */
    public LiveData<List<GroupBean>> getGroupListObservable(String province, String city, String district, String schoolname, String group, String type, String keyword) {
        MemberModel.getGroupListFromNet(new Subscriber<List<GroupBean>>() {
            @Override
            public void onCompleted() {
                isGetGroupCompleted.setValue("1");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<GroupBean> groupBeans) {
                grouplistObservableByArea.setValue(groupBeans);
            }
        }, province, city, district, schoolname, group, type, keyword);
        return grouplistObservableByArea;
    }

    public void getMemberByUid(Callback<ResponseBody> callback, String uid) {
        MemberModel.getMemberByUid(callback, uid);
    }

    public LiveData<List<VoteUserBean>> getRankingListObservable(String rid, String dbrid) {
        RankingModel.getGroupDataFromNet(new Subscriber<List<VoteUserBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<VoteUserBean> voteUserBeans) {
                rankingListObservable.setValue(voteUserBeans);
            }
        }, rid, dbrid);
        return rankingListObservable;
    }
}
