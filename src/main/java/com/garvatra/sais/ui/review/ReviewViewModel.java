package com.garvatra.sais.ui.review;

import androidx.lifecycle.LiveData;

import com.garvatra.sais.model.ReviewModel;
import com.garvatra.sais.model.bean.GroupBean;
import com.garvatra.sais.model.bean.VoteUserBean;
import com.garvatra.sais.ui.group.GroupViewModel;
import com.garvatra.sais.ui.ranking.RankingViewModel;

import java.util.List;

import rx.Subscriber;

/**
 * What the review screens observe. The area's schools and groups, the member and the binding flag
 * are the group screen's (GroupViewModel); the list is of past contests, and a past contest's
 * ranking is RankingViewModel's.
 */
public class ReviewViewModel extends GroupViewModel {

    private final RankingViewModel ranking = new RankingViewModel();

    /**
     * The past contests (getReviewList), its filters in the order the server reads them.
     */
    @Override
    public LiveData<List<GroupBean>> getListObservable(String province, String city, String district, String schoolname, String group, String openid, String keyword) {
        ReviewModel.getGroupDataFromNet(new Subscriber<List<GroupBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed load is told apart from one still running by a null list.
                getListObservable().setValue(null);
            }

            @Override
            public void onNext(List<GroupBean> groupBeans) {
                getListObservable().setValue(groupBeans);
            }
        }, province, city, district, schoolname, group, openid, keyword);
        return getListObservable();
    }

    public LiveData<List<VoteUserBean>> getRankingListObservable(String rid, String dbrid) {
        return ranking.getListObservable(rid, dbrid);
    }
}
