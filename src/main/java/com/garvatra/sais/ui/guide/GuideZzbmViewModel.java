/*
 * Holds the lookup data a guide screen needs: address, school and group lists, each fetched over
 * the network and exposed as LiveData. Each list getter builds an RxJava subscriber that copies
 * every emitted list into its own MutableLiveData. It hands that subscriber to a model class to
 * run the request and returns the same LiveData object on every call, so a repeat call with new
 * filters pushes fresh results to observers already attached. All three loads share isCompleted,
 * which is set to "1" by whichever request finishes. Voter lookup and address saving pass a
 * Retrofit callback straight through to the model.
 */
package com.garvatra.sais.ui.guide;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garvatra.sais.model.GroupModel;
import com.garvatra.sais.model.MemberModel;
import com.garvatra.sais.model.ReviewModel;
import com.garvatra.sais.model.VoteUserModel;
import com.garvatra.sais.model.bean.AddressBean;
import com.garvatra.sais.model.bean.GroupBean;
import com.garvatra.sais.model.bean.MemberBean;
import com.garvatra.sais.model.bean.SchoolBean;
import com.garvatra.sais.model.bean.VoteUserBean;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;

import rx.Subscriber;

public class GuideZzbmViewModel extends ViewModel {
    /**
     * Only touched by its getter and setter; no loading method here reads or writes it.
     */
    private String result;
    /**
     * Shared completion flag for the address, school and group loads. It is set to "1" on each
     * completion and never reset here, so after the first load finishes it cannot tell which load
     * it came from.
     */
    private MutableLiveData<String> isCompleted = new MutableLiveData<>();
    private MutableLiveData<List<AddressBean>> addresslistObservable = new MutableLiveData<>();
    /**
     * Has accessors but no loader in this class; getVoteUserByName answers through its callback
     * and does not fill this LiveData.
     */
    private MutableLiveData<List<VoteUserBean>> voteuserlistObservable = new MutableLiveData<>();
    private MutableLiveData<List<SchoolBean>> schoollistObservable = new MutableLiveData<>();
    private MutableLiveData<List<GroupBean>> grouplistObservable = new MutableLiveData<>();

    /**
     * type and code are forwarded unchanged as the address query. Because the returned object is
     * the field itself, observing it once is enough across repeated calls with different codes.
     */
    public LiveData<List<AddressBean>> getAddressListObservable(String type,String code) {
        Subscriber<List<AddressBean>> onNextListener = new Subscriber<List<AddressBean>>() {
            @Override
            public void onCompleted() {
                isCompleted.setValue("1");
            }

            @Override
            public void onError(Throwable e) {
                // A failed load is told apart from one still running by a null list.
                addresslistObservable.setValue(null);
            }

            @Override
            public void onNext(List<AddressBean> list) {
                addresslistObservable.setValue(list);
            }
        };
        ReviewModel.getAddressListFromNet(onNextListener,type, code);
        return addresslistObservable;
    }


    /**
     * page and pageSize arrive as strings and are passed on as given, so any paging arithmetic is
     * the caller's job.
     */
    public LiveData<List<SchoolBean>> getSchoolListObservable(String keyword,String name,String areacode,String level,String type,String page,String pageSize) {
        Subscriber<List<SchoolBean>> onNextListener = new Subscriber<List<SchoolBean>>() {
            @Override
            public void onCompleted() {
                isCompleted.setValue("1");
            }

            @Override
            public void onError(Throwable e) {
                // A failed load is told apart from one still running by a null list.
                schoollistObservable.setValue(null);
            }

            @Override
            public void onNext(List<SchoolBean> list) {
                schoollistObservable.setValue(list);
            }
        };
        MemberModel.getSchoolListFromNet(onNextListener,keyword,name,areacode,level,type,page,pageSize);
        return schoollistObservable;
    }

    public LiveData<List<GroupBean>> getGroupListObservable(String keyword,String level,String areacode,String type) {
        Subscriber<List<GroupBean>> onNextListener = new Subscriber<List<GroupBean>>() {
            @Override
            public void onCompleted() {
                isCompleted.setValue("1");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<GroupBean> list) {
                grouplistObservable.setValue(list);
            }
        };
        GroupModel.getGroupsBySchool(onNextListener,keyword,level,areacode,type);
        return grouplistObservable;
    }

    /**
     * The result arrives only on the Retrofit callback, not in any LiveData of this class.
     */
    public void getVoteUserByName(Callback<ResponseBody> callback, String segName, String areaCode,String schoolId,String level,String type,String openid) {
        VoteUserModel.getVoteUserByName(callback,segName,areaCode,schoolId,level,type,openid);
    }


    public MutableLiveData<String> getIsCompleted() {
        return isCompleted;
    }

    /**
     * Swapping in a new LiveData through a setter leaves observers on the old object, while later
     * loads write to the new one.
     */
    public void setIsCompleted(MutableLiveData<String> isCompleted) {
        this.isCompleted = isCompleted;
    }

    public MutableLiveData<List<AddressBean>> getAddresslistObservable() {
        return addresslistObservable;
    }

    public void setAddresslistObservable(MutableLiveData<List<AddressBean>> addresslistObservable) {
        this.addresslistObservable = addresslistObservable;
    }

    public MutableLiveData<List<VoteUserBean>> getVoteuserlistObservable() {
        return voteuserlistObservable;
    }

    public void setVoteuserlistObservable(MutableLiveData<List<VoteUserBean>> voteuserlistObservable) {
        this.voteuserlistObservable = voteuserlistObservable;
    }

    public MutableLiveData<List<SchoolBean>> getSchoollistObservable() {
        return schoollistObservable;
    }

    public void setSchoollistObservable(MutableLiveData<List<SchoolBean>> schoollistObservable) {
        this.schoollistObservable = schoollistObservable;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public MutableLiveData<List<GroupBean>> getGrouplistObservable() {
        return grouplistObservable;
    }

    public void setGrouplistObservable(MutableLiveData<List<GroupBean>> grouplistObservable) {
        this.grouplistObservable = grouplistObservable;
    }

    /**
     * Saves the member's address through the model, and the outcome is reported only to the
     * callback.
     */
    public void settingAddress(Callback<ResponseBody> callback,MemberBean bean) {
        MemberModel.settingAddress(callback,bean);
    }
}
