/*
 * Fetches group lists and member or version data for the group screens, and publishes the lists
 * through MutableLiveData fields that fragments observe. Each list loader hands an rx Subscriber
 * to a model call and returns its LiveData field at once, before any data arrives. Later, onNext
 * replaces that field's value with the whole list received. Two of the loads also signal
 * completion by setting "1" on a String LiveData. The member and version methods pass a Retrofit
 * callback straight to the model and publish nothing here.
 */
package com.garvatra.sais.ui.group;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.GroupModel;
import com.garvatra.sais.model.MemberModel;
import com.garvatra.sais.model.VersionModel;
import com.garvatra.sais.model.bean.GroupBean;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;

public class GroupViewModel extends ViewModel {

    /**
     * Stored only through setBind and returned by isBind; none of the loaders here depend on it.
     */
    private boolean isBind = false;
    /**
     * Set to "1" when the school-based group load finishes.
     */
    private MutableLiveData<String> isCompleted = new MutableLiveData<>();
    private MutableLiveData<List<GroupBean>> listObservable = new MutableLiveData<>();
    private MutableLiveData<List<GroupBean>> grouplistObservableByArea = new MutableLiveData<>();
    /**
     * Set to "1" each time the area group load completes. setValue notifies active observers even
     * when the value is unchanged, so every completion is seen.
     */
    private MutableLiveData<String> isGetGroupCompleted = new MutableLiveData<>();
    private String replyid;

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public MutableLiveData<String> getIsGetGroupCompleted() {
        return isGetGroupCompleted;
    }

    public MutableLiveData<List<GroupBean>> getGrouplistObservableByArea() {
        return grouplistObservableByArea;
    }

    /**
     * Returns the field without starting a load, so an observer can attach before the
     * seven-argument loader triggers one.
     */
    public MutableLiveData<List<GroupBean>> getListObservable() {
        return listObservable;
    }

    /**
     * Each call reuses listObservable, so a new page replaces the previous list rather than adding
     * to it. setValue must run on the main thread, so the subscriber's callbacks have to be
     * delivered there.
     */
    public LiveData<List<GroupBean>> getListObservable(String uid, String ordertag, String orderby, String page, String pagesize, String mulu, String store) {
        GroupModel.getGroupDataFromNet(new Subscriber<List<GroupBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed load is told apart from one still running by a null list.
                listObservable.setValue(null);
            }

            @Override
            public void onNext(List<GroupBean> groupBeans) {
                listObservable.setValue(groupBeans);
            }
        }, uid, ordertag, orderby, page, pagesize, mulu, store);

        return listObservable;
    }

    public void getMemberByUid(Callback<ResponseBody> responseBodyCallback, String uid) {
        MemberModel.getMemberByUid(responseBodyCallback, uid);
    }

    private MutableLiveData<List<GroupBean>> grouplistObservable = new MutableLiveData<>();

    public MutableLiveData<List<GroupBean>> getGrouplistObservable() {
        return grouplistObservable;
    }

    /**
     * Four arguments select the school query; the seven-argument overload below queries by
     * province and city instead. Nothing is published on error, so observers keep the last list.
     */
    public LiveData<List<GroupBean>> getGroupListObservable(final String area, String schoolname, String grade, String userclass) {
        GroupModel.getGroupsBySchool(new Subscriber<List<GroupBean>>() {
            @Override
            public void onCompleted() {
                isCompleted.setValue("1");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<GroupBean> groupBeans) {
                grouplistObservable.setValue(groupBeans);
            }
        }, area, schoolname, grade, userclass);

        return grouplistObservable;
    }

    public String getReplyid() {
        return replyid;
    }

    /**
     * Results land in grouplistObservableByArea, the same field that getGrouplistObservableByArea
     * returns. Under the rx contract, onCompleted follows the last onNext, so isGetGroupCompleted
     * is set after the list.
     */
    public LiveData<List<GroupBean>> getGroupListObservable(final String uid, final String ordertag, final String orderby, final String page, final String pagesize, String province, String city) {
        MemberModel.getGroupListFromNet(new Subscriber<List<GroupBean>>() {
            @Override
            public void onCompleted() {
                isGetGroupCompleted.setValue("1");
            }

            @Override
            public void onError(Throwable e) {
                // A failed load is told apart from one still running by a null list.
                grouplistObservableByArea.setValue(null);
            }

            @Override
            public void onNext(List<GroupBean> bannerBeans) {
                getGrouplistObservableByArea().setValue(bannerBeans);
            }
        }, uid, ordertag, orderby, page, pagesize, province, city);

        return grouplistObservableByArea;
    }

    public void getVersion(Callback<ResponseBody> responseBodyCallback) {
        VersionModel.getVersion(responseBodyCallback);
    }
}
